/*
 * Maps each FontType to an asset font file name and loads it through FontCache, so repeated
 * lookups of one font share a Typeface.
 */
package es.lorroto.hallelujah.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface getTypeface(final Context context, final FontType font){

        String fontSstring = "";
        switch (font){
            case KevitBold:
                fontSstring = "KievitOT-Bold.otf";
                break;
            case KevitRegular:
                fontSstring = "KievitOT-Regular.otf";
                break;
            case PAGRevolution:
                fontSstring = "PAGRevolucion.otf";
                break;
            case RobotoRegular:
                fontSstring = "Roboto-Regular.ttf";
                break;
            default:
                fontSstring = "Roboto-Regular.otf";
                break;
        }
        // Null when the asset cannot be loaded, since FontCache returns null on failure.
        Typeface typeface = FontCache.getTypeface(context,fontSstring);
        return typeface;
    }
}
