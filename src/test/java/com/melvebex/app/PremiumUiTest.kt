/*
 * Drives MainActivity's Pro screens under Robolectric against a local backend. The backend prices
 * Pro at 299 and 1999 cents in usd and answers every licence call with a refusal. Each test clicks
 * a button, then reads the newest alert dialog, idling the main looper until background answers
 * arrive.
 */
package com.melvebex.app

import android.view.View
import android.widget.Button
import android.widget.EditText
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** The Pro screens, colours and themes as far as the licence check lets them run: Pro never turns on here. */
@RunWith(RobolectricTestRunner::class)
class PremiumUiTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Lazy so the folder is made inside a test, after the TemporaryFolder rule has created its
     * root. startBackend also points the app at this server through the "livewall.api" property.
     */
    private val backend by lazy { startBackend(tmp.newFolder()) }

    @After fun stop() = backend.close()

    @Test fun proScreenShowsPlansAndCheckoutPollsTheBackend() {
        val c = launch(backend)
        val a = c.get()
        // Both openers must list the same plans, with 299 and 1999 cents shown as "US$ 2.99" and
        // "US$ 19.99".
        for (opener in listOf(R.id.proBadge, R.id.btnPro1)) {
            a.findViewById<View>(opener).performClick()
            val texts = dialogTexts()
            assertTrue(texts.any { it.endsWith("US$ 2.99" + a.getString(R.string.per_month)) })
            assertTrue(texts.any { it.endsWith("US$ 19.99" + a.getString(R.string.per_year)) })
        }
        find(dialogView(), Button::class.java).first { it.text.startsWith(a.getString(R.string.plan_monthly)) }.performClick()
        assertEquals(Premium.checkoutUrl(a), shadowOf(a).nextStartedActivity.dataString)
        assertTrue(a.getString(R.string.waiting_payment) in dialogTexts())

        // Pausing and resuming must send a licence request, and idling the looper for a second
        // must send another, so the check keeps polling while payment is awaited.
        val asked = { backend.received.count { it.startsWith("/api/license/") } }
        val before = asked()
        c.pause().resume()
        waitFor { asked() > before }
        waitFor { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); asked() > before + 1 }
    }

    @Test fun refusedKeysShowTheirReason() {
        val a = launch(backend).get()
        a.findViewById<Button>(R.id.btnPro2).performClick()
        val key = find(dialogView(), EditText::class.java).single()
        assertTrue(key.hasFocus())
        val activate = find(dialogView(), Button::class.java).first { it.text == a.getString(R.string.activate) }
        // The backend answers a blank key with bad_request and any other key with not_found, and
        // the dialog must show each reason.
        for ((typed, reason) in listOf("LW-0000-1111" to R.string.err_not_found, " " to R.string.err_bad_request)) {
            key.setText(typed)
            activate.performClick()
            waitFor { a.getString(reason) in dialogTexts() }
        }
        assertFalse(Premium.active(a))
    }

    @Test fun coloursAndThemesAskForPro() {
        val a = launch(backend).get()
        for (id in listOf(R.id.btnColors, R.id.btnTheme)) {
            // Cleared so that the check reads the dialog this click opens, not the one the
            // previous button left.
            ShadowAlertDialog.reset()
            a.findViewById<Button>(id).performClick()
            assertTrue(a.getString(R.string.dlg_why_feature) in dialogTexts())
        }
    }
}
