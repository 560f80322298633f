package com.melvebex.app

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Button
import android.widget.TextView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowToast

/** Choosing a video and setting it as the wallpaper. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val backend by lazy { startBackend(tmp.newFolder()) }

    @Before fun seenTutorial() = Prefs.setTutorialSeen(app)

    @After fun stop() = backend.close()

    @Test fun pickCopiesTheVideoOnceThenAsksForPro() {
        val a = launch(backend).get()
        val old = File(a.filesDir, "wallpaper_1.mp4").apply { writeText("old") }
        val video = Uri.parse("content://media.test/video/7")
        shadowOf(a.contentResolver).registerInputStream(video, "frames".byteInputStream())
        shadowOf(a.contentResolver).setCursor(video, object : BaseCursor() {
            override fun getColumnIndex(name: String) = if (name == OpenableColumns.DISPLAY_NAME) 0 else -1
            override fun moveToFirst() = true
            override fun getString(i: Int) = "beach.mp4"
            override fun close() {}
        })

        a.findViewById<Button>(R.id.btnPick).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(video))
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.toast_changed) }

        assertEquals(a.getString(R.string.status_current, "beach.mp4"), a.findViewById<TextView>(R.id.current).text.toString())
        assertEquals("frames", File(Prefs.getVideoPath(a)!!).readText())
        assertFalse(old.exists())
        assertTrue(a.findViewById<Button>(R.id.btnApply).isEnabled)

        // The free change is used: the Pro screen opens with the "change" reason instead.
        a.findViewById<Button>(R.id.btnPick).performClick()
        assertTrue(a.getString(R.string.dlg_why_change) in dialogTexts())
        assertEquals(null, shadowOf(a).nextStartedActivityForResult)
    }

    @Test fun unreadableVideoShowsImportFail() {
        val a = launch(backend).get()
        a.findViewById<Button>(R.id.btnPick).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media.test/none")))
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.toast_import_fail) }
        assertEquals(null, Prefs.getVideoPath(a))
    }

    @Test fun applyAsksForTheLiveWallpaperAndReportsIt() {
        val a0 = launch(backend).get()
        a0.findViewById<Button>(R.id.btnApply).callOnClick()
        assertEquals(a0.getString(R.string.toast_pick_first), ShadowToast.getTextOfLatestToast())

        Prefs.setVideo(app, File(app.filesDir, "wallpaper_2.mp4").apply { writeText("v") }.path, "clip.mp4")
        val a = launch(backend).get()
        a.findViewById<Button>(R.id.btnApply).performClick()
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, req.intent.action)
        val service = ComponentName(a, VideoWallpaperService::class.java)
        @Suppress("DEPRECATION")
        assertEquals(service, req.intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))

        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT)
        WallpaperManager.getInstance(a).setWallpaperComponent(service)
        assertNotNull(WallpaperManager.getInstance(a).wallpaperInfo)
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null)
        assertEquals(a.getString(R.string.toast_applied), ShadowToast.getTextOfLatestToast())
        assertEquals(a.getString(R.string.status_applied), a.findViewById<TextView>(R.id.status).text.toString())

        a.findViewById<Button>(R.id.btnApply).performClick()
        assertEquals(a.getString(R.string.toast_already), ShadowToast.getTextOfLatestToast())
    }
}
