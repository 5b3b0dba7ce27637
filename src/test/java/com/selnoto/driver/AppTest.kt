package com.selnoto.driver

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selnoto.driver.stubs.StubRunner
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the tests: the app as its host starts it, with the backend answering from MockWebServer
 * on the port BuildConfig names. Routes are "METHOD path" under api/v1/, without the query.
 */
@RunWith(StubRunner::class)
abstract class AppTest {
    val server = MockWebServer()
    private val routes = ConcurrentHashMap<String, MutableList<MockResponse>>()
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before fun startBackend() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val key = "${request.method} ${request.path!!.substringBefore('?').removePrefix("/api/v1/")}"
                val list = routes[key] ?: return json(404, """{"code":"NOT_FOUND","message":"$key"}""")
                // The last answer given for a route repeats; earlier ones are used once each.
                return synchronized(list) { if (list.size > 1) list.removeAt(0) else list[0] }
            }
        }
        server.start(URI(BuildConfig.API_BASE_URL).port)
    }

    @After fun stopBackend() {
        app.realtime.disconnect()
        server.shutdown()
    }

    fun json(code: Int, body: String): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

    /** Answers [method] [path] with [body] from now on. */
    fun on(method: String, path: String, body: String, code: Int = 200) = onEach(method, path, json(code, body))

    /** Answers [method] [path] with [answers] in order, the last one repeating. */
    fun onEach(method: String, path: String, vararg answers: MockResponse) {
        routes["$method $path"] = answers.toMutableList()
    }

    private val seen = mutableListOf<RecordedRequest>()

    /** Every request the app made so far. */
    fun requests(): List<RecordedRequest> {
        generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.forEach { seen += it }
        return seen.toList()
    }

    /** The requests so far to "METHOD path" (path without query). */
    fun calls(route: String) =
        requests().filter { "${it.method} ${it.path!!.substringBefore('?').removePrefix("/api/v1/")}" == route }

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** The text field a dialog shows. */
    fun AlertDialog.input(): EditText {
        fun find(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(window!!.decorView)!!
    }

    fun AlertDialog.press(which: Int) = getButton(which).performClick()

    val AlertDialog.title get() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    val AlertDialog.message get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    fun loggedIn() = app.session.save("access", "refresh", "user-1")

    /** Runs the main looper while background calls finish, until [done] holds. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /** The screen [from] started most recently, as its class name. */
    fun started(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    companion object {
        fun me(status: String = "APPROVED", online: Boolean = false, balanceCents: Long = 50_000) =
            """{"id":"user-1","phone":"+251911000000","firstName":"Abebe","lastName":"Kebede","email":null,
            "serviceCity":"Addis Ababa","approvalStatus":"$status","rejectReason":null,"isOnline":$online,
            "referralCode":"ABE123","referralsCount":2,"rating":4.8,"ratingCount":12,"vehicle":null,
            "documents":[],"requiredDocuments":[],"serviceTypes":[],"walletBalanceCents":$balanceCents,
            "minWalletBalanceCents":5000,"unreadNotifications":0,"pendingChangeRequest":null,
            "supportPhone":"+251900000000"}"""
    }
}
