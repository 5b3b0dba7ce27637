/*
 * Checks how failures become ApiException values, as status, code and message, and then how those
 * turn into user text, including the order in which a message is chosen.
 */
package com.selnoto.driver.core

import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ErrorsTest : AppTest() {
    private fun ApiException.parts() = listOf(status, code, message)
    private fun http(code: Int, body: String) = app.client.toApiException(
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))).parts()

    @Test fun toApiExceptionReadsErrorBodies() {
        // A code in the body is kept as it is. Without one the code becomes HTTP_<status>, and an
        // array message gives its first entry. A body that is not JSON falls back to Retrofit's
        // response message. An IOException maps to status 0 NETWORK, and any other exception maps
        // to -1 UNKNOWN.
        assertEquals(listOf(409, "PLATE_TAKEN", "taken"), http(409, """{"code":"PLATE_TAKEN","message":"taken"}"""))
        assertEquals(listOf(400, "HTTP_400", "first"), http(400, """{"message":["first","second"]}"""))
        assertEquals(listOf(502, "HTTP_502", "Response.error()"), http(502, "<html>"))
        assertEquals(listOf(0, "NETWORK", "reset"), app.client.toApiException(IOException("reset")).parts())
        assertEquals(listOf(-1, "UNKNOWN", "bad"), app.client.toApiException(IllegalStateException("bad")).parts())
    }

    @Test fun messageByCodeThenServerTextThenGeneric() {
        // A known code wins over the exception text. An unmapped HTTP code passes the server text
        // through, and an exception that is not an ApiException gets the generic string.
        assertEquals(app.getString(R.string.err_network), Errors.message(app, ApiException(0, "NETWORK", "x")))
        assertEquals("Server says", Errors.message(app, ApiException(500, "HTTP_500", "Server says")))
        assertEquals(app.getString(R.string.err_generic), Errors.message(app, IllegalStateException("boom")))
    }
}
