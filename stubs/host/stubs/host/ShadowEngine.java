/*
 * Stand-in for the wallpaper host's side of WallpaperService.Engine: Robolectric attaches no
 * engine, so isPreview() answers from a flag that the host sets instead of the system.
 */
package stubs.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WallpaperService.Engine.class, isInAndroidSdk = false)
public class ShadowEngine {
	public static volatile boolean preview = false;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}
}
