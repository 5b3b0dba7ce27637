package com.selnoto.driver.stubs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.selnoto.driver.ui.auth.LauncherActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/**
 * Stand-in for the device that hosts the app, for the start (stubs/start.sh): it starts
 * LauncherActivity as a launcher does, opens each screen and runs each service the app starts,
 * grants the location and notification permissions a driver allows, feeds GPS fixes, and lets a
 * person tap and type from the console. After each command it prints the screen's texts and draws
 * it to target/screen.png, and the notifications the app posts, as a shade shows them. Its screen is
 * phone-sized.
 */
@RunWith(StubRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class StartHost {
    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<ActivityController<out Activity>>()
    private val services = HashMap<String, ServiceController<out Service>>()
    private var last: Location? = null
    /** The latest intent the app sent outside itself (a picker or the camera), with its screen. */
    private var outside: Pair<Activity, Intent>? = null
    private var toast: android.widget.Toast? = null
    /** The top screen went to the background for something outside the app that returns no result. */
    private var away = false
    /** What each posted notification last said, by its tag and id. */
    private val posted = HashMap<String, String>()

    @Test fun run() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS,
        )
        // As on a phone: the app runs in its default process, named after its package, on a connected,
        // validated network, so that WorkManager runs the work the app schedules once its constraints hold.
        app.applicationInfo.processName = app.packageName
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // What the device does for the manifest's start-up provider (WorkManager).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        open(Intent(app, LauncherActivity::class.java))
        settle(3_000)
        show()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val w = (input.readLine() ?: break).trim().split(" ", limit = 3)
            when (w[0]) {
                "quit" -> break
                "show" -> {}
                "tap" -> w.drop(1).joinToString(" ").let { key ->
                    val v = find(key, say = false)
                    if (v != null) clickable(v).performClick() else if (!shade(key)) println("(no view '$key')")
                }
                "type" -> (if (w[1].startsWith("-")) root()?.let { r ->
                        views(r).filter { it is EditText && it.isShown }.getOrNull((w[1].drop(1).toIntOrNull() ?: 1) - 1)
                    } else find(w[1]) as? TextView)?.let { (it as TextView).setText(w.getOrElse(2) { "" }) }
                "slide" -> find(w[1])?.let { slide(it) }
                "scroll" -> find(w[1])?.let { it.scrollBy(0, it.height * (w.getOrNull(2)?.toIntOrNull() ?: 1)) }
                "back" -> if (away) { away = false; screens.lastOrNull()?.restart()?.resume() }
                    else screens.lastOrNull()?.get()?.onBackPressed()
                "gps" -> drive(w[1].toDouble(), w[2].toDouble(), 1)
                "drive" -> w[2].split(" ").let { drive(w[1].toDouble(), it[0].toDouble(), it[1].toInt()) }
                "wait" -> settle(w[1].toLong() * 1000)
                "pick" -> pick(w.getOrNull(1))
                else -> println("tap <id|text|description> | type <id|-|-N> <text> | slide <id> | scroll <id> [n] | back | gps <lat> <lng> | " +
                    "drive <lat> <lng> <seconds> | pick [image file] | wait <seconds> | show | quit")
            }
            settle(1_500)
            show()
        }
    }

    /** Runs the main looper in step with real time while calls finish, following what the app starts. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            follow()
            Thread.sleep(50)
        }
    }

    private fun follow() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            if (intent.component != null) open(intent) else {
                println("(opened outside the app: $intent ${intent.dataString ?: ""})")
                screens.lastOrNull()?.let {
                    outside = it.get() to intent
                    // With no result to wait for, the screen goes to the background until `back`.
                    if (!away && (shadowOf(it.get()).peekNextStartedActivityForResult()?.requestCode ?: -1) < 0) {
                        it.pause().stop()
                        away = true
                    }
                }
            }
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            services.getOrPut(intent.component!!.className) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create()
            }.withIntent(intent).startCommand(0, 1)
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            services.remove(intent.component!!.className)?.destroy()
        }
        val top = screens.lastOrNull()
        screens.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); screens.remove(it) }
        if (top != null && screens.lastOrNull() != top) screens.lastOrNull()?.restart()?.resume()
    }

    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // CLEAR_TOP ends the screen's earlier copy and the screens above it.
        val copy = screens.indexOfFirst { it.get().javaClass == cls }
        val ended = screens.subList(when {
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> 0
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && copy >= 0 -> copy
            else -> screens.size
        }, screens.size)
        if (ended.isEmpty() && !away) screens.lastOrNull()?.pause()?.stop()
        ended.forEach { it.pause().stop().destroy() }
        ended.clear()
        away = false
        screens.add(Robolectric.buildActivity(cls, intent).setup())
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun root(): View? = dialog()?.window?.decorView ?: screens.lastOrNull()?.get()?.window?.decorView

    /** A view by its id name, else a shown view whose text or description is [key], a clickable one first. */
    private fun find(key: String, say: Boolean = true): View? {
        val root = root() ?: return null
        val id = app.resources.getIdentifier(key, "id", app.packageName)
        val named = views(root).filter {
            it.isShown && ((it as? TextView)?.text?.toString().equals(key, true) || it.contentDescription?.toString().equals(key, true))
        }
        return (if (id != 0) root.findViewById<View>(id) else null)
            ?: named.firstOrNull { it.isClickable } ?: named.firstOrNull()
            ?: null.also { if (say) println("(no view '$key')") }
    }

    private fun clickable(v: View): View = if (v.isClickable || v.parent !is View) v else clickable(v.parent as View)

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** A finger drag across [v] from its left end (a square handle there) to its right end. */
    private fun slide(v: View) {
        val t = SystemClock.uptimeMillis()
        val y = v.height / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0))
        for (i in 1..10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, v.width * i / 10f, y, 0))
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, v.width.toFloat(), y, 0))
    }

    /** GPS fixes once a second, moving in a straight line to lat/lng over [seconds]. */
    private fun drive(lat: Double, lng: Double, seconds: Int) {
        val from = last
        val lm = app.getSystemService(LocationManager::class.java)
        for (i in 1..seconds) {
            val f = i.toDouble() / seconds
            val loc = Location(LocationManager.GPS_PROVIDER).apply {
                latitude = from?.let { it.latitude + (lat - it.latitude) * f } ?: lat
                longitude = from?.let { it.longitude + (lng - it.longitude) * f } ?: lng
                accuracy = 5f
                time = (from?.time ?: System.currentTimeMillis()) + i * 1000L
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                if (from != null) speed = from.distanceTo(Location("").also { it.latitude = lat; it.longitude = lng }) / seconds
            }
            shadowOf(lm).simulateLocation(loc)
            last = loc
            // A second of the device's clock per fix: 950 ms here and one 50 ms step in settle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950))
            settle(50)
        }
    }

    /** Answers the picker or camera the app opened with an image: [path], else a photo taken now. */
    private fun pick(path: String?) {
        val (activity, request) = outside ?: return println("(nothing asks for an image)")
        val image = File(path ?: "target/photo.jpg")
        if (path == null) {
            val photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF6A8CAF.toInt()) }
            image.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        @Suppress("DEPRECATION")
        val output = request.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)
        if (output != null) app.contentResolver.openOutputStream(output)!!.use { image.inputStream().copyTo(it) }
        val data = if (output == null) Intent().setData(android.net.Uri.fromFile(image.absoluteFile)) else Intent()
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
        outside = null
    }

    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)

    private fun said(n: Notification) =
        "${n.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}"

    /** Taps the posted notification titled [title] as in the shade: sends its content intent, and clears it if it auto-cancels. */
    private fun shade(title: String): Boolean {
        val n = notificationManager.activeNotifications.firstOrNull { it.notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().equals(title, true) }
            ?: return false
        n.notification.contentIntent?.send()
        if (n.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) notificationManager.cancel(n.tag, n.id)
        return true
    }

    /** Prints each notification once it is posted or its text changes, the screen's shown texts, and draws it to target/screen.png. */
    private fun show() {
        val shown = notificationManager.activeNotifications
        posted.keys.retainAll(shown.map { "${it.tag}:${it.id}" }.toSet())
        for (n in shown) said(n.notification).let { if (posted.put("${n.tag}:${n.id}", it) != it) println("(notification) $it") }
        val root = root() ?: return println("(no screen)")
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let {
            toast = it
            println("(toast) ${ShadowToast.getTextOfLatestToast()}")
        }
        println("== ${screens.lastOrNull()?.get()?.javaClass?.simpleName}${if (dialog() != null) " (dialog)" else ""}" +
            if (away) " (in the background: back returns)" else "")
        for (v in views(root)) {
            if (v !is TextView || !v.isShown) continue
            val id = if (v.id > 0) runCatching { app.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val text = v.text.toString().ifEmpty { if (v is EditText) "[${v.hint ?: ""}]" else "" }
            if (text.isNotEmpty()) println("  ${id?.let { "$it: " } ?: ""}$text")
        }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target").mkdirs()
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
