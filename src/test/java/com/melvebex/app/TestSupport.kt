package com.melvebex.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stubs.LiveWallBackend

/** Runs the main looper until [done] holds: background threads post their results there. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** The backend stand-in, serving [updates], with the app pointed at it. */
fun startBackend(updates: File): LiveWallBackend =
    LiveWallBackend(updates, JSONObject().put("currency", "usd").put("monthly", 299).put("yearly", 1999))
        .also { System.setProperty("livewall.api", it.url) }

/**
 * Starts MainActivity as Android does and waits until its start-up sync has reached [last]:
 * the update check, which the first run skips, or else the prices of a fresh install.
 */
fun launch(backend: LiveWallBackend): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    val last = if (Prefs.isTutorialSeen(app)) "/api/latest" else "/api/prices"
    val before = backend.received.count { it.startsWith(last) }
    val c = Robolectric.buildActivity(MainActivity::class.java).setup()
    waitFor { backend.received.count { it.startsWith(last) } > before }
    Thread.sleep(100)
    shadowOf(Looper.getMainLooper()).idle()
    return c
}

/** [v] and its children of the given [type], in order. */
fun <T : View> find(v: View, type: Class<T>): List<T> = when {
    type.isInstance(v) -> listOf(type.cast(v)!!)
    v is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it), type) }
    else -> emptyList()
}

fun dialogView(): View = ShadowAlertDialog.getLatestAlertDialog().window!!.decorView

/** The texts of the newest dialog, its title and buttons included. */
fun dialogTexts(): List<String> = find(dialogView(), TextView::class.java).map { it.text.toString() }
