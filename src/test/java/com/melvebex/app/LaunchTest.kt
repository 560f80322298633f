package com.melvebex.app

import android.app.AlertDialog
import android.widget.Button
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** Opening the app, and the start: `mvn -q test -Dtest=LaunchTest` prints what the main screen shows. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule val tmp = TemporaryFolder()
    private val backend by lazy { startBackend(tmp.newFolder()) }

    @After fun stop() = backend.close()

    @Test fun tutorialOnFirstRunOnlyThenOnHelp() {
        val a = launch(backend).get()
        val tutorial = a.getString(R.string.tutorial_title)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertTrue(tutorial in dialogTexts())
        assertEquals(a.getString(R.string.status_none), a.findViewById<TextView>(R.id.current).text.toString())
        assertFalse(a.findViewById<Button>(R.id.btnApply).isEnabled)

        println("Main screen:")
        for (id in listOf(R.id.txtWall, R.id.proBadge, R.id.labelVideo, R.id.current, R.id.proTitle, R.id.proText))
            println("  " + a.findViewById<TextView>(id).text)
        for (id in listOf(R.id.btnHelp, R.id.btnPick, R.id.btnApply, R.id.btnColors, R.id.btnTheme, R.id.btnPro1, R.id.btnPro2))
            a.findViewById<Button>(id).let { println("  [" + it.text + "] " + if (it.isEnabled) "enabled" else "disabled") }

        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { Prefs.isTutorialSeen(a) }
        ShadowAlertDialog.reset()
        val again = launch(backend).get()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        again.findViewById<Button>(R.id.btnHelp).performClick()
        assertTrue(tutorial in dialogTexts())
    }
}
