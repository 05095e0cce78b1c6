/*
 * Loads the native pqrs-android library when the object is first used, then exposes a native
 * grayscale scan that returns a string.
 */
package me.sellelix.pqrs

import java.nio.ByteBuffer

object PqrsModule {
    init {
        System.loadLibrary("pqrs-android")

        printVersion()
    }

    private external fun printVersion()

    external fun scanGrayscale(
        buffer: ByteBuffer,
        bufferSize: Int,
        width: Int,
        height: Int,
        pixelStride: Int,
        rowStride: Int
    ): String
}
