/*
 * Keeps Typefaces loaded from assets, keyed by asset path, so each font file is normally loaded
 * once.
 */
package es.lorroto.hallelujah.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public class FontCache {
    /**
     * Weak keys let an entry drop once its key string is no longer strongly held; the font is then
     * loaded again.
     */
    private static Map<String, Typeface> fontCache = new WeakHashMap<>();

    public static Typeface getTypeface(Context context, String font){
        Typeface tf = fontCache.get(font);
        if (tf == null) {
            try {
                Log.d("FontCache", "loading " + font);
                tf = Typeface.createFromAsset(context.getAssets(), font);
            }
            catch (Exception e) {
                // A failed load returns null and caches nothing, so the next call tries again.
                return null;
            }
            fontCache.put(font, tf);
        }
        return tf;
    }
}
