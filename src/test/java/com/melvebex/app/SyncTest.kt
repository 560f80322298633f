/*
 * Tests MainActivity's start-up calls and the update flow against a local backend that serves the
 * versions found in a temporary folder. Each update test writes "<version>.apk" and
 * "<version>.txt" files there before launching. The tests cover the update dialog, the download,
 * the install permission, the cancel path, ApkProvider's read-only serving, version and price
 * formatting, and licence refresh.
 */
package com.melvebex.app

import android.app.AlertDialog
import android.net.Uri
import android.provider.OpenableColumns
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** Start-up sync, updates, ApkProvider; and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val updates by lazy { tmp.newFolder() }
    /**
     * Built on first use, after the rule has made its folder; started here, it points the app at
     * itself.
     */
    private val backend by lazy { startBackend(updates) }

    @After fun stop() = backend.close()

    @Test fun startPingsOnceADayAndShowsThePrice() {
        val a = launch(backend).get()
        assertTrue(a.findViewById<TextView>(R.id.proText).text.contains(a.getString(R.string.pro_from, "US$ 2.99")))
        assertTrue(backend.received.first { it.startsWith("/api/ping") }.contains("\"version\":\"1.0\""))
        Prefs.setTutorialSeen(app)
        // This start, with the tutorial seen, waits for the update check instead, and must not ask
        // again for the ping or the prices.
        launch(backend)
        assertEquals(1, backend.received.count { it.startsWith("/api/ping") })
        assertEquals(1, backend.received.count { it.startsWith("/api/prices") })
    }

    /** Starts the app with the update folder as given and waits for its update dialog. */
    private fun updateDialog(size: Int = 3000): Pair<ActivityController<MainActivity>, AlertDialog> {
        // Version 1.1 is above the app's 1.0, so the backend's latest answer offers it with this
        // changelog and a download URL.
        File(updates, "1.1.apk").writeBytes(ByteArray(size))
        File(updates, "1.1.txt").writeText("Faster previews")
        Prefs.setTutorialSeen(app)
        val c = launch(backend)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        return c to ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test fun newerVersionIsDownloadedAndInstalledOnceAllowed() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val (c, d) = updateDialog()
        val a = c.get()
        assertTrue(dialogTexts().containsAll(listOf("v1.1", "Faster previews")))
        d.findViewById<Button>(R.id.btnUpdate).performClick()
        waitFor { d.findViewById<TextView>(R.id.tvStatus).text == a.getString(R.string.upd_done) }
        assertEquals(3000L, ApkProvider.apkFile(a).length())
        // The 3000 bytes are downloaded, but install permission is still denied, so within 600 ms
        // the app opens the unknown-sources settings instead.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).nextStartedActivity.action)

        // Once installs are allowed, resuming the activity goes on to start the install intent for
        // the downloaded file.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        c.pause().resume()
        val install = shadowOf(a).nextStartedActivity
        assertEquals(ApkProvider.installIntent(a).data, install.data)
    }

    @Test fun brokenDownloadShowsFailureAndCancelShowsNothing() {
        val (c, d) = updateDialog()
        val a = c.get()
        // With the file gone, the download gets a 404, which must bring up the failure dialog.
        File(updates, "1.1.apk").delete()
        d.findViewById<Button>(R.id.btnUpdate).performClick()
        waitFor { a.getString(R.string.upd_fail_title) in dialogTexts() }

        // 32 shl 20 is 33,554,432 bytes, large enough that Later is tapped while the download
        // runs. Afterwards the dialog must be closed and no partial file left.
        val (_, d2) = updateDialog(size = 32 shl 20)
        d2.findViewById<Button>(R.id.btnUpdate).performClick()
        d2.findViewById<TextView>(R.id.tvLater).performClick()
        waitFor { backend.received.any { it.startsWith("/download/") } }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(ApkProvider.apkFile(a).exists())
    }

    @Test fun sameVersionBringsNoDialog() {
        // This matches the app's own version, so no dialog may appear, even though launch has
        // waited for the latest answer.
        File(updates, "1.0.apk").writeBytes(ByteArray(10))
        Prefs.setTutorialSeen(app)
        launch(backend)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test fun providerServesTheUpdateReadOnly() {
        ApkProvider.apkFile(app).writeBytes(ByteArray(1234) { 7 })
        val uri = ApkProvider.installIntent(app).data!!
        val cr = app.contentResolver
        assertEquals(1234, cr.openInputStream(uri)!!.use { it.readBytes() }.size)
        cr.query(uri, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(ApkProvider.FILE_NAME, it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)))
            assertEquals(1234L, it.getLong(it.getColumnIndex(OpenableColumns.SIZE)))
        }
        // Writing is refused, and any other name under the authority is not found, so only the one
        // file is served.
        assertThrows(SecurityException::class.java) { cr.openFileDescriptor(uri, "w") }
        assertThrows(FileNotFoundException::class.java) {
            cr.openInputStream(Uri.parse("content://${app.packageName}.apk/other.apk"))
        }
    }

    @Test fun versionsCompareByNumber() {
        // Parts compare as numbers: since 10 > 9, "1.10" is newer, whereas text order would put
        // "1.9" first. Neither of "1.2" and "1.2.0" counts as newer than the other.
        assertTrue(LiveWallApi.isNewer("1.10", "1.9"))
        assertFalse(LiveWallApi.isNewer("1.9", "1.10"))
        assertFalse(LiveWallApi.isNewer("1.2.0", "1.2"))
        assertFalse(LiveWallApi.isNewer("1.2", "1.2.0"))
        assertEquals("R$ 19,99", Premium.formatPrice("brl", 1999))
    }

    @Test fun refreshKeepsTheTokenOffLineAndDropsItWhenNotFound() {
        Prefs.setLicense(app, "KEY-1234", "stored.token", "{}")
        // With the API on port 1 of localhost, postJson reports reason "network" instead of
        // throwing, and refresh keeps the stored token.
        System.setProperty("livewall.api", "http://127.0.0.1:1")
        assertEquals("network", LiveWallApi.postJson("/api/license/check", JSONObject()).getString("reason"))
        Premium.refresh(app)
        assertEquals("stored.token", Prefs.getLicenseToken(app))
        // Back on the backend, whose licence calls answer not_found, refresh must clear the token.
        System.setProperty("livewall.api", backend.url)
        Premium.refresh(app)
        assertNull(Prefs.getLicenseToken(app))
    }
}
