/*
 * Writes photo data into new temporary JPEG files in the app cache directory and returns content
 * URIs for them. writePhoto creates the file, lets the caller's writer fill it, logs its size and
 * maps it to a FileProvider URI. saveBitmap logs the bitmap's dimensions and byte count, then
 * sends it through writePhoto with a BitmapWriter that also receives this instance.
 */
package app.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.content.FileProvider

import logging.Logger

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class PhotoUriWriter(private val context: Context, val limit: Int) {
    private val cacheDir = context.cacheDir

    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createTempPhotoFile(): File {
        val timeStamp = timestampFormat.format(Date())
        val name = "JPEG_${timeStamp}_"
        return File.createTempFile(name, ".jpg", cacheDir)
    }

    @Throws(IOException::class)
    fun writePhoto(writer: (File) -> Unit): Uri {
        val photoFile = createTempPhotoFile()
        // If the writer throws, the exception propagates, the temporary file stays in the cache
        // and no URI is returned.
        writer(photoFile)
        Logger.log("size: ${photoFile.length()}")
        val uri: Uri =
            FileProvider.getUriForFile(context, "com.unily.travel.compassmobile.fileprovider", photoFile)
        Logger.log("$uri --> ${photoFile.absolutePath}")
        return uri
    }

    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap): Uri {
        Logger.log("(${bitmap.width}, ${bitmap.height}):  ${bitmap.byteCount}")
        return writePhoto(BitmapWriter(bitmap, this))
    }

    companion object {
        @SuppressLint("SimpleDateFormat")
        private val timestampFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
    }
}
