/*
 * Declares the Retrofit HTTP endpoints the app calls, grouped into auth, profile, trip offers and
 * lifecycle, location and statistics, wallet, notifications, support and customer rides. Each
 * method is a suspend function, so Retrofit performs the request and either returns the decoded
 * body or throws, with HttpException for a non-2xx status or IOException for a network failure.
 * Relative paths resolve against the base URL of whichever Retrofit instance creates the
 * implementation. Many bodies are plain maps, so callers choose the JSON field names and the types
 * do not check them.
 */
package com.selnoto.driver.core

import com.selnoto.driver.core.model.CompleteBody
import com.selnoto.driver.core.model.CurrentRide
import com.selnoto.driver.core.model.CurrentTrip
import com.selnoto.driver.core.model.CustomerMe
import com.selnoto.driver.core.model.CustomerRide
import com.selnoto.driver.core.model.DriverDocument
import com.selnoto.driver.core.model.Earnings
import com.selnoto.driver.core.model.Items
import com.selnoto.driver.core.model.Me
import com.selnoto.driver.core.model.NearbyResponse
import com.selnoto.driver.core.model.NotificationPage
import com.selnoto.driver.core.model.OtpSent
import com.selnoto.driver.core.model.Page
import com.selnoto.driver.core.model.PointsBody
import com.selnoto.driver.core.model.ProfileBody
import com.selnoto.driver.core.model.ProfileResult
import com.selnoto.driver.core.model.Referrals
import com.selnoto.driver.core.model.RideList
import com.selnoto.driver.core.model.RideRequestBody
import com.selnoto.driver.core.model.Route
import com.selnoto.driver.core.model.ServiceTypeInfo
import com.selnoto.driver.core.model.StreetTripBody
import com.selnoto.driver.core.model.Ticket
import com.selnoto.driver.core.model.TodayStats
import com.selnoto.driver.core.model.Tokens
import com.selnoto.driver.core.model.TopUpStart
import com.selnoto.driver.core.model.TopUpStatus
import com.selnoto.driver.core.model.Tours
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.core.model.Wallet
import com.selnoto.driver.core.model.WalletTx

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {
    // auth
    @POST("auth/otp/request") suspend fun requestOtp(@Body body: Map<String, String>): OtpSent
    /**
     * Request keys come from the caller's map, not from a typed body.
     */
    @POST("auth/otp/verify") suspend fun verifyOtp(@Body body: Map<String, String>): Tokens
    /**
     * With a Unit return the response body is ignored, but a non-2xx status still throws.
     */
    @POST("auth/logout") suspend fun logout(@Body body: Map<String, String>)

    // profile
    @GET("driver/me") suspend fun me(): Me
    @PUT("driver/profile") suspend fun updateProfile(@Body body: ProfileBody): ProfileResult
    @POST("driver/submit") suspend fun submit(): Map<String, String>

    @Multipart @POST("driver/documents/{type}")
    suspend fun uploadDocument(
        @Path("type") type: String,
        @Part file: MultipartBody.Part,
    ): DriverDocument

    // ride offers
    @GET("driver/trips/requests") suspend fun requests(): Items<Trip>
    /**
     * Path values are URL-encoded, so an id containing a slash stays a single segment.
     */
    @POST("driver/trips/{id}/accept") suspend fun accept(@Path("id") id: String): Trip
    @POST("driver/trips/{id}/decline") suspend fun decline(@Path("id") id: String): Map<String, Boolean>

    // trips
    @GET("driver/trips/current") suspend fun currentTrip(): CurrentTrip
    /**
     * The pageSize default applies to Kotlin callers, and it is always sent, so trips(2) requests
     * driver/trips?page=2&pageSize=20.
     */
    @GET("driver/trips") suspend fun trips(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int = 20,
    ): Page<Trip>
    @GET("driver/trips/{id}") suspend fun trip(@Path("id") id: String): Trip
    @GET("driver/trips/{id}/route") suspend fun route(@Path("id") id: String): Route
    @POST("driver/trips/{id}/arrive") suspend fun arrive(@Path("id") id: String): Trip

    /**
     * The note travels as a part named note, built from a RequestBody, next to the self-named file
     * part.
     */
    @Multipart @POST("driver/trips/{id}/proof")
    suspend fun deliveryProof(
        @Path("id") id: String,
        @Part("note") note: RequestBody,
        @Part file: MultipartBody.Part,
    ): Map<String, Boolean>
    @POST("driver/trips/{id}/start") suspend fun start(@Path("id") id: String): Trip
    /**
     * PointsBody is serialized as the JSON request body, and the reply is read as a map of
     * integers.
     */
    @POST("driver/trips/{id}/points")
    suspend fun points(
        @Path("id") id: String,
        @Body body: PointsBody,
    ): Map<String, Int>

    // street trips
    @POST("driver/trips/street") suspend fun startStreet(@Body body: StreetTripBody): Trip

    // location and statistics
    @POST("driver/location") suspend fun location(@Body body: Map<String, Double>)
    /**
     * Takes no parameters; the statistics returned depend on the server.
     */
    @GET("driver/stats/today") suspend fun today(): TodayStats
    @GET("driver/tours") suspend fun tours(
        @Query("filter") filter: String,
    ): Tours
    @GET("driver/referrals") suspend fun referrals(): Referrals
    @POST("driver/referrer")
    suspend fun setReferrer(@Body body: Map<String, String>)

    // wallet
    @GET("driver/wallet") suspend fun wallet(): Wallet
    @GET("driver/wallet/transactions") suspend fun transactions(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int = 20,
    ): Page<WalletTx>
    /**
     * Long values serialize as whole JSON numbers without a fractional part.
     */
    @POST("driver/wallet/topup") suspend fun topUp(
        @Body body: Map<String, Long>,
    ): TopUpStart
    @GET("driver/wallet/topup/{id}")
    suspend fun topUpStatus(@Path("id") id: String): TopUpStatus
    @POST("driver/wallet/transfer") suspend fun transfer(
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): WalletTx
    /** A single transaction's detail. */
    @GET("driver/wallet/transactions/{id}")
    suspend fun transaction(@Path("id") id: String): WalletTx

    // cancellation and notifications
    @POST("driver/trips/{id}/cancel")
    suspend fun cancel(
        @Path("id") id: String,
        @Body body: Map<String, String>,
    ): Trip
    /**
     * Only the page number is sent, so the page size is decided by the server.
     */
    @GET("driver/notifications") suspend fun notifications(
        @Query("page") page: Int,
    ): NotificationPage
    /**
     * Sends a POST with no body.
     */
    @POST("driver/notifications/read-all") suspend fun readAll()

    // account, trip completion, earnings and support
    @GET("service-types") suspend fun serviceTypes(): List<ServiceTypeInfo>
    /**
     * Values of mixed types can share one map here, for example a boolean beside numbers.
     */
    @POST("driver/online")
    suspend fun setOnline(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, Boolean>
    /**
     * The reply is an untyped map, so callers must cast its values themselves.
     */
    @POST("driver/sos")
    suspend fun sos(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>
    @POST("driver/trips/{id}/complete")
    suspend fun complete(
        @Path("id") id: String,
        @Body body: CompleteBody,
    ): Trip
    /**
     * The receipt email address or other fields come from the caller's map, and nothing is
     * returned.
     */
    @POST("driver/trips/{id}/receipt/email") suspend fun emailReceipt(
        @Path("id") id: String,
        @Body body: Map<String, String>,
    )
    /**
     * from and to are sent exactly as given, so the caller must format them the way the server
     * expects.
     */
    @GET("driver/earnings") suspend fun earnings(
        @Query("from") from: String,
        @Query("to") to: String,
    ): Earnings
    /**
     * Pages tickets by page number only.
     */
    @GET("driver/support/tickets") suspend fun tickets(
        @Query("page") page: Int,
    ): Page<Ticket>
    @GET("driver/support/tickets/{id}") suspend fun ticket(@Path("id") id: String): Ticket
    @POST("driver/support/tickets") suspend fun createTicket(@Body body: Map<String, String>): Ticket
    /**
     * Returns the whole updated ticket, not just the new message.
     */
    @POST("driver/support/tickets/{id}/messages") suspend fun sendMessage(
        @Path("id") id: String,
        @Body body: Map<String, String>,
    ): Ticket

    // customer (passenger)
    @GET("customer/nearby") suspend fun nearby(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
    ): NearbyResponse
    /**
     * The customer endpoints share this interface and therefore whichever client and base URL
     * create it.
     */
    @GET("customer/me") suspend fun customerMe(): CustomerMe
    @PUT("customer/profile") suspend fun customerProfile(
        @Body body: Map<String, String>,
    ): CustomerMe
    @GET("customer/trips") suspend fun customerHistory(): RideList
    @GET("customer/trips/current") suspend fun customerCurrent(): CurrentRide
    @GET("customer/trips/{id}") suspend fun customerRide(@Path("id") id: String): CustomerRide
    @POST("customer/trips") suspend fun requestRide(@Body body: RideRequestBody): CustomerRide
    /**
     * Cancel reasons or other fields come from the caller's map.
     */
    @POST("customer/trips/{id}/cancel")
    suspend fun cancelRide(
        @Path("id") id: String,
        @Body body: Map<String, String>,
    ): CustomerRide
    /**
     * Rating values are sent as integers under keys chosen by the caller.
     */
    @POST("customer/trips/{id}/rate")
    suspend fun rateRide(
        @Path("id") id: String,
        @Body body: Map<String, Int>,
    ): CustomerRide
}
