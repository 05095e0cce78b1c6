/*
 * Converts a ScanResult to and from a JSON object that holds a finders array of vectors and a qrs
 * array of QR code objects. Each list delegate is requested from Moshi by a parameterized List
 * type, so each element is decoded by the Vector or QrCode adapter that Moshi holds. Keys may
 * arrive in any order and unknown keys are skipped. Both lists must be present and non-null.
 */
package me.sellelix.pqrs.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ScanResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScanResult>() {
  /**
   * Index 0 is finders and index 1 is qrs, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("finders", "qrs")

  private val listOfVectorAdapter: JsonAdapter<List<Vector>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Vector::class.java), emptySet(),
      "finders")

  private val listOfQrCodeAdapter: JsonAdapter<List<QrCode>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, QrCode::class.java), emptySet(),
      "qrs")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ScanResult").append(')') }

  override fun fromJson(reader: JsonReader): ScanResult {
    var finders: List<Vector>? = null
    var qrs: List<QrCode>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> finders = listOfVectorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finders",
            "finders", reader)
        1 -> qrs = listOfQrCodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qrs", "qrs",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty array is accepted as an empty list. Only a key that is absent reaches
    // missingProperty.
    return ScanResult(
        finders = finders ?: throw Util.missingProperty("finders", "finders", reader),
        qrs = qrs ?: throw Util.missingProperty("qrs", "qrs", reader)
    )
  }

  /**
   * A null ScanResult throws instead of being written as JSON null. The keys are written as
   * finders, then qrs.
   */
  override fun toJson(writer: JsonWriter, value_: ScanResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("finders")
    listOfVectorAdapter.toJson(writer, value_.finders)
    writer.name("qrs")
    listOfQrCodeAdapter.toJson(writer, value_.qrs)
    writer.endObject()
  }
}
