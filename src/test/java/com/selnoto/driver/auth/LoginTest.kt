/*
 * Drives the two-step login screen: phone entry, the code request, the resend countdown, code
 * verification and the Telegram delivery channels. Each step is checked through the visible views
 * and the JSON bodies the screen posts. The helpers wrap view lookups by id and build the
 * otp/request answer with a chosen channel and optional link.
 */
package com.selnoto.driver.auth

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.core.TOKENS
import com.selnoto.driver.ui.auth.LauncherActivity
import com.selnoto.driver.ui.auth.LoginActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    private lateinit var a: LoginActivity
    private fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun type(id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun tap(id: Int) = a.findViewById<Button>(id).performClick()
    /**
     * A null url becomes JSON null, and any other url is quoted, so the sms answer has
     * telegramUrl:null.
     */
    private fun sent(channel: String, url: String?) =
        json(200, """{"phone":"+251911000000","expiresInSec":300,"channel":"$channel","telegramUrl":${url?.let { "\"$it\"" }}}""")

    /**
     * The request runs in the background, so the helper waits until the code step is shown.
     */
    private fun sendCode() {
        tap(R.id.btnSend)
        waitFor("code step") { a.findViewById<View>(R.id.stepCode).isVisible }
    }

    @Test fun codeByPhoneThenVerifyRestartsLauncher() {
        a = launch(LoginActivity::class.java)
        // A four-digit number is refused before any request is made, as the zero request count
        // confirms.
        type(R.id.inputPhone, "0911")
        tap(R.id.btnSend)
        assertEquals(a.getString(R.string.err_bad_phone), text(R.id.error))
        assertEquals(0, server.requestCount)

        onEach("POST", "auth/otp/request", sent("sms", null))
        // Surrounding spaces are accepted. The posted body later shows the trimmed 0911000000,
        // while the hint shows the +251 form taken from the server's answer.
        type(R.id.inputPhone, " 0911000000 ")
        sendCode()
        assertEquals(a.getString(R.string.login_code_sent, "+251911000000"), text(R.id.codeHint))
        val resend = a.findViewById<Button>(R.id.btnResend)
        // After 30 s of looper time the countdown is still running. The label may read 29 or 30
        // depending on where the tick falls, so both are accepted. After another 30 s, 60 in all,
        // resend is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertFalse(resend.isEnabled)
        assertTrue(resend.text.toString() in listOf(29L, 30L).map { a.getString(R.string.login_resend_in, it) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(resend.isEnabled)
        assertEquals(a.getString(R.string.login_resend), resend.text.toString())

        // A five-digit code is refused at once with err_otp_invalid, with no wait, and only the
        // six-digit code reaches verify.
        type(R.id.inputCode, "12345")
        tap(R.id.btnVerify)
        assertEquals(a.getString(R.string.err_otp_invalid), text(R.id.error))
        on("POST", "auth/otp/verify", TOKENS)
        type(R.id.inputCode, "123456")
        tap(R.id.btnVerify)
        // Success stores the tokens from TOKENS, including access a2, and starts the launcher
        // again so it can route by status.
        waitFor("session") { app.session.accessToken == "a2" }
        assertEquals(LauncherActivity::class.java.name, started(a)!!.component!!.className)
        // bodies[0] is the code request and bodies[1] is verify. Role DRIVER is added to both, and
        // the phone is sent as typed, not in the +251 form.
        val bodies = requests().map { it.body.readUtf8() }
        assertEquals("""{"phone":"0911000000","role":"DRIVER"}""", bodies[0])
        assertEquals("""{"phone":"0911000000","code":"123456","role":"DRIVER"}""", bodies[1])
    }

    @Test fun telegramChannelsAndRefusal() {
        a = launch(LoginActivity::class.java)
        type(R.id.inputPhone, "0911000000")
        // Three answers are queued in order: a link channel, a plain telegram channel, and then a
        // 429 that repeats for every later request.
        onEach("POST", "auth/otp/request", sent("telegram_link", "https://t.me/bot?start=x"), sent("telegram", null),
            json(429, """{"code":"TOO_MANY_REQUESTS","message":"x"}"""))
        sendCode()
        assertEquals(a.getString(R.string.login_telegram_link), text(R.id.codeHint))
        assertTrue(a.findViewById<Button>(R.id.btnOpenTelegram).isVisible)
        // With telegram_link the screen opens the link by itself with an ACTION_VIEW intent,
        // without the button being tapped, and it also shows the open button.
        val opened = started(a)!!
        assertEquals(Intent.ACTION_VIEW to "https://t.me/bot?start=x", opened.action to opened.dataString)

        // Changing the number returns to the phone step. The next send uses the second queued
        // answer, the plain telegram channel.
        tap(R.id.btnChangeNumber)
        sendCode()
        assertEquals(a.getString(R.string.login_code_telegram), text(R.id.codeHint))
        assertFalse(a.findViewById<Button>(R.id.btnOpenTelegram).isVisible)

        tap(R.id.btnChangeNumber)
        tap(R.id.btnSend)
        waitFor("error") { a.findViewById<TextView>(R.id.error).isVisible }
        assertEquals(a.getString(R.string.err_too_many), text(R.id.error))
        // After the 429 the send button is enabled again, so the user can retry.
        assertTrue(a.findViewById<Button>(R.id.btnSend).isEnabled)
    }
}
