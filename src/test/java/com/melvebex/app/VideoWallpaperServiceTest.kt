/*
 * Checks that the live wallpaper engine plays the chosen video looped and muted, pauses when
 * hidden and releases its player when the surface goes. When Prefs names another video, the engine
 * must switch to it. The test feeds the engine surface and visibility callbacks by hand and reads
 * the player's state through ShadowMediaPlayer.
 */
package com.melvebex.app

import android.os.Looper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

/** The live wallpaper: the engine plays the chosen copy looped and muted and follows a new one. */
@RunWith(RobolectricTestRunner::class)
class VideoWallpaperServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes a small file under filesDir and registers its path with ShadowMediaPlayer as 1000 ms
     * long with no preparation delay, so a player given the path can prepare.
     */
    private fun video(name: String) = File(app.filesDir, name).apply { writeText(name) }.path
        .also { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(1000, 0)) }

    @Test fun enginePlaysLoopedMutedPausesAndFollowsTheChoice() {
        val engine = Robolectric.setupService(VideoWallpaperService::class.java).onCreateEngine()
            as VideoWallpaperService.VideoEngine
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        // No video has been chosen yet, so the engine has created no player.
        assertNull(engine.player)

        val first = video("wallpaper_1.mp4")
        Prefs.setVideo(app, first, "one.mp4")
        engine.onVisibilityChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        val player = shadowOf(engine.player)
        assertEquals(DataSource.toDataSource(first), player.dataSource)
        assertEquals(State.STARTED, player.state)
        assertTrue(engine.player!!.isLooping)
        assertEquals(0f, player.leftVolume)
        assertEquals(0f, player.rightVolume)

        engine.onVisibilityChanged(false)
        assertEquals(State.PAUSED, player.state)

        val second = video("wallpaper_2.mp4")
        Prefs.setVideo(app, second, "two.mp4")
        // Choosing a new video while hidden ends the old player at once, and the engine opens the
        // new file without any visibility change.
        assertEquals(State.END, player.state)
        assertEquals(DataSource.toDataSource(second), shadowOf(engine.player).dataSource)

        engine.onSurfaceDestroyed(engine.surfaceHolder)
        assertNull(engine.player)
    }
}
