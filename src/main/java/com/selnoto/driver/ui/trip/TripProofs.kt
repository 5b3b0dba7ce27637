package com.selnoto.driver.ui.trip

import android.net.Uri
import com.selnoto.driver.core.Api
import com.selnoto.driver.ui.onboarding.Photos
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The delivery is only completed once the proof upload returns; if deliveryProof throws,
 * completeDelivery is never reached.
 */
internal suspend fun TripActivity.sendDeliveryProof(api: Api, note: String, part: MultipartBody.Part) {
    api.deliveryProof(tripId, note.toRequestBody("text/plain".toMediaType()), part)
    completeDelivery(null)
}

// Loads the picked photo and re-encodes it as JPEG bytes for the proof upload.
fun TripActivity.prepareProofBytes(uri: Uri): ByteArray = Photos.prepareJpeg(this, uri)
