/*
 * Persists the app's settings and license state in one private SharedPreferences file, fetched
 * through prefs() on every call instead of a cached instance. Each setter opens its own editor and
 * commits with apply(), so the write reaches disk later but the next getter sees it at once.
 * Getters return null, false, 0 or a default when a key is absent. Premium reads the license
 * token, key and install id from here and writes them back after server calls.
 */
package com.melvebex.app

import android.content.Context
import android.content.SharedPreferences

import java.util.UUID

/** SharedPreferences wrapper. */
object Prefs {
  private const val KEY_FREE_USED = "free_used"
  private const val KEY_TUTORIAL_SEEN = "tutorial_seen"

  /**
   * Renaming the file name or any key strands values already saved on installed devices; the
   * public ones can also be used outside this object.
   */
  const val PREFS_NAME = "livewall"
  const val KEY_VIDEO_PATH = "video_path"
  private const val KEY_VIDEO_NAME = "video_name"
  const val KEY_COLOR = "color"
  private const val KEY_LICENSE_KEY = "license_key"
  const val KEY_LICENSE_TOKEN = "license_token"
  private const val KEY_LICENSE_INFO = "license_info"
  private const val KEY_LAST_PING = "last_ping"
  private const val KEY_CHECKOUT_UNTIL = "checkout_until"
  private const val KEY_LAST_REFRESH = "license_refresh"
  private const val KEY_INSTALL_ID = "install_id"
  private const val KEY_THEME = "theme"
  private const val KEY_PRICES = "prices"

  fun prefs(c: Context): SharedPreferences =
    c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  /**
   * Path and name go through one editor, so they are saved together or not at all.
   */
  fun setVideo(c: Context, path: String, name: String) =
    prefs(c).edit().putString(KEY_VIDEO_PATH, path).putString(KEY_VIDEO_NAME, name).apply()

  fun getVideoPath(c: Context): String? = prefs(c).getString(KEY_VIDEO_PATH, null)
  fun getVideoName(c: Context): String? = prefs(c).getString(KEY_VIDEO_NAME, null)

  // First-run tutorial.
  fun isTutorialSeen(c: Context): Boolean = prefs(c).getBoolean(KEY_TUTORIAL_SEEN, false)
  fun setTutorialSeen(c: Context) = prefs(c).edit().putBoolean(KEY_TUTORIAL_SEEN, true).apply()

  // Day of the last ping.
  fun getLastPing(c: Context): String? = prefs(c).getString(KEY_LAST_PING, null)
  fun setLastPing(c: Context, day: String) = prefs(c).edit().putString(KEY_LAST_PING, day).apply()

  // Premium: the license key, the device token and its display info (see Premium.kt).
  fun getLicenseKey(c: Context): String? = prefs(c).getString(KEY_LICENSE_KEY, null)
  fun getLicenseToken(c: Context): String? = prefs(c).getString(KEY_LICENSE_TOKEN, null)
  fun getLicenseInfo(c: Context): String? = prefs(c).getString(KEY_LICENSE_INFO, null)
  /**
   * A null key is stored as a removal, so a token can be kept with no license key; Premium.store
   * falls back to the already stored key before calling this.
   */
  fun setLicense(c: Context, key: String?, token: String, info: String) = prefs(c).edit()
    .putString(KEY_LICENSE_KEY, key).putString(KEY_LICENSE_TOKEN, token)
    .putString(KEY_LICENSE_INFO, info).apply()
  /**
   * Only the token is dropped: the key and info stay, so the next Premium.refresh still posts to
   * /api/license/check, while active() turns false.
   */
  fun clearLicenseToken(c: Context) = prefs(c).edit().remove(KEY_LICENSE_TOKEN).apply()

  // One-time free video change + the last colour.
  fun isFreeUsed(c: Context): Boolean = prefs(c).getBoolean(KEY_FREE_USED, false)
  fun setFreeUsed(c: Context) = prefs(c).edit().putBoolean(KEY_FREE_USED, true).apply()
  fun getColor(c: Context): ColorFx.Color = ColorFx.Color.decode(prefs(c).getString(KEY_COLOR, null))
  fun setColor(c: Context, color: ColorFx.Color) = prefs(c).edit().putString(KEY_COLOR, color.encode()).apply()

  // App theme name, "violet" by default.
  fun getTheme(c: Context): String = prefs(c).getString(KEY_THEME, null) ?: ColorFx.DEFAULT_THEME
  fun setTheme(c: Context, name: String) = prefs(c).edit().putString(KEY_THEME, name).apply()

  // Cached price table (JSON).
  fun getPrices(c: Context): String? = prefs(c).getString(KEY_PRICES, null)
  fun setPrices(c: Context, json: String) = prefs(c).edit().putString(KEY_PRICES, json).apply()

  // Checkout time stamp (epoch ms).
  fun getCheckoutUntil(c: Context): Long = prefs(c).getLong(KEY_CHECKOUT_UNTIL, 0L)
  fun setCheckoutUntil(c: Context, t: Long) = prefs(c).edit().putLong(KEY_CHECKOUT_UNTIL, t).apply()

  // Epoch ms of the last online re-validation (see Premium.refreshDue).
  fun getLastRefresh(c: Context): Long = prefs(c).getLong(KEY_LAST_REFRESH, 0L)
  fun setLastRefresh(c: Context, t: Long) = prefs(c).edit().putLong(KEY_LAST_REFRESH, t).apply()

  // Random per-install id, created and saved on first use.
  fun getInstallId(c: Context): String {
    val p = prefs(c)
    // The UUID becomes 32 hex characters once its dashes are stripped. Premium.deviceId hashes
    // this id when the Android ID is unusable, so clearing it changes the device id.
    return p.getString(KEY_INSTALL_ID, null) ?: UUID.randomUUID().toString()
      .replace("-", "").also { p.edit().putString(KEY_INSTALL_ID, it).apply() }
  }
}
