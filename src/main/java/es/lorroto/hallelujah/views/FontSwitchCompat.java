/*
 * A SwitchCompat whose typeface is picked from FontType. It reads custom_font as a string from its
 * own styleable, parses it to an ordinal, and lets FontLoader resolve it.
 */
package es.lorroto.hallelujah.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import es.lorroto.hallelujah.R;
import es.lorroto.hallelujah.fonts.FontLoader;
import es.lorroto.hallelujah.fonts.FontType;

public class FontSwitchCompat extends SwitchCompat {

    public FontSwitchCompat(Context context) {
        // Whatever font the style supplies, the next line then sets RobotoRegular for a switch
        // built from code.
        this(context, null);
        // Default font
        setFont(FontType.RobotoRegular);
    }

    public FontSwitchCompat(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.fontViewStyle);
    }

    public FontSwitchCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontSwitchCompat, defStyle, 0);
        // parse font type
        String font = a.getString(R.styleable.FontSwitchCompat_custom_font);
        // With no attribute the switch keeps SwitchCompat's own typeface, and "2" selects
        // FontType.values()[2]. A non-numeric string makes parseInt throw NumberFormatException.
        if(!TextUtils.isEmpty(font))  setFont(Integer.parseInt(font));
        a.recycle();
    }

    private void setFont(int font) {
        // An ordinal out of range throws ArrayIndexOutOfBoundsException.
        setTypeface(FontLoader.getTypeface(getContext(), FontType.values()[font]));
    }

    public void setFont(FontType type) {
        setTypeface(FontLoader.getTypeface(getContext(), type));
    }

}
