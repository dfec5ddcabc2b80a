// Stand-in for an Android 16 platform class that android-all 15 lacks. Robolectric 4.18.1's
// ShadowWallpaperManager names it in a method signature, so without it no WallpaperManager call
// can run on SDK 35. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
