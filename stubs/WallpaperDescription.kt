package android.app.wallpaper

/**
 * Stand-in for Android 16's WallpaperDescription, which Robolectric 4.18.1's WallpaperManager shadow
 * names in its methods. SDK 35's android-all lacks it, and without it WallpaperManager can't load
 * under Robolectric at all. Nothing calls it.
 */
class WallpaperDescription
