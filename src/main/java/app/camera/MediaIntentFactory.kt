/*
 * Builds the Android intents for choosing media: one picks existing images or videos, and the
 * other offers to take a new photo or record a video. The properties have no backing field, so
 * each read builds a new intent. Each read of chooserIntent also creates a new empty JPEG in the
 * app cache directory and passes its FileProvider URI to the camera as the output target.
 */
package app.camera

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.brightstarr.unily.StringGetter
import com.brightstarr.unily.StringIds

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MediaIntentFactory(private val stringGetter: StringGetter, private val context: Context) {
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = context.cacheDir
        // createTempFile adds a unique suffix after the prefix, so two files made within the same
        // second still get distinct names.
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    private fun buildPickIntent() =
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            // Here data is the gallery URI set by the constructor, so the type widens to any while
            // EXTRA_MIME_TYPES limits the choice to images and videos.
            setDataAndType(data, "*/*")
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        }

    private fun buildChooserIntent(): Intent {
        val videoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        val intentArray = arrayOf(videoIntent)
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val photoFile = createImageFile()
        val photoURI: Uri =
            FileProvider.getUriForFile(
                context,
                "com.unily.travel.compassmobile.fileprovider",
                photoFile
            )
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        return Intent.createChooser(takePictureIntent, stringGetter.getString(StringIds.mediaChooserTitle)).apply {
            // The chooser's main target is photo capture, and video capture appears as an extra
            // option.
            putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
        }
    }

    val pickIntent: Intent
        get() = buildPickIntent()

    val chooserIntent: Intent
        get() = buildChooserIntent()

    companion object
}
