/*
 * A TextView that draws in one FontType font, read as an int from the custom_font attribute with
 * RobotoRegular when it is missing. FontLoader resolves the font, and the public setFont replaces
 * it later.
 */
package es.lorroto.hallelujah.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import es.lorroto.hallelujah.R;
import es.lorroto.hallelujah.fonts.FontLoader;
import es.lorroto.hallelujah.fonts.FontType;

public class FontView extends AppCompatTextView {

    public FontView(Context context) {
        this(context, null);
        // Default font
        setFont(FontType.RobotoRegular);
    }
    public FontView(Context context, AttributeSet attrs) {
        // Defaults come from the theme's fontViewStyle attribute, so a theme can set custom_font
        // for every FontView at once.
        this(context, attrs, R.attr.fontViewStyle);
    }

    public FontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontView, defStyle, 0);
        // parse font type
        int font = a.getInt(R.styleable.FontView_custom_font, FontType.RobotoRegular.ordinal());
        setFont(font);
        a.recycle();
    }

    private void setFont(int font) {
        // Ordinals outside FontType.values() throw ArrayIndexOutOfBoundsException.
        setTypeface(FontLoader.getTypeface(getContext(), FontType.values()[font]));
    }

    public void setFont(FontType type) {
        setTypeface(FontLoader.getTypeface(getContext(), type));
    }

}
