/*
 * Runs CompleteTripWorker directly against the mock server to check how a trip completion frozen
 * by TripStore.finish is delivered. pending sets up a finished trip whose body the worker should
 * send. work runs one attempt for trip t1 and blocks until its future is done. The tests check
 * that a completion is sent at most once, that only the matching trip is touched, and which server
 * answers end the work and which ask for a retry.
 */
package com.selnoto.driver.trip

import androidx.work.ListenableWorker.Result
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.google.gson.Gson
import com.selnoto.driver.AppTest
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.service.CompleteTripWorker
import com.selnoto.driver.service.TripStore
import java.util.UUID
import java.util.concurrent.Executors
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class CompleteTripWorkerTest : AppTest() {
    private fun pending(id: String = "t1") {
        TripStore.clear()
        TripStore.begin(Gson().fromJson(tripJson(id), Trip::class.java))
        TripStore.finish(4, 9.0, 38.7)
    }

    private fun work(): Result {
        // The single-thread executor serves both as the background executor and behind the task
        // executor; the last two callbacks throw, so the worker must not call them.
        val ex = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), workDataOf("tripId" to "t1"), emptyList(), WorkerParameters.RuntimeExtras(), 0,
            ex, WorkManagerTaskExecutor(ex), WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> error("unused") }, { _, _, _ -> error("unused") },
        )
        val f = CompleteTripWorker(app, params).startWork()
        waitFor("work") { f.isDone }
        return f.get()
    }

    @Test fun deliversTheFrozenCompletionOnce() {
        loggedIn()
        on("POST", "driver/trips/t1/complete", tripJson(status = "COMPLETED"))
        pending()
        assertEquals(Result.success(), work())
        // A delivered completion clears the store, so the second run finds nothing to send and
        // still succeeds.
        assertNull(TripStore.active.value)
        assertEquals(Result.success(), work())
        pending("t2")
        // The worker input still names t1, so the pending completion for t2 is neither sent nor
        // cleared.
        assertEquals(Result.success(), work())
        assertNotNull(TripStore.active.value!!.pendingComplete)
        val completes = requests().filter { it.path!!.endsWith("/complete") }
        assertEquals(1, completes.size)
        assertEquals(4, JSONObject(completes[0].body.readUtf8()).getInt("passengerRating"))
    }

    @Test fun finalRejectionClearsOtherFailuresRetry() {
        loggedIn()
        // Rate limiting, a timeout, a server error and a dropped connection must all retry and
        // keep the trip; only the 409 TRIP_NOT_ACTIVE rejection succeeds and clears it.
        for ((answer, cleared) in listOf(
            json(429, "{}") to false, json(408, "{}") to false, json(503, "{}") to false,
            json(200, "{}").setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) to false,
            json(409, """{"code":"TRIP_NOT_ACTIVE","message":"x"}""") to true,
        )) {
            onEach("POST", "driver/trips/t1/complete", answer)
            pending()
            // answer.status is the assertion message, naming the case that failed.
            assertEquals(answer.status, if (cleared) Result.success() else Result.retry(), work())
            assertEquals(answer.status, cleared, TripStore.active.value == null)
        }
    }
}
