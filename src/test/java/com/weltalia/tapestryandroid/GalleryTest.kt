package com.weltalia.tapestryandroid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.repository.ObservationsRepository
import app.sync.StandIn
import com.weltalia.tapestryandroid.MediaTestSupport.attached
import com.weltalia.tapestryandroid.MediaTestSupport.backLens
import com.weltalia.tapestryandroid.MediaTestSupport.call
import com.weltalia.tapestryandroid.MediaTestSupport.click
import com.weltalia.tapestryandroid.MediaTestSupport.openForm
import com.weltalia.tapestryandroid.MediaTestSupport.returnResult
import com.weltalia.tapestryandroid.MediaTestSupport.row
import com.weltalia.tapestryandroid.MediaTestSupport.settle
import com.weltalia.tapestryandroid.MediaTestSupport.takePhoto
import com.weltalia.tapestryandroid.objects.Media
import org.junit.After
import stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The gallery: opened from an observation or the form, paging, playing, deleting, and MediaFragment's media. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {
    @Before fun setUp() {
        StandIn.start()
        // CAMERA is granted to the test application before every test, so screens that check it
        // find it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @After fun tearDown() = MediaTestSupport.tearDown()

    /**
     * Only VISIBLE counts: INVISIBLE and GONE both give false.
     */
    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test fun anOpenedObservationShowsItsMediaInTheGalleryFromTheTappedItem() {
        JournalScreens.openJournal()
        // Page 3001 holds a photo and a video; a second photo is added on the school's site.
        StubServer.state().addMedia(3001, "image", "blocks.jpg", "The blocks")
        // Opened as a notification opens it: the page, and the ids it pages through.
        val page = call { StandIn.koin<ObservationsRepository>().fetchPage(12, 1001, 3001, "") }
        val holder = Screens.start(ObservationHolderActivity::class.java,
            Intent().putExtra("observation", page).putExtra("observationIDList", linkedSetOf(3001)))
        // Three items means the page's photo and video plus the photo just added at the server.
        val media = settle { holder.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 3 } }
        // Row 1 is tapped, so the gallery should open on the second item.
        row(media, 1).performClick()

        val opened = Screens.next(holder)
        @Suppress("UNCHECKED_CAST")
        val list = opened.getSerializableExtra("mediaList") as List<Media>
        // Sorted because only the mix, two photos and one video, is checked, not the order.
        assertEquals(listOf("remotePhoto", "remotePhoto", "remoteVideo"), list.map { it.type!! }.sorted())
        val gallery = Screens.start(opened) as GalleryActivity
        val pager = gallery.findViewById<ViewPager2>(R.id.viewPager_base)
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(list[1].id, (opened.getSerializableExtra("mediaClicked") as Media).id)
        // The pager opens on the tapped item's index, 1.
        assertEquals(1, pager.currentItem)
        // Read-only from an observation: no delete or edit.
        assertFalse(visible(gallery, R.id.gallery_delete))
        assertFalse(visible(gallery, R.id.gallery_edit))

        // Paged to the video: play starts it in the video view.
        val videoAt = list.indexOfFirst { it.type == "remoteVideo" }
        // Play shows only on a video, so whether it shows now depends on the video sitting at
        // index 1.
        assertEquals(videoAt == 1, visible(gallery, R.id.gallery_play))
        pager.setCurrentItem(videoAt, false)
        Screens.idle()
        click(gallery, R.id.gallery_play)
        val video = gallery.findViewById<VideoView>(R.id.gallery_video)
        // The shadow's videoPath must be the media item's video URL.
        assertTrue(video.visibility == View.VISIBLE && shadowOf(video).videoPath == list[videoAt].video)
        // Back hands the list back unchanged.
        gallery.onBackPressed()
        gallery.onBackPressed()
        @Suppress("UNCHECKED_CAST")
        assertEquals(3, (shadowOf(gallery).resultIntent.getSerializableExtra("mediaList") as List<Media>).size)
    }

    /** The gallery on one signed server photo of page 3001, as an observation opens it. */
    private fun galleryOn(url: String): GalleryActivity {
        // Id 9001 matches the media path in the signed URL below.
        val photo = Media().apply { id = 9001; type = "remotePhoto"; fullSize = url; thumbnail = url }
        return Screens.start(GalleryActivity::class.java, Intent()
            .putExtra("mediaList", arrayListOf(photo)).putExtra("mediaClicked", photo).putExtra("observationID", 3001)) as GalleryActivity
    }

    /**
     * Ids of the pages stored locally for user 12 at school 1001, skipping null entries.
     */
    private fun storedPages() = call { StandIn.koin<ObservationsRepository>().listObservations(12, 1001) }.mapNotNull { it?.observationId }

    @Test fun mediaFragmentFetchesThePageAgainOnlyWhenTheSignedUrlHasExpired() {
        StandIn.signIn("ben@acorns.example", "Ben-2024!", 1001)
        // format fills the Expires parameter, the only thing that differs between the two
        // galleries.
        val signed = "https://127.0.0.1:1/files/media/9001/tower.jpg?Key-Pair-Id=k&Expires=%d&Signature=s"
        galleryOn(signed.format(4102444800)) // 2100
        MediaTestSupport.quiesce()
        // After quiesce lets pending work finish, an empty store shows that an unexpired URL
        // caused no fetch.
        assertEquals(emptyList<Int>(), storedPages())

        galleryOn(signed.format(1700000000)) // 2023
        // An expired URL makes the fragment fetch page 3001 again, and the fetched page is stored.
        assertEquals(listOf(3001), settle { storedPages().takeIf { it.isNotEmpty() } })
    }

    @Test fun saveCopiesTheItemToTheDevicesPicturesWhereAllowed() {
        StandIn.signIn("ben@acorns.example", "Ben-2024!", 1001)
        // Mounted external storage lets save write into the public Pictures directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        // Bytes 0 to 299 wrap as they become Byte (200 becomes -56), giving content that the byte
        // comparison below can match.
        val file = File(app.filesDir, "tower.jpg").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        val photo = Media().apply { id = 1; type = "photo"; fullSize = file.path; thumbnail = file.path }
        // Each call starts a new gallery on the same photo, with downloading allowed or not.
        fun gallery(allowed: Boolean) = Screens.start(GalleryActivity::class.java, Intent().putExtra("mediaList", arrayListOf(photo))
            .putExtra("mediaClicked", photo).putExtra("allowDownload", allowed))

        assertFalse(visible(gallery(false), R.id.gallery_save))
        val gallery = gallery(true)
        assertTrue(visible(gallery, R.id.gallery_save))
        click(gallery, R.id.gallery_save)
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tapestry Images")
            .listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg"))
        assertTrue(file.readBytes().contentEquals(saved.readBytes()))
        // Once saved, the save button hides.
        assertFalse(visible(gallery, R.id.gallery_save))
    }

    @Test fun anItemDeletedInTheFormsGalleryLeavesTheForm() {
        backLens()
        val form = openForm()
        val first = takePhoto(form)
        takePhoto(form)
        // Tapping the first attached item opens the gallery from the form.
        row(form.findViewById(2131297576), 0).performClick()

        val opened = Screens.next(form)
        val gallery = Screens.start(opened) as GalleryActivity
        // Opened from the form, delete shows, unlike the read-only gallery from an observation.
        assertTrue(visible(gallery, R.id.gallery_delete))
        // Delete asks first; Keep leaves the item, Delete removes it.
        click(gallery, R.id.gallery_delete)
        Screens.tapText("Keep")
        assertEquals(2, gallery.findViewById<ViewPager2>(R.id.viewPager_base).adapter!!.itemCount)
        click(gallery, R.id.gallery_delete)
        assertTrue(Screens.texts(gallery).contains("Delete this item?"))
        Screens.tapText("Delete")
        assertEquals(1, gallery.findViewById<ViewPager2>(R.id.viewPager_base).adapter!!.itemCount)
        // Deleting removes the photo's file from storage, not just its page in the pager.
        assertFalse(File(first.fullSize!!).exists())
        gallery.onBackPressed()
        returnResult(form, opened, gallery)

        // One attachment is left, and it must not be the deleted photo.
        val left = attached(form, 1).single()
        assertTrue(left.id != first.id)
    }
}
