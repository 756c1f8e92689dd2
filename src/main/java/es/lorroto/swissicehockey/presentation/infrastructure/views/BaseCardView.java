/*
 * Abstract card widget that inflates a shared card layout with header, content and footer areas,
 * binds its child views through ButterKnife, and leaves subclasses to fill the content area and
 * render a view model. Each constructor runs init, which inflates the layout and calls
 * onFinishInflate. That method binds the views and then calls the subclass hooks
 * inflateContentViews and setupViews, in that order. Later, setData stores the model and calls
 * setView. The header and footer setters show or hide their section based on the text they
 * receive, and initSocialButtons wires optional social buttons to a listener.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.views.IconView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;

abstract public class BaseCardView extends RelativeLayout {
    /**
     * Receives card clicks; subclasses such as the empty card forward their section clicks here,
     * and it may be null.
     */
    protected OnCardClickListener mOnRowClickListener;
    /**
     * Holds the model last passed to setData; it is null until then, so setView implementations
     * check it.
     */
    protected BaseCardViewModel mData;
    /**
     * Filled by ButterKnife.bind in onFinishInflate; each typed binding is optional, so a view
     * missing from the layout leaves its field null, which is why several setters check for null
     * first.
     */
    @BindView(R.id.card_view)
    protected CardView mCardView;
    @BindView(R.id.card_header)
    protected ViewGroup mHeaderViewGroup;
    @BindView(R.id.card_content)
    protected ViewGroup mContentViewGroup;
    @BindView(R.id.card_footer)
    protected ViewGroup mFooterViewGroup;
    @BindView(R.id.card_header_title)
    protected TextView mHeaderTvTitle;
    @BindView(R.id.card_header_subtitle)
    protected TextView mHeaderTvSubtitle;
    @BindView(R.id.card_footer_text)
    protected TextView mFooterTvText;
    @BindView(R.id.card_footer_icon)
    protected ImageView mFooterIcon;
    @BindView(R.id.card_header_icon)
    protected ImageView headerIcon;
    /**
     * The social views are looked up without a type check and may be null; initSocialButtons skips
     * any that are.
     */
    @BindView(R.id.social_info)
    protected View mSocialInfoView;
    @BindView(R.id.view_social_facebook)
    protected View mFacebookButton;
    @BindView(R.id.view_social_instagram)
    protected View mInstagramButton;
    @BindView(R.id.view_social_twitter)
    protected View mTwitterButton;
    @BindView(R.id.view_social_youtube)
    protected View mYoutubeButton;
    /**
     * Read when a social button is clicked, not when it is wired, so a listener set after
     * initSocialButtons still receives the clicks.
     */
    protected OnSocialLinkClickListener socialListener;

    public void setOnRowClickListener(OnCardClickListener listener) {
        mOnRowClickListener = listener;
    }

    public void setOnSocialLinkClickListener(OnSocialLinkClickListener listener) {
        socialListener = listener;
    }

    public BaseCardView(Context context) {
        super(context);
        init();
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs inside every constructor, before any subclass field initializers. The card is made
     * clickable and focusable so that onTouchEvent's performClick reaches a click listener, and
     * onFinishInflate is called directly right after inflating into this view.
     */
    protected void init() {
        setClickable(true);
        setFocusable(true);
        inflate(getContext(), R.layout.base_cardview, this);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because inflateContentViews uses mContentViewGroup and
        // setupViews may read bound views. Since this runs during the superclass constructor,
        // subclass fields with initializers are assigned only after these hooks return.
        ButterKnife.bind(this);
        inflateContentViews();
        setupViews();
        // Below Lollipop the card adds padding so that its content does not overlap the rounded
        // corners.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mCardView.setPreventCornerOverlap(true);
        }
    }

    protected abstract void inflateContentViews();

    public BaseCardViewModel getData() {
        return mData;
    }

    /**
     * Setting a model always re-renders through setView; passing null stores null and still calls
     * setView.
     */
    public void setData(BaseCardViewModel data) {
        mData = data;
        setView();
    }

    protected abstract void setView();

    /**
     * Clears the content area first, so repeated calls replace content instead of stacking it.
     * Inflating with attachToRoot false applies the group's layout params without adding the view;
     * addView then adds it once.
     */
    protected void setContentLayout(int layoutId) {
        mContentViewGroup.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(layoutId, mContentViewGroup, false);
        mContentViewGroup.addView(contentView);
    }

    /**
     * Replaces the header contents with the given layout; the returned view is the header
     * container.
     */
    protected View setHeaderLayout(int layoutId) {
        mHeaderViewGroup.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutId, mHeaderViewGroup, false);
        mHeaderViewGroup.addView(v);
        return mHeaderViewGroup;
    }

    protected void setFooterLayout(int layoutId) {
        mFooterViewGroup.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutId, mFooterViewGroup, true);
        mFooterViewGroup.addView(v);
    }

    protected abstract void setupViews();

    public void showHeader() {
        mHeaderViewGroup.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        mHeaderViewGroup.setVisibility(View.GONE);
    }

    /**
     * The title is set only when the title view was bound, and the header is then shown even for
     * an empty title.
     */
    public void setHeaderTitle(String title) {
        if (mHeaderTvTitle != null) {
            mHeaderTvTitle.setText(title);
            showHeader();
        }
    }

    public void setHeaderGravity(int gravity) {
        if (mHeaderTvTitle != null) {
            mHeaderTvTitle.setGravity(gravity);
        }
    }

    /**
     * A null or empty subtitle hides the subtitle view with GONE so it takes no space; for example
     * "" hides it and "Round 3" shows it.
     */
    public void setHeaderSubtitle(String subtitle) {
        if (mHeaderTvSubtitle != null) {
            mHeaderTvSubtitle.setText(subtitle);
            if (TextUtils.isEmpty(subtitle)) {
                mHeaderTvSubtitle.setVisibility(View.GONE);
            } else {
                mHeaderTvSubtitle.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setHeaderBackground(@DrawableRes int drawableId) {
        mHeaderViewGroup.setBackgroundResource(drawableId);
    }

    public void showFooter() {
        mFooterViewGroup.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        mFooterViewGroup.setVisibility(View.GONE);
    }

    /**
     * Passes -1, the sentinel for keeping the current text color.
     */
    public void setFooterText(String text) {
        setFooterText(text, -1);
    }

    public void setFooterText(@StringRes int textResId) {
        setFooterText(textResId, -1);
    }

    /**
     * Resolves the string through the application context, then follows the String overload.
     */
    public void setFooterText(@StringRes int textResId, @ColorRes int colorResId) {
        setFooterText(App.getAppContext().getString(textResId), colorResId);
    }

    /**
     * Empty or null text hides the whole footer and any other text shows it. The color is applied
     * first either way, so setFooterText("", colorRes) recolors a footer that then gets hidden.
     */
    public void setFooterText(String text, @ColorRes int colorResId) {
        mFooterTvText.setText(text);
        setFooterTextColor(colorResId);
        if (TextUtils.isEmpty(text)) {
            hideFooter();
        } else {
            showFooter();
        }
    }

    public void setFooterSpannableText(SpannableString text) {
        setFooterSpannableText(text, -1);
    }

    /**
     * Follows the same visibility rule as the plain-text overload; BufferType.SPANNABLE stores the
     * text as a Spannable so its spans can still be changed.
     */
    public void setFooterSpannableText(SpannableString text, @ColorRes int colorResId) {
        mFooterTvText.setText(text, TextView.BufferType.SPANNABLE);
        setFooterTextColor(colorResId);
        if (TextUtils.isEmpty(text)) {
            hideFooter();
        } else {
            showFooter();
        }
    }

    /**
     * Only values above -1 are resolved as color resources, and -1 leaves the color unchanged.
     */
    public void setFooterTextColor(@ColorRes int colorResId) {
        if (colorResId > -1) {
            int color = getResources().getColor(colorResId);
            mFooterTvText.setTextColor(color);
        }
    }

    public void setFooterBackground(@DrawableRes int drawableId) {
        mFooterViewGroup.setBackgroundResource(drawableId);
    }

    public void setFooterIcon(@DrawableRes int drawableResId) {
        setFooterIcon(drawableResId, -1);
    }

    /**
     * Makes the footer icon visible each time an icon is set; hideFooterIcon undoes this.
     */
    public void setFooterIcon(@DrawableRes int drawableResId, @ColorRes int colorResId) {
        mFooterIcon.setImageResource(drawableResId);
        setFooterIconColor(colorResId);
        mFooterIcon.setVisibility(View.VISIBLE);
    }

    public void setHeaderIcon(@DrawableRes int drawableResId) {
        setHeaderIcon(drawableResId, -1);
    }

    public void setHeaderIcon(@DrawableRes int drawableResId, @ColorRes int colorResId) {
        headerIcon.setImageResource(drawableResId);
        headerIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the header icon at once, then has Glide load a scaled image from the URL into it. The
     * load caches the source on disk, fits the image inside the view, fades it in, and uses the
     * team placeholder when the model is null. Loading through the application context ties the
     * request to the application rather than to this view.
     */
    public void setHeaderIcon(String urlAsString) {
        headerIcon.setVisibility(View.VISIBLE);
        Glide.with(App.getAppContext())
             .load(ScaledImage.fromURL(urlAsString))
             .diskCacheStrategy(DiskCacheStrategy.SOURCE)
             .fitCenter()
             .fallback(R.drawable.team_placeholder)
             .animate(R.anim.fade_in)
             .into(headerIcon);
    }

    /**
     * Requires the footer icon to be an IconView; with any other ImageView the cast throws
     * ClassCastException whenever a color above -1 is given.
     */
    private void setFooterIconColor(@ColorRes int colorResId) {
        if (colorResId > -1) {
            int color = getResources().getColor(colorResId);
            ((IconView) mFooterIcon).setIconColor(color);
        }
    }

    public void hideFooterIcon() {
        mFooterIcon.setVisibility(View.GONE);

    }

    /**
     * No-op default that subclasses may override.
     */
    public void onViewRecycled() {
    }

    public void onViewAttachedToWindow() {
    }

    /**
     * Resolves through the application context, not this view's context.
     */
    public String getString(int textResId) {
        return App.getAppContext().getString(textResId);
    }

    /**
     * Every ACTION_UP becomes a click through performClick, wherever the gesture moved; all other
     * actions get the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return performClick();
        }
        return super.onTouchEvent(event);
    }

    /**
     * All four strings must be non-null, because isEmpty is called on each. A button is shown and
     * wired only when its string is non-empty and its view was bound, and the container appears
     * once at least one button is shown. For example, ("fb", "", "", "") shows only the Facebook
     * button and the container.
     */
    protected void initSocialButtons(final String facebook, final String instagram, final String twitter, final String youtube) {
        boolean visible = false;
        if (!facebook.isEmpty() && mFacebookButton != null) {
            visible = true;
            mFacebookButton.setVisibility(View.VISIBLE);
            // The lambda captures the link at wiring time but reads socialListener at click time.
            mFacebookButton.setOnClickListener((OnClickListener) view -> {
                if (socialListener != null) {
                    socialListener.onFacebookClick(mFacebookButton, facebook);
                }
            });
        }
        if (!instagram.isEmpty() && mInstagramButton != null) {
            visible = true;
            mInstagramButton.setVisibility(View.VISIBLE);
            mInstagramButton.setOnClickListener((OnClickListener) view -> {
                if (socialListener != null) {
                    socialListener.onInstagramClick(mInstagramButton, instagram);
                }
            });
        }
        if (!twitter.isEmpty() && mTwitterButton != null) {
            visible = true;
            mTwitterButton.setVisibility(View.VISIBLE);
            mTwitterButton.setOnClickListener((OnClickListener) view -> {
                if (socialListener != null) {
                    socialListener.onTwitterClick(mTwitterButton, twitter);
                }
            });
        }
        if (!youtube.isEmpty() && mYoutubeButton != null) {
            visible = true;
            mYoutubeButton.setVisibility(View.VISIBLE);
            mYoutubeButton.setOnClickListener((OnClickListener) view -> {
                if (socialListener != null) {
                    socialListener.onYoutubeClick(mYoutubeButton, youtube);
                }
            });
        }
        if (visible && mSocialInfoView != null) {
            mSocialInfoView.setVisibility(View.VISIBLE);
        }
    }
}
