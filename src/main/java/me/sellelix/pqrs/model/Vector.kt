/*
 * Holds a two-dimensional point as a pair of float coordinates.
 */
package me.sellelix.pqrs.model

data class Vector(
    val x: Float,
    val y: Float,
) {
}
