/*
 * An EditText that draws its text in a font picked from the FontType enum and turned into a
 * Typeface by FontLoader. The font comes from the custom_font attribute of the FontView styleable,
 * with RobotoRegular as the fallback, and the public setFont can change it later.
 */
package es.lorroto.hallelujah.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import es.lorroto.hallelujah.R;
import es.lorroto.hallelujah.fonts.FontLoader;
import es.lorroto.hallelujah.fonts.FontType;

public class FontEdit extends AppCompatEditText {

    public FontEdit(Context context) {
        this(context, null);
        // Default font
        setFont(FontType.RobotoRegular);
    }

    public FontEdit(Context context, AttributeSet attrs) {
        // The platform editTextStyle is the default style, so the view keeps the standard
        // edit-text look from the theme.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FontEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontView, defStyle, 0);
        // parse font type
        int font = a.getInt(R.styleable.FontView_custom_font, FontType.RobotoRegular.ordinal());
        setFont(font);
        // recycle hands the TypedArray back to the framework, so it must come after every read
        // from it.
        a.recycle();
    }

    private void setFont(int font) {
        // The int is an ordinal into FontType.values(); any value outside 0 to length-1 throws
        // ArrayIndexOutOfBoundsException.
        setTypeface(FontLoader.getTypeface(getContext(), FontType.values()[font]));
    }

    public void setFont(FontType type) {
        setTypeface(FontLoader.getTypeface(getContext(), type));
    }
}
