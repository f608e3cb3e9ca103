// Fills a gap of the host: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which
// android-all 15 lacks, so WallpaperManager can't load without it.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

	public SparseArray<Rect> getCropHints() {
		return null;
	}
}
