package com.evmerel.Evmerel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import org.json.JSONObject;

/**
 * Colours and fonts of the module's screens, read from the "appearance" object of the fanzone
 * configuration. Every value that the configuration does not give keeps its default, so the
 * screens can read the fields before FNPFanzone was ever configured.
 */
public class FNPAppearanceController {

    // Defaults: light text on a dark background, a light blue for links and titles, and a red for
    // buttons that carries both light and dark text.
    static final int FNPAppearanceDefaultForegroundColor = 0xFFFFFFFF;
    static final int FNPAppearanceDefaultBackgroundColor = 0xFF1E1E1E;
    static final int FNPAppearanceDefaultHighlightColor  = 0xFF4FC3F7;
    static final int FNPAppearanceDefaultButtonColor     = 0xFFD32F2F;

    private static FNPAppearanceController sharedInstance = null;

    public int foregroundColor = FNPAppearanceDefaultForegroundColor;
    public int backgroundColor = FNPAppearanceDefaultBackgroundColor;
    public int highlightColor = FNPAppearanceDefaultHighlightColor;
    public int buttonColor = FNPAppearanceDefaultButtonColor;

    public Typeface regularFont = Typeface.DEFAULT;
    public Typeface boldFont = Typeface.DEFAULT_BOLD;

    /**
     * Drawable resource shown on the event screen in place of the copyright line; 0 shows none.
     */
    public int eventScreenImageId = 0;

    /**
     * Image name of the sponsor of the fanzone element that opened the event screen, resolved by
     * FNPFanzone.loadFanzoneImage; null or "" shows none.
     */
    public String eventScreenSponsorImageName = null;

    public static FNPAppearanceController sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FNPAppearanceController();
        }
        return sharedInstance;
    }

    private FNPAppearanceController() {
    }

    /**
     * Reads the colours and fonts again from the current fanzone configuration. Colours are colour
     * strings ("#RRGGBB" or "#AARRGGBB"); fonts are names of font files in the app's assets. A
     * missing or unreadable value falls back to the default.
     */
    public void updateConfiguration(Context context) {
        JSONObject appearance = FNPFanzone.sharedInstance().getAppearanceConfiguration();

        foregroundColor = colorForKey(appearance, FNPFanzone.FNPFanzoneConfigKeyForegroundColor, FNPAppearanceDefaultForegroundColor);
        backgroundColor = colorForKey(appearance, FNPFanzone.FNPFanzoneConfigKeyBackgroundColor, FNPAppearanceDefaultBackgroundColor);
        highlightColor = colorForKey(appearance, FNPFanzone.FNPFanzoneConfigKeyHighlightColor, FNPAppearanceDefaultHighlightColor);
        buttonColor = colorForKey(appearance, FNPFanzone.FNPFanzoneConfigKeyButtonColor, FNPAppearanceDefaultButtonColor);

        regularFont = fontForKey(context, appearance, FNPFanzone.FNPFanzoneConfigKeyRegularFontName, Typeface.DEFAULT);
        boldFont = fontForKey(context, appearance, FNPFanzone.FNPFanzoneConfigKeyBoldFontName, Typeface.DEFAULT_BOLD);
    }

    private static int colorForKey(JSONObject appearance, String key, int defaultColor) {
        if (appearance == null) return defaultColor;
        String value = appearance.optString(key, "");
        if (value.isEmpty()) return defaultColor;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            Log.e("FNPAppearanceController", "Invalid color '" + value + "' for " + key + ".");
            return defaultColor;
        }
    }

    private static Typeface fontForKey(Context context, JSONObject appearance, String key, Typeface defaultFont) {
        if (appearance == null || context == null) return defaultFont;
        String name = appearance.optString(key, "");
        if (name.isEmpty()) return defaultFont;
        try {
            return Typeface.createFromAsset(context.getAssets(), name);
        } catch (RuntimeException e) {
            Log.e("FNPAppearanceController", "Font asset '" + name + "' not found for " + key + ".");
            return defaultFont;
        }
    }
}
