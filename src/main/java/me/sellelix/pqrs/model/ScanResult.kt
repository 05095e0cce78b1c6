/*
 * The whole result of one scan: the finder points found and the decoded QR codes.
 */
package me.sellelix.pqrs.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScanResult(
    val finders: List<Vector>,
    val qrs: List<QrCode>,
) {
}
