package android.app.wallpaper;

/**
 * Host gap, not the app's class: Robolectric 4.18.1 at sdk 35 names this API 36 class in its
 * WallpaperManager shadow, so any wallpaper call needs it on the class path.
 */
public final class WallpaperDescription {
}
