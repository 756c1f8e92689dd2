/*
 * Shows a match score as a home value, a separator and an away value, styled from XML attributes.
 * The three-argument constructor reads the font, size and color from the ScoreView styleable. Then
 * init inflates the layout and runs onFinishInflate, which binds the three text views and applies
 * the font and color to each. After that, setScore or the per-side setters fill in the values,
 * setEmpty blanks both sides behind a dash, and setLiveEnabled starts or stops the separator
 * blink.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.fonts.FontLoader;
import es.lorroto.hallelujah.fonts.FontType;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ViewAnimations;

public class ScoreView extends LinearLayout {
    @BindView(R.id.match_home_score)
    public TextView tvHomeScore;

    @BindView(R.id.match_away_score)
    public TextView tvAwayScore;

    @BindView(R.id.score_separator)
    public TextView tvScoreSeparator;

    private final FontType fontType;
    private final int textSize;
    private final int textColor;

    public ScoreView(Context context) {
        this(context, null, 0);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView, defStyle, 0);

        // Styleable indices: 0 = text size, 1 = text color, 2 = font type
        int fontType = a.getInt(2, FontType.PAGRevolution.ordinal());
        // The attribute holds an enum ordinal, and PAGRevolution is used when it is absent; a
        // value outside FontType's range makes this array lookup throw
        // ArrayIndexOutOfBoundsException.
        this.fontType = FontType.values()[fontType];
        this.textSize = a.getDimensionPixelSize(0, -1);
        this.textColor = a.getColor(1, getResources().getColor(R.color.black));

        // All three reads must come before recycle, which hands the array back to the framework.
        a.recycle();

        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.view_score, this);
        // Called by hand so the fields are bound and styled as soon as the layout is attached,
        // including when the view is built in code.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        Typeface typeface = FontLoader.getTypeface(getContext(), fontType);
        this.tvHomeScore.setTypeface(typeface);
        this.tvAwayScore.setTypeface(typeface);
        this.tvScoreSeparator.setTypeface(typeface);

        this.tvHomeScore.setTextColor(textColor);
        this.tvAwayScore.setTextColor(textColor);
        this.tvScoreSeparator.setTextColor(textColor);
    }

    public void setScore(String score) {
        try {
            // Expects "home:away". For "3:1" both sides update, and ":1" gives home "0" and away
            // "1". "3:" splits into one part because split drops trailing empty strings, so
            // nothing changes, as with "1:2:3". A null score throws inside the try and is only
            // logged.
            String[] scoreSplit = score.split(":");

            if (scoreSplit.length == 2) {
                setHomeScore(scoreSplit[0]);
                setAwayScore(scoreSplit[1]);
            }
        } catch (Exception e) {
            Logg.stackTrace(e);
        }
    }

    public void setHomeScore(String score) {
        tvHomeScore.setText(TextUtils.isEmpty(score) ? "0" : score);
        // Restores the colon in case setEmpty left a dash.
        tvScoreSeparator.setText(":");
    }

    public void setAwayScore(String score) {
        tvAwayScore.setText(TextUtils.isEmpty(score) ? "0" : score);
        tvScoreSeparator.setText(":");
    }

    public void setLiveEnabled(boolean isLive) {
        if (isLive) {
            ViewAnimations.fadeBlink(tvScoreSeparator);
        } else {
            ViewAnimations.stop(tvScoreSeparator);
        }
    }

    /**
     * Stops the blink first so an empty score never pulses, then shows a lone dash between the
     * blank sides.
     */
    public void setEmpty() {
        setLiveEnabled(false);
        tvHomeScore.setText("");
        tvAwayScore.setText("");
        tvScoreSeparator.setText("-");
    }
}
