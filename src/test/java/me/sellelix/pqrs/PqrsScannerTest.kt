/*
 * Draws ZXing QR codes at four pixels per module into a white grayscale frame and checks what
 * PqrsScanner reports for it. The frame's row stride exceeds its width, as in a camera plane, so
 * correct answers need rows read by stride. Reported positions may differ from the drawn ones by
 * one pixel on each axis.
 */
package me.sellelix.pqrs

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import kotlin.math.abs
import me.sellelix.pqrs.model.ScanResult
import me.sellelix.pqrs.model.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class PqrsScannerTest {
    private val width = 360
    private val height = 160
    private val rowStride = 372
    /**
     * Each module becomes a 4 by 4 pixel block, so a 21-module code spans 84 pixels.
     */
    private val scale = 4

    /**
     * Size 0 lets the writer return its minimal matrix, one cell per module, and margin 0 leaves
     * no quiet zone around it.
     */
    private fun code(text: String): BitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
        mapOf(EncodeHintType.MARGIN to 0, EncodeHintType.CHARACTER_SET to "UTF-8"))

    // A frame laid out like a camera's Y plane, the last row stopping at width; code i is drawn at (20 + 200 i, 20).
    private fun scan(codes: List<BitMatrix>): ScanResult {
        // Ending at width instead of a full stride leaves out the last row's 12 padding bytes, so
        // reading past width there would overrun.
        val buffer = ByteBuffer.allocateDirect(rowStride * (height - 1) + width)
        // -1 is byte 0xFF, white; dark modules are then written as 0.
        while (buffer.hasRemaining()) buffer.put(-1)
        for ((i, code) in codes.withIndex()) {
            for (y in 0 until code.height * scale) for (x in 0 until code.width * scale) {
                if (code[x / scale, y / scale]) buffer.put((20 + y) * rowStride + 20 + 200 * i + x, 0)
            }
        }
        return PqrsScanner().scanGrayscale(buffer, width, height, 1, rowStride)
    }

    private fun assertNear(expected: Vector, actual: List<Vector>) =
        assertTrue(actual.any { abs(it.x - expected.x) <= 1 && abs(it.y - expected.y) <= 1 }, "$expected in $actual")

    @Test
    fun findsEveryCodeWithItsCornersAndFinders() {
        val texts = listOf("plain", "say \"hi\" \\ back\nslash ü 😀")
        val codes = texts.map(::code)
        val result = scan(codes)

        assertEquals(texts.toSet(), result.qrs.map { it.content }.toSet())
        // Three finder patterns per code, two codes.
        assertEquals(6, result.finders.size)
        for ((i, text) in texts.withIndex()) {
            val qr = result.qrs.single { it.content == text }
            val left = 20f + 200 * i
            val right = left + codes[i].width * scale
            val bottom = 20f + codes[i].height * scale
            val corners = listOf(qr.top_left, qr.top_right, qr.bottom_left, qr.bottom_right)
            corners.zip(listOf(Vector(left, 20f), Vector(right, 20f), Vector(left, bottom), Vector(right, bottom)))
                .forEach { (actual, expected) -> assertNear(expected, listOf(actual)) }
            // A finder centre sits 3.5 modules in from the code's edges, 14 pixels at this scale.
            val inset = 3.5f * scale
            assertNear(Vector(left + inset, 20 + inset), result.finders)
            assertNear(Vector(right - inset, 20 + inset), result.finders)
            assertNear(Vector(left + inset, bottom - inset), result.finders)
        }
    }

    @Test
    fun answersEmptyListsForAFrameWithoutCodes() {
        assertEquals(ScanResult(emptyList(), emptyList()), scan(emptyList()))
    }

    @Test
    fun refusesAHeapBuffer() {
        // A non-direct buffer from allocate must make scanGrayscale throw AssertionError.
        assertThrows<AssertionError> { PqrsScanner().scanGrayscale(ByteBuffer.allocate(100), 10, 10, 1, 10) }
    }
}
