/*
 * Caches typefaces by asset path, so each font file is read once per process.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {
	// One typeface per asset path, loaded on first use.
	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static Typeface getTypeface(Context context, String path) {
		Typeface typeface = typefaces.get(path);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), path);
			typefaces.put(path, typeface);
		}
		return typeface;
	}
}
