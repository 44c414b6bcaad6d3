/*
 * Tests the library's device songs, which the app reads from MediaStore and which
 * FakeMediaProvider supplies under the media authority. openLibraryWithDeviceSongs grants the
 * audio permission, installs the provider and opens the Pustaka tab, and it must run before the
 * other steps. The tests then play a device song and delete another, toggle a favourite, and check
 * that without the permission the screen's button requests it.
 */
package id.weldalix.plaisa

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import id.weldalix.plaisa.player.MusicPlayerManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MediaStore's audio table as the test sets it: _id, title, artist, album, duration. */
class FakeMediaProvider : ContentProvider() {
    /**
     * The ids are Long values, so delete's comparison with ContentUris.parseId matches them.
     */
    val rows = mutableListOf<Array<Any>>(arrayOf(1L, "Lagu Satu", "Penyanyi A", "Album A", 180_000L),
        arrayOf(2L, "Lagu Dua", "Penyanyi B", "Album B", 200_000L))
    override fun onCreate() = true
    /**
     * Every row is returned whatever the selection or sort, and values go in by position, so the
     * app's projection must name the five columns in the order of each row.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply { rows.forEach { addRow(it) } }
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) =
        if (rows.removeIf { it[0] == ContentUris.parseId(uri) }) 1 else 0
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @get:Rule val rule = appRule()


    private fun openLibraryWithDeviceSongs(): FakeMediaProvider {
        // Granted before launch, so the library lists songs and does not show the permission
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val media = Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        launchApp(closedUrl())
        rule.onNodeWithText("Pustaka").performClick()
        rule.waitForText("Lagu Dua")
        return media
    }

    @Test fun deviceSongPlaysGoesToHistoryAndIsDeleted() {
        val media = openLibraryWithDeviceSongs()
        rule.shown("Lagu Satu").onFirst().performClick()
        val song = MusicPlayerManager.currentSong.value!!
        // The song plays from a content URI built from row id 1 and is marked as not online.
        assertEquals("content://media/external/audio/media/1", song.contentUri)
        assertEquals(false, song.isOnline)
        rule.onNodeWithText("Riwayat").performClick()
        rule.waitForText("Lagu Satu")
        // Switches from the history view back to the list of device songs.
        rule.onNodeWithText("Lagu Perangkat").performClick()
        // Index 1 is the delete icon of the second row, Lagu Dua, and the dialog's Hapus button
        // confirms the deletion.
        rule.onAllNodesWithContentDescription("Hapus lagu")[1].performClick()
        rule.onNodeWithText("Hapus").performClick()
        rule.waitFor { rule.count("Lagu Dua") == 0 }
        // The delete must reach the provider, leaving only row 1.
        assertEquals(listOf(1L), media.rows.map { it[0] })
    }

    @Test fun favouriteToggledFromMenuComesAndGoes() {
        openLibraryWithDeviceSongs()
        rule.onAllNodesWithContentDescription("Menu lagu").onFirst().performClick()
        rule.onNodeWithText("Tambah ke Favorit").performClick()
        rule.onNodeWithText("Favorit").performClick()
        rule.waitForText("Lagu Satu")
        // The Favorit view lists only the song that was marked.
        assertEquals(0, rule.count("Lagu Dua"))
        rule.onAllNodesWithContentDescription("Menu lagu").onFirst().performClick()
        rule.onNodeWithText("Hapus dari Favorit").performClick()
        // Removing the only favourite leaves the empty-list message.
        rule.waitForText("Belum ada lagu.")
    }

    @Test fun withoutPermissionTheButtonAsksForIt() {
        val scenario = launchApp(closedUrl())
        rule.onNodeWithText("Pustaka").performClick()
        rule.onNodeWithText("Izinkan Akses").performClick()
        // Lets the permission request that the click queued go through before it is checked.
        rule.settle()
        scenario.onActivity {
            // Robolectric's shadow records the last permission request, and it must ask for
            // READ_MEDIA_AUDIO alone.
            assertEquals(listOf(Manifest.permission.READ_MEDIA_AUDIO),
                shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
        }
    }
}
