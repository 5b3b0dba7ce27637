/*
 * Turns a content Uri into JPEG bytes whose longer side is at most 1600 pixels. A bounds-only
 * decode picks a power-of-two sample size, the sampled bitmap is scaled down exactly if it is
 * still too large, and the result is compressed at quality 85.
 */
package com.selnoto.driver.ui.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.roundToInt

/** Picked photos, downscaled and re-encoded as JPEG for upload. */
object Photos {
    private const val MAX_SIDE = 1600

    fun prepareJpeg(context: Context, uri: Uri): ByteArray {
        val cr = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        cr.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // For example, a 6000×4000 image stops at sample 2, decodes to about 3000×2000, and is
        // then scaled by 0.533 to 1600×1067.
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        val src = cr.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
            ?: throw IOException("Unreadable image")
        val scale = MAX_SIDE.toFloat() / max(src.width, src.height)
        val out = if (scale < 1f) {
            Bitmap.createScaledBitmap(src, (src.width * scale).roundToInt(), (src.height * scale).roundToInt(), true)
        } else src
        return ByteArrayOutputStream().also { out.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
    }
}
