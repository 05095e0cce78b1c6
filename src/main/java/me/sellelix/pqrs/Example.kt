package me.sellelix.pqrs

import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte
import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO

// The library's example: scans the image file named on the command line and prints what it found.
fun main(args: Array<String>) {
    val image = ImageIO.read(File(args[0]))
    // Drawing into a TYPE_BYTE_GRAY image turns any colour model into one byte per pixel, rows
    // packed back to back.
    val gray = BufferedImage(image.width, image.height, BufferedImage.TYPE_BYTE_GRAY)
    gray.graphics.drawImage(image, 0, 0, null)
    // Direct, because the scanner refuses a heap buffer.
    val buffer = ByteBuffer.allocateDirect(image.width * image.height)
    buffer.put((gray.raster.dataBuffer as DataBufferByte).data)

    // Pixel stride 1 and row stride equal to the width match the packed gray raster.
    val result = PqrsScanner().scanGrayscale(buffer, image.width, image.height, 1, image.width)
    println("finders: ${result.finders}")
    for (qr in result.qrs) {
        println("${qr.content}: ${qr.top_left} ${qr.top_right} ${qr.bottom_right} ${qr.bottom_left}")
    }
}
