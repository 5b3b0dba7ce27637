/*
 * Tests token refresh in the API client: a 401 triggers one refresh call and a single replay with
 * the new access token, and concurrent 401s share one refresh. The result of a failed refresh
 * decides whether the session is dropped and login is opened. TOKENS is the shared refresh and
 * verify answer, and LoginTest uses it too.
 */
package com.selnoto.driver.core

import android.os.Looper
import com.selnoto.driver.AppTest
import com.selnoto.driver.ui.auth.LauncherActivity
import com.selnoto.driver.ui.auth.LoginActivity
import com.selnoto.driver.ui.main.MainActivity
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

const val TOKENS = """{"accessToken":"a2","refreshToken":"r2","expiresInSec":900,"user":{"id":"user-1","role":"DRIVER"}}"""

class SessionTest : AppTest() {
    private val expired = """{"code":"UNAUTHORIZED","message":"x"}"""
    /**
     * Runs me() on the calling thread, expects it to fail and returns the mapped ApiException. The
     * !! fails the test if the call succeeds.
     */
    private fun call() = app.client.toApiException(runBlocking { runCatching { app.client.api.me() } }.exceptionOrNull()!!)
    private fun paths() = requests().map { it.path!!.removePrefix("/api/v1/") }

    @Test fun expiredTokenIsRefreshedAndReplayed() {
        loggedIn()
        onEach("GET", "driver/me", json(401, expired), json(200, me()))
        on("POST", "auth/refresh", TOKENS)
        val a = launch(LauncherActivity::class.java)
        waitFor("routed") { a.isFinishing }
        assertEquals(MainActivity::class.java.name, started(a)!!.component!!.className)
        val r = requests()
        // The first call uses the stored access token, the refresh is sent without an
        // Authorization header, and the replay uses a2.
        assertEquals(listOf("Bearer access", null, "Bearer a2"), r.map { it.getHeader("Authorization") })
        assertEquals("""{"refreshToken":"refresh"}""", r[1].body.readUtf8())
        assertEquals("a2" to "r2", app.session.accessToken to app.session.refreshToken)
    }

    @Test fun concurrentExpiriesShareOneRefresh() {
        loggedIn()
        val both = CountDownLatch(2)
        // A custom dispatcher replaces the route table. Each request that still has the old token
        // is held at the latch until both have arrived, so both are in flight before either gets
        // its 401.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.endsWith("auth/refresh") -> json(200, TOKENS)
                request.getHeader("Authorization") == "Bearer access" -> {
                    both.countDown(); both.await(5, TimeUnit.SECONDS); json(401, expired)
                }
                else -> json(200, me())
            }
        }
        assertEquals(listOf("user-1", "user-1"), runBlocking { List(2) { async { app.client.api.me().id } }.awaitAll() })
        // Both replays succeed, yet only one refresh request was made.
        assertEquals(1, paths().count { it == "auth/refresh" })
    }

    @Test fun replayIsMadeOnce() {
        loggedIn()
        // driver/me answers 401 even after the refresh. The client replays once and then returns
        // the 401, so exactly three requests are made.
        on("GET", "driver/me", expired, 401)
        on("POST", "auth/refresh", TOKENS)
        assertEquals(401, call().status)
        assertEquals(listOf("driver/me", "auth/refresh", "driver/me"), paths())
    }

    @Test fun refusedRefreshOpensLoginButOtherFailuresKeepSession() {
        // A 401 or 403 from the refresh means the refresh token is refused. It is cleared, and
        // LoginActivity is started from the application once the main looper runs.
        on("GET", "driver/me", expired, 401)
        for (code in listOf(401, 403)) {
            loggedIn()
            on("POST", "auth/refresh", expired, code)
            call()
            assertNull(app.session.refreshToken)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        // A 500 or a dropped connection during the refresh keeps the stored refresh token and
        // starts no screen. The caller still gets the original 401.
        for (answer in listOf(json(500, "{}"), MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))) {
            loggedIn()
            onEach("POST", "auth/refresh", answer)
            assertEquals(401, call().status)
            assertEquals("refresh", app.session.refreshToken)
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }
}
