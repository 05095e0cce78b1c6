/*
 * Parses a scan answer in which each point is a two-element array, through Moshi with
 * VectorAdapter, and checks the objects built and a round trip back through JSON. A code with a
 * corner missing must fail rather than get a default.
 */
package me.sellelix.pqrs.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ScanResultJsonAdapterTest {
    private val adapter = Moshi.Builder().add(VectorAdapter()).build().adapter(ScanResult::class.java)

    @Test
    fun readsTheNativeAnswerAndWritesItBack() {
        // Integers such as 2 must read as floats.
        val result = adapter.fromJson(
            """{"finders":[[1.5,2],[3,4]],"qrs":[
            {"content":"a","top_left":[0,0],"top_right":[9,0],"bottom_left":[0,9],"bottom_right":[9,9]},
            {"content":"b","top_left":[1,1],"top_right":[2,1],"bottom_left":[1,2],"bottom_right":[2,2.5]}]}"""
        )
        val a = QrCode("a", Vector(0f, 0f), Vector(9f, 0f), Vector(0f, 9f), Vector(9f, 9f))
        val b = QrCode("b", Vector(1f, 1f), Vector(2f, 1f), Vector(1f, 2f), Vector(2f, 2.5f))
        assertEquals(ScanResult(listOf(Vector(1.5f, 2f), Vector(3f, 4f)), listOf(a, b)), result)
        // Writing then rereading must give an equal result, so toJson keeps every field.
        assertEquals(result, adapter.fromJson(adapter.toJson(result)))
    }

    @Test
    fun refusesACodeWithACornerMissing() {
        val error = assertThrows<JsonDataException> {
            adapter.fromJson("""{"finders":[],"qrs":[{"content":"a","top_left":[0,0],"top_right":[9,0],"bottom_left":[0,9]}]}""")
        }
        // The error message has to name the absent field.
        assertTrue("bottom_right" in error.message!!, error.message)
    }
}
