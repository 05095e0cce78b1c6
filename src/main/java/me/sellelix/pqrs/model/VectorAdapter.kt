/*
 * Converts a Vector to a two-element [x, y] float array and back, so Moshi can read and write
 * Vector values.
 */
package me.sellelix.pqrs.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class VectorAdapter {
    @ToJson
    fun toJson(value: Vector): List<Float> = listOf(value.x, value.y)

    @FromJson
    fun fromJson(json: List<Float>): Vector {
        assert(json.size == 2)
        return Vector(json[0], json[1])
    }
}
