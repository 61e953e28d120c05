/*
 * Writes a bitmap to a file as JPEG, rewriting it at 10 points lower quality until the file fits
 * photoUriWriter.limit or quality 10 is written.
 */
package app.camera

import android.graphics.Bitmap

import java.io.File

class BitmapWriter(private val bitmap: Bitmap, private val photoUriWriter: PhotoUriWriter) : (File) -> Unit {
    override fun invoke(file: File) {
        var quality = 100
        do {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            quality -= 10
        } while (file.length() > photoUriWriter.limit && quality >= 10)
    }
}
