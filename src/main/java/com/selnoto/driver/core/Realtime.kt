package com.selnoto.driver.core

import android.util.Log
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * The driver realtime channel. Auth is the access JWT; the app pushes `location`
 * payloads. Trip events are re-emitted as [events] for the app to react to.
 */
class Realtime(private val client: ApiClient, private val session: Session) {
    private var socket: Socket? = null

    /**
     * tryEmit never suspends socket callbacks. With no collector, events are discarded; once 64
     * are buffered behind a slow collector, newer ones are dropped.
     */
    private val _events = MutableSharedFlow<LiveEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<LiveEvent> = _events

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected

    @Synchronized
    fun connect() {
        // A repeat call while a socket exists does nothing, and nothing connects without a refresh
        // token.
        if (socket != null || !session.isLoggedIn) return

        // Mutable auth map read at handshake — lets socket.io reconnection carry a
        // fresh token after a refresh swap.
        val auth = mutableMapOf("token" to (session.accessToken ?: ""))

        val opts = IO.Options().apply {
            this.auth = auth
            transports = arrayOf("websocket")
            reconnection = true
            reconnectionDelay = 1_000
            // Reconnect waits grow from 1 s and are capped at 15 s.
            reconnectionDelayMax = 15_000
            // Route the socket's traffic through our okhttp client instead of the
            // library default.
            callFactory = client.http
            webSocketFactory = client.http
        }
        val s = IO.socket(URI.create(client.baseUrl), opts)
        // Push refreshed credentials into the handshake before each reconnect attempt.
        s.io().on("reconnect_attempt") { auth["token"] = session.accessToken ?: "" }
        s.on(Socket.EVENT_CONNECT) { _connected.value = true }
        s.on(Socket.EVENT_DISCONNECT) { _connected.value = false }
        s.on(Socket.EVENT_CONNECT_ERROR) { _connected.value = false }
        // auth:error on connect — JWT likely expired. On a background thread (never the
        // socket's own handler thread): refresh, swap the handshake token, reconnect.
        s.on("auth:error") {
          // Read now, on the socket thread, so the refresh receives the exact token the server
          // rejected.
          val rejected = auth["token"]
          Thread { refreshAndReconnect(rejected, auth, s) }.start()
        }
        for (name in EVENTS) {
            s.on(name) { args ->
                val payload = (args.firstOrNull() as? JSONObject) ?: JSONObject()
                _events.tryEmit(LiveEvent(name, payload))
            }
        }
        // Stored before connecting so a second connect() returns early while the handshake is
        // pending.
        socket = s
        s.connect()
    }

    private fun refreshAndReconnect(rejected: String?, auth: MutableMap<String, String>, s: Socket) {
      // If the refresh yields null, the socket is left disconnected.
      val fresh = client.refreshBlocking(rejected) ?: return
      auth["token"] = fresh
      Thread.sleep(500) // brief pause before reconnecting
      // A socket that disconnect() dropped meanwhile stays closed.
      synchronized(this) { if (socket === s) s.connect() }
    }

    /** Fire-and-forget live position. True if the socket was connected. */
    fun sendLocation(lat: Double, lng: Double): Boolean {
        // Read the field once so a concurrent disconnect() cannot null it between the checks.
        val s = socket ?: return false
        if (!s.connected()) return false
        s.emit("location", JSONObject().put("lat", lat).put("lng", lng))
        return true
    }

    @Synchronized
    fun disconnect() {
        // off() removes every listener, including the disconnect handler, so connected is reset by
        // hand below.
        socket?.off()
        socket?.disconnect()
        socket = null
        _connected.value = false
    }

    companion object {
        private const val TAG = "Realtime"

        fun log(msg: String) = Log.d(TAG, msg)

        // Server events re-emitted as [events]; auth:error is handled in connect().
        val EVENTS = listOf(
            "trip:offer", "trip:taken", "trip:cancelled", "trip:expired", "trip:assigned", "trip:updated",
            "notification", "wallet:updated", "driver:updated",
        )
    }
}
