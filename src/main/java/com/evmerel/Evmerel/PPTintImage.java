/*
 * Static helpers that multiply a color into a view's drawable. Each sets a MULTIPLY color filter
 * on the drawable it already has, then assigns that same drawable back to the view.
 */
package com.evmerel.Evmerel;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class PPTintImage {

    /**
     * The icon must already hold a drawable, because its filter is set without a null check.
     */
    public static void tintImageView(ImageView icon, int color) {
        Drawable drawable = icon.getDrawable();
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        icon.setImageDrawable(drawable);
    }

    /**
     * The view must have a background drawable for the filter call to succeed.
     */
    public static void tintViewBackground(View view, int color) {
        Drawable drawable = view.getBackground();
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        ViewCompat.setBackground(view, drawable);
    }

    public static void tintImageButton(ImageButton button, int color) {
        Drawable drawable = button.getDrawable();
        // A button with no drawable is left as it is.
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            button.setImageDrawable(drawable);
        }
    }

}
