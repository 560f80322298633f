package com.melvebex.app

import android.content.Context
import android.provider.Settings

import java.security.MessageDigest
import java.util.Locale

import org.json.JSONObject

/**
 * Premium state:
 * • the device id is SHA-256("lw-device|"+android_id), computed locally
 * • active() verifies the stored device token issued on activate/refresh
 * • every license request sends this device id + platform
 * • nothing here draws UI: it returns what happened, the caller speaks.
 */
object Premium {
    const val PLATFORM = "android"

    /** Hex SHA-256 of the Android ID, or of the install id when the Android ID is
     *  missing, blank or the known shared value. */
    fun deviceId(c: Context): String {
        // The prefix and the raw value are hashed together, so the raw id itself is never sent.
        val raw = Settings.Secure.getString(c.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() && it != "9774d56d682e549c" }
            ?: Prefs.getInstallId(c)
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("lw-device|$raw".toByteArray())
        // 32 digest bytes at two lowercase hex digits each give a 64-character id.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** The current unexpired device token's payload, or null (no/invalid/expired). */
    fun payload(c: Context): JSONObject? =
        LicenseToken.verify(Prefs.getLicenseToken(c), deviceId(c), PLATFORM)

    /** Is this device entitled to premium right now? */
    fun active(c: Context): Boolean = payload(c) != null

    /** The stored display info {kind, plan, expires_at, manageable}. */
    fun info(c: Context): JSONObject =
        try {
            // Missing or unparsable info yields an empty object, never an exception.
            JSONObject(Prefs.getLicenseInfo(c) ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }

    /** The one-time free change is available. */
    fun canChangeVideo(c: Context): Boolean =
        active(c) || !Prefs.isFreeUsed(c) || Prefs.getVideoPath(c) == null

    /**
     * 6 × 3,600,000 = 21,600,000 ms, or six hours.
     */
    private val REFRESH_MS = 6L * 3600_000

    data class Result(val ok: Boolean, val moved: Boolean = false, val reason: String = "")

    private fun store(c: Context, res: JSONObject): Boolean {
        val token = res.optString("token")
        // Only keep a token that also verifies locally for this device.
        if (res.optBoolean("ok") && LicenseToken.verify(token, deviceId(c), PLATFORM) != null) {
            val info = JSONObject()
                .put("kind", res.optString("kind"))
                .put("plan", res.optString("plan"))
                .put("expires_at", res.optLong("expires_at"))
                .put("manageable", res.optBoolean("manageable"))
            // A blank key in the response keeps the stored key.
            val key = res.optString("key").ifBlank { null } ?: Prefs.getLicenseKey(c)
            Prefs.setLicense(c, key, token, info.toString())
            return true
        }
        return false
    }

    private fun body(c: Context) = JSONObject()
        .put("device", deviceId(c)).put("platform", PLATFORM)

    /** Activate a key on this device. */
    fun activate(c: Context, key: String): Result {
        val res = LiveWallApi.postJson("/api/license/activate", body(c).put("key", key.trim()))
        // When the response has no reason, the failure is reported as "network".
        return if (store(c, res)) Result(true, moved = res.optBoolean("moved"))
        else Result(false, reason = res.optString("reason").ifBlank { "network" })
    }

    /** Re-validate against the server. Returns true when premium was just lost. */
    fun refresh(c: Context): Boolean {
        // This is read before the request because store or clearLicenseToken may change the token.
        val wasActive = active(c)
        val local = Prefs.getLicenseKey(c)
        val res = if (local != null) {
            LiveWallApi.postJson("/api/license/check", body(c).put("key", local))
        } else {
            LiveWallApi.postJson("/api/license/device", body(c))
        }
        // The token is cleared only for these reasons. Any other failure keeps it, so premium
        // lasts until the token itself expires.
        if (!store(c, res) && res.optString("reason") in setOf("moved", "expired", "revoked", "not_found"))
            Prefs.clearLicenseToken(c)
        // Network failures don't count as a refresh.
        if (res.optString("reason") != "network")
            Prefs.setLastRefresh(c, System.currentTimeMillis())
        // True only on an active-to-inactive change, not for a device that was never premium.
        return wasActive && !active(c)
    }

    fun refreshDue(c: Context): Boolean =
        System.currentTimeMillis() - Prefs.getLastRefresh(c) > REFRESH_MS

    /** Customer portal URL for this device's license, or null. */
    fun portalUrl(c: Context): String? {
        val res = LiveWallApi.postJson("/api/license/portal",
            body(c).put("key", Prefs.getLicenseKey(c) ?: ""))
        val url = res.optString("url")
        return if (res.optBoolean("ok") && url.startsWith("https://")) url else null
    }

    /** Site language prefix: "/xx" for the supported site languages, "" otherwise. */
    private val SITE_LANGS = setOf("pt","es","fr","de","it","ru","tr","id","hi","ar","ja","zh")
    fun siteLang(): String {
        var lang = Locale.getDefault().language
        if (lang == "in") lang = "id" // pre-ISO Java code
        return if (lang in SITE_LANGS) "/$lang" else ""
    }

    /** The website Premium page carrying the device id (+language prefix). */
    fun checkoutUrl(c: Context): String =
        "https://shop.example${siteLang()}/premium?device=${deviceId(c)}&platform=$PLATFORM"

    fun loadPrices(c: Context) {
        LiveWallApi.prices()?.let {
            // "at" records the fetch time in epoch ms next to the prices.
            Prefs.setPrices(c, it.put("at", System.currentTimeMillis()).toString())
        }
    }

    fun prices(c: Context): JSONObject? =
        try {
            // An unparsable cache gives null, the same as no cache.
            Prefs.getPrices(c)?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        }

    /** Display-only price string from an amount in cents and a currency. */
    fun formatPrice(currency: String, cents: Long): String {
        // Locale.US always gives a dot decimal, e.g. 1999 cents becomes "19.99".
        val v = String.format(Locale.US, "%.2f", cents / 100.0)
        // For "brl" the result is "R$ 19,99". Every other currency is shown as "US$ 19.99".
        return if (currency == "brl") "R$ " + v.replace('.', ',') else "US$ $v"
    }
}
