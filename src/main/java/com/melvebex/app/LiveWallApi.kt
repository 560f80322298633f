package com.melvebex.app

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/** The app's backend: ping, prices, licence requests and updates. */
object LiveWallApi {

    /** Base address of the backend; the system property "livewall.api" points it elsewhere. */
    private val base: String get() = System.getProperty("livewall.api") ?: "https://shop.example"

    /** The newest release. */
    data class AppVersion(val version: String, val changelog: String, val downloadUrl: String)

    private fun open(url: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 20_000
        }

    private fun getJson(path: String): JSONObject {
        val c = open(base + path)
        if (c.responseCode != 200) throw IOException("HTTP ${c.responseCode}")
        return JSONObject(c.inputStream.bufferedReader().use { it.readText() })
    }

    /** POSTs JSON; on any failure answers {"ok":false,"reason":"network"}, never null. */
    fun postJson(path: String, body: JSONObject): JSONObject = try {
        val c = open(base + path)
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // Refusals may come with an error status; their body still says why.
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        JSONObject(stream.bufferedReader().use { it.readText() })
    } catch (e: Exception) {
        JSONObject().put("ok", false).put("reason", "network")
    }

    /** Tells the backend, at most once a day, that this device runs this version. */
    fun pingDaily(ctx: Context, version: String) {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        if (Prefs.getLastPing(ctx) == day) return
        val res = postJson("/api/ping", JSONObject().put("device", Premium.deviceId(ctx))
            .put("platform", Premium.PLATFORM).put("version", version))
        if (res.optBoolean("ok")) Prefs.setLastPing(ctx, day)
    }

    /** The price table {currency, monthly, yearly} (amounts in cents), or null. */
    fun prices(): JSONObject? = try {
        getJson("/api/prices")
    } catch (e: Exception) {
        null
    }

    /** The newest release, or null when there is none or the backend can't be reached. */
    fun latest(): AppVersion? = try {
        val j = getJson("/api/latest")
        AppVersion(j.getString("version"), j.optString("changelog"), j.getString("url"))
    } catch (e: Exception) {
        null
    }

    /** Dotted versions compared part by part as numbers: is [a] newer than [b]? */
    fun isNewer(a: String, b: String): Boolean {
        val x = a.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }

    /**
     * Streams [url] into [dest], reporting (done, total) with total <= 0 when the size is
     * unknown. Throws on a failure, a short body, or once [cancelled] turns true.
     */
    fun download(url: String, dest: File, cancelled: () -> Boolean, progress: (done: Long, total: Long) -> Unit) {
        val c = open(url)
        if (c.responseCode != 200) throw IOException("HTTP ${c.responseCode}")
        val total = c.contentLengthLong
        var done = 0L
        c.inputStream.use { input ->
            FileOutputStream(dest).use { out ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    if (cancelled()) throw IOException("cancelled")
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    progress(done, total)
                }
            }
        }
        if (total > 0 && done != total) throw IOException("short download")
    }
}
