/*
 * Reads and writes a QrCode as a JSON object with the keys content, top_left, top_right,
 * bottom_left and bottom_right. fromJson reads the keys in any order into nullable locals and
 * builds a QrCode only once every field has been set. The string and vector delegates come from
 * the given Moshi instance. Corner decoding therefore uses whatever Vector adapter that instance
 * holds, such as VectorAdapter in PqrsScanner.
 */
package me.sellelix.pqrs.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QrCodeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QrCode>() {
  /**
   * selectName returns the index of the matching key in this list, so the order here must match
   * the branches in fromJson; for example, top_right maps to 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "top_left", "top_right",
      "bottom_left", "bottom_right")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val vectorAdapter: JsonAdapter<Vector> = moshi.adapter(Vector::class.java, emptySet(),
      "top_left")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("QrCode").append(')') }

  override fun fromJson(reader: JsonReader): QrCode {
    var content: String? = null
    var top_left: Vector? = null
    var top_right: Vector? = null
    var bottom_left: Vector? = null
    var bottom_right: Vector? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A null value for a known key throws at once. A key that appears twice keeps the last value
      // read.
      when (reader.selectName(options)) {
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        1 -> top_left = vectorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top_left",
            "top_left", reader)
        2 -> top_right = vectorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top_right",
            "top_right", reader)
        3 -> bottom_left = vectorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom_left",
            "bottom_left", reader)
        4 -> bottom_right = vectorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom_right",
            "bottom_right", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are caught here rather than in the loop, so an object without bottom_right
    // fails with a missing-property error that names it.
    return QrCode(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        top_left = top_left ?: throw Util.missingProperty("top_left", "top_left", reader),
        top_right = top_right ?: throw Util.missingProperty("top_right", "top_right", reader),
        bottom_left = bottom_left ?: throw Util.missingProperty("bottom_left", "bottom_left",
            reader),
        bottom_right = bottom_right ?: throw Util.missingProperty("bottom_right", "bottom_right",
            reader)
    )
  }

  /**
   * Writes the keys in the same fixed order as options. A null QrCode is rejected instead of being
   * written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: QrCode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("top_left")
    vectorAdapter.toJson(writer, value_.top_left)
    writer.name("top_right")
    vectorAdapter.toJson(writer, value_.top_right)
    writer.name("bottom_left")
    vectorAdapter.toJson(writer, value_.bottom_left)
    writer.name("bottom_right")
    vectorAdapter.toJson(writer, value_.bottom_right)
    writer.endObject()
  }
}
