package com.selnoto.driver.core

import com.selnoto.driver.BuildConfig
import com.selnoto.driver.core.model.ApiErrorBody
import com.selnoto.driver.core.model.Tokens
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Retrofit + OkHttp with bearer auth and ONE serialized refresh-then-retry on 401.
 * On 401, exchange the stored refresh token, persist the new tokens and replay
 * the request once; a 401/403 from the refresh call forces logout.
 */
class ApiClient(
    private val session: Session,
    private val onLoggedOut: () -> Unit,
) {
    /**
     * Retrofit needs a base URL ending in "/", and every path below is appended straight after it.
     */
    val baseUrl: String =
        BuildConfig.API_BASE_URL.let { if (it.endsWith("/")) it else "$it/" }

    private val gson = Gson()
    private val lock = Any()

    // Plain client (no auth) — used by the authenticator to call /auth/refresh.
    private val plain = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val http: OkHttpClient = plain.newBuilder()
        .addInterceptor { chain ->
            val req = session.accessToken?.let {
                chain.request().newBuilder().header("Authorization", "Bearer $it").build()
            } ?: chain.request()
            chain.proceed(req)
        }
        .authenticator { _, response ->
            // Never try to refresh the auth calls themselves, and cap at one replay.
            if (response.request.url.encodedPath.contains("/auth/")) return@authenticator null
            // A non-null prior response means this 401 answered the replay, so returning null
            // stops after one retry.
            if (response.priorResponse != null) return@authenticator null

            // This is the token that just failed; refreshBlocking compares it with the stored one
            // to spot a refresh that already happened.
            val used = response.request.header("Authorization")?.removePrefix("Bearer ")
            val fresh = refreshBlocking(used) ?: return@authenticator null
            response.request.newBuilder()
                .header("Authorization", "Bearer $fresh")
                .build()
        }
        .apply {
            // Only debug builds log; BASIC shows request lines and status codes but not headers or
            // bodies.
            if (BuildConfig.DEBUG) {
                addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
            }
        }
        .build()

    /** Serialize refreshes; a concurrent caller reuses the token already refreshed. */
    fun refreshBlocking(used: String?): String? = synchronized(lock) {
        val current = session.accessToken
        // Another thread refreshed while this one waited on the lock, so the new token is reused
        // without spending the refresh token again.
        if (current != null && current != used) return current // someone else refreshed

        val rt = session.refreshToken ?: return null
        val body = gson.toJson(mapOf("refreshToken" to rt))
            .toRequestBody("application/json".toMediaType())
        val req = Request.Builder().url("${baseUrl}api/v1/auth/refresh").post(body).build()
        return try {
            // The plain client has no authenticator, so a 401 here cannot re-enter the refresh
            // logic.
            plain.newCall(req).execute().use { res ->
                if (res.isSuccessful) {
                    val t = gson.fromJson(res.body!!.charStream(), Tokens::class.java)
                    // Saved before returning so requests still in flight pick up the new access
                    // token through the interceptor.
                    session.save(t.accessToken, t.refreshToken, t.user.id)
                    t.accessToken
                } else {
                    // Only force logout on a 401/403; other failures keep the session.
                    if (res.code == 401 || res.code == 403) {
                        session.clear()
                        onLoggedOut()
                    }
                    null
                }
            }
        } catch (e: IOException) {
            null // network error — keep session
        }
    }

    val api: Api = Retrofit.Builder()
        .baseUrl("${baseUrl}api/v1/")
        .client(http)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(Api::class.java)

    /** Convert an HTTP/IO error into a typed ApiException with a `code`. */
    fun toApiException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException -> {
            val raw = e.response()?.errorBody()?.string()
            val body = runCatching { gson.fromJson(raw, ApiErrorBody::class.java) }.getOrNull()
            // The server's message may be a list, as with validation errors; only its first entry
            // is shown.
            val message = when (val m = body?.message) {
                is List<*> -> m.firstOrNull()?.toString()
                else -> m?.toString()
            }
            // Without a server code it becomes e.g. "HTTP_500", which Errors does not map, so the
            // message is shown instead.
            ApiException(e.code(), body?.code ?: "HTTP_${e.code()}", message ?: e.message())
        }
        is IOException -> ApiException(0, "NETWORK", e.message ?: "No connection")
        else -> ApiException(-1, "UNKNOWN", e.message ?: e.toString())
    }
}
