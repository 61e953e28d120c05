/*
 * Robolectric tests for the capture and pick intents, PhotoUriWriter output and BitmapWriter's
 * quality loop. Results are read back through the content resolver.
 */
package app.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.brightstarr.unily.StringIds
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * The Robolectric application, which supplies the content resolver and cache directory.
     */
    private val context = RuntimeEnvironment.getApplication()

    // FileProvider caches roots statically; each test has a new cache dir.
    @Before
    fun forgetProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * Reads every byte behind a Uri; the !! fails the test if the resolver returns no stream.
     */
    private fun read(uri: Uri) = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    @Test
    fun pickIntent() {
        // The lambda returns each id unchanged as its string.
        val intent = MediaIntentFactory({ it }, context).pickIntent
        assertEquals(Intent.ACTION_PICK, intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to "*/*", intent.data to intent.type)
        assertEquals(listOf("image/*", "video/*"), intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList())
    }

    @Test
    fun chooserIntent() {
        val chooser = MediaIntentFactory({ "title of $it" }, context).chooserIntent
        // The title proves the string lookup was called with mediaChooserTitle.
        assertEquals("title of ${StringIds.mediaChooserTitle}", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val photo = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.action)
        val uri = photo.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture target already exists but stays empty until a camera writes to it.
        assertEquals(0, read(uri).size)
        // Video capture is the only extra option in the chooser.
        val video = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.action)
    }

    @Test
    fun writePhoto() {
        // writePhoto hands a File to the lambda, and the returned Uri must give back the same
        // bytes.
        val uri = PhotoUriWriter(context, 0).writePhoto { it.writeText("photo") }
        assertEquals("photo", String(read(uri)))
    }

    @Test
    fun saveBitmap() {
        // 1 shl 20 gives a limit of 1,048,576 bytes.
        val bytes = read(PhotoUriWriter(context, 1 shl 20).saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        // Bytes are masked with 0xFF to compare as unsigned; FF D8 is the JPEG start marker.
        assertEquals(listOf(0xFF, 0xD8), bytes.take(2).map { it.toInt() and 0xFF })
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(40 to 30, bitmap.width to bitmap.height)
    }

    @Test
    fun bitmapWriterLowersQualityBy10WhileOverLimitDownTo10() {
        val noise = Bitmap.createBitmap(IntArray(4096) { it * 7919 * 7919 }, 64, 64, Bitmap.Config.ARGB_8888)
        // The expected file size for a given quality, encoded in memory.
        fun jpegSize(quality: Int) = ByteArrayOutputStream().also { noise.compress(Bitmap.CompressFormat.JPEG, quality, it) }.size().toLong()
        fun write(limit: Int) = File.createTempFile("bmp", ".jpg", context.cacheDir).also { BitmapWriter(noise, PhotoUriWriter(context, limit))(it) }
        assertEquals(jpegSize(100), write(Int.MAX_VALUE).length())
        // With the limit equal to the quality-50 size, the loop stops at 50 because the check is
        // strictly greater than.
        assertEquals(jpegSize(50), write(jpegSize(50).toInt()).length())
        // A 1-byte limit is never met, so the loop ends after the quality-10 write, when quality
        // drops to 0.
        assertEquals(jpegSize(10), write(1).length())
    }
}
