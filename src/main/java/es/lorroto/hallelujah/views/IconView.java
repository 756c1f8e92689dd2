/*
 * An image view that tints its drawable through a SRC_IN colour filter, using the iconColor
 * attribute or black when it is absent. It can also load its image from a URL with Glide.
 */
package es.lorroto.hallelujah.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.R;

public class IconView extends AppCompatImageView {

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.iconViewStyle);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconView, defStyle, 0);
        int iconColor = a.getColor(R.styleable.IconView_iconColor, Color.BLACK);
        // SRC_IN keeps the drawable's alpha and fills every visible pixel with iconColor, so an
        // icon on a transparent background becomes a solid shape of that colour.
        setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));

        a.recycle();

        Log.d("", "");
    }
    public void setIconColor(int color){
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setIconUrl(String url){
        // Glide loads asynchronously, scales the image to fit inside the view, fades it in and
        // caches the source download on disk.
        Glide.with(getContext())
          .load(url)
          .fitCenter()
          .crossFade()
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .into(this);
    }

    public void setIconUrlAndColor(String iconUrl, int customColor) {
        // The filter belongs to the view, so it also tints the image that Glide delivers
        // afterwards.
        setIconColor(customColor);
        setIconUrl(iconUrl);
    }
}
