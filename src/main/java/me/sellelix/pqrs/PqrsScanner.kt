/*
 * Hands a direct grayscale image buffer to the native scanner and decodes the JSON string it
 * returns into a ScanResult.
 */
package me.sellelix.pqrs

import com.squareup.moshi.Moshi
import java.nio.ByteBuffer
import me.sellelix.pqrs.model.ScanResult
import me.sellelix.pqrs.model.VectorAdapter

class PqrsScanner() {
    private val module = PqrsModule
    fun scanGrayscale(
        buffer: ByteBuffer,
        width: Int,
        height: Int,
        pixelStride: Int,
        rowStride: Int
    ): ScanResult {
        var bufferSize = buffer.limit()
        // Adds the row padding that follows the last row's pixels, so the total counts whole rows.
        // For example, width 640, rowStride 672 and 480 rows give a limit of 322528, which becomes
        // 322560, the size asserted below.
        bufferSize += (rowStride - width) * pixelStride
        assert(buffer.isDirect)
        assert(pixelStride == 1)
        assert(bufferSize == pixelStride * rowStride * height)

        val res = module.scanGrayscale(buffer, bufferSize, width, height, pixelStride, rowStride)

        val moshi = Moshi.Builder()
            .add(VectorAdapter())
            .build()

        val adapter = moshi.adapter(ScanResult::class.java).nonNull()


        return adapter.fromJson(res)!!
    }
}
