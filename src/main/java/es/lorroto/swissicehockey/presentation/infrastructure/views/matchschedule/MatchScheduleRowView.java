/*
 * Renders one match row in a schedule list: team logos or names, either the date and time or the
 * score, and a status badge. Construction inflates the layout and binds the fields. setData then
 * takes a MatchScheduleRowModel, loads both logos through Glide and picks which block to show from
 * the match status. It also installs a click handler that passes the current model to the row
 * listener. The model stays in data so that getData and onAttachedToWindow can reuse it after
 * setData.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchStatusBadgeView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchViewUtils;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

public class MatchScheduleRowView extends RelativeLayout implements RowViewInterface {

    @BindView(R.id.match_score_container)
    public View scoreLayout;

    @BindView(R.id.match_home_logo)
    public ImageView imgHomeLogo;

    @BindView(R.id.match_home_score)
    public FontView tvHomeScore;

    @BindView(R.id.match_home_name)
    public FontView tvHomeName;

    @BindView(R.id.match_away_logo)
    public ImageView imgAwayLogo;

    @BindView(R.id.match_away_score)
    public FontView tvAwayScore;

    @BindView(R.id.match_away_name)
    public FontView tvAwayName;

    @BindView(R.id.score_separator)
    public FontView tvScoreSeparator;

    @BindView(R.id.match_datetime_container)
    public View datetimeLayout;

    @BindView(R.id.match_date)
    public FontView tvDate;

    @BindView(R.id.match_time)
    public FontView tvTime;

    @BindView(R.id.match_info_status_badge)
    protected MatchStatusBadgeView statusBadge;

    /**
     * Null until setData runs and replaced on every call, so a reused row always reports its
     * latest match.
     */
    protected MatchScheduleRowModel data;
    private OnRowClickListener mOnRowClickListener;

    public void setOnRowClickListener(OnRowClickListener mOnRowClickListener) {
        this.mOnRowClickListener = mOnRowClickListener;
    }

    public MatchScheduleRowView(Context context) {
        super(context);
        init();
    }

    public MatchScheduleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchScheduleRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.league_schedule_entry_item, this);
        // Called by hand so the fields are bound right after the layout is attached, including
        // when the row is built in code.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public MatchScheduleRowModel getData() {
        return data;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reruns the live check with the last model each time the row is reattached; before any
        // setData call, the model passed is null.
        MatchViewUtils.startBlinkingIfLive(data, tvScoreSeparator);
    }

    @Override
    public void setData(BaseRowViewModel data) {
        // Throws ClassCastException if given any other row model type.
        this.data = (MatchScheduleRowModel) data;

        // freeMemory counts the free bytes within the heap already allocated. With under
        // 10,000,000 free, the logos skip Glide's memory cache and load without the fade-in.
        boolean fewMemory = Runtime.getRuntime().freeMemory() < 10000000;

        RequestManager manager = Glide.with(getContext());

        // Both logo requests cache on disk in every case and fall back to team_placeholder if the
        // load fails.
        DrawableRequestBuilder<String> reqHomeTeam = manager
                .load(ScaledImage.fromURL(this.data.getHomeTeam().getLogoUrl()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (fewMemory) {
            reqHomeTeam.skipMemoryCache(true);
        } else {
            reqHomeTeam.animate(R.anim.fade_in);
        }
        reqHomeTeam.error(R.drawable.team_placeholder)
                .into(imgHomeLogo);

        DrawableRequestBuilder<String> reqAwayTeam = manager
                .load(ScaledImage.fromURL(this.data.getAwayTeam().getLogoUrl()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (fewMemory) {
            reqAwayTeam.skipMemoryCache(true);
        } else {
            reqAwayTeam.animate(R.anim.fade_in);
        }
        reqAwayTeam.error(R.drawable.team_placeholder)
                .into(imgAwayLogo);

        // A name shows only for a side without a logo URL. With both URLs empty, both names show.
        // With only this side's URL empty, its name shows and its placeholder is set directly. A
        // side with a URL hides its name.
        if (TextUtils.isEmpty(this.data.getHomeTeam().getLogoUrl()) && TextUtils.isEmpty(this.data.getAwayTeam().getLogoUrl())) {
            tvHomeName.setText(this.data.getHomeTeam().getName());
            tvHomeName.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(this.data.getHomeTeam().getLogoUrl())) {
            tvHomeName.setText(this.data.getHomeTeam().getName());
            tvHomeName.setVisibility(View.VISIBLE);

            imgHomeLogo.setImageResource(R.drawable.team_placeholder);
        } else {
            tvHomeName.setVisibility(View.GONE);
        }

        // Same rule for the away side.
        if (TextUtils.isEmpty(this.data.getHomeTeam().getLogoUrl()) && TextUtils.isEmpty(this.data.getAwayTeam().getLogoUrl())) {
            tvAwayName.setText(this.data.getAwayTeam().getName());
            tvAwayName.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(this.data.getAwayTeam().getLogoUrl())) {
            tvAwayName.setText(this.data.getAwayTeam().getName());
            tvAwayName.setVisibility(View.VISIBLE);

            imgAwayLogo.setImageResource(R.drawable.team_placeholder);
        } else {
            tvAwayName.setVisibility(View.GONE);
        }

        MatchStatusType matchStatusType = this.data.getMatchStatusType();
        // ordinal() <= 0 matches only the first declared MatchStatusType constant. That status,
        // null, cancelled and shifted matches show when they start; every other status shows the
        // score.
        if (matchStatusType == null
                || matchStatusType.ordinal() <= 0
                || matchStatusType == MatchStatusType.GameCancelled
                || matchStatusType == MatchStatusType.GameShifted) {
            // Show date and time for these statuses

            datetimeLayout.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.GONE);

            // The date is hidden when formatting the start time yields an empty string.
            if (!TextUtils.isEmpty(DateTimeUtil.getFormattedDateWithDayName(this.data.getMatchStart()))) {
                tvDate.setText(DateTimeUtil.getFormattedDateWithDayName(this.data.getMatchStart()));
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.data.getTime())) {
                tvTime.setText(this.data.getTime());
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
        } else {
            // Show scores for these statuses

            datetimeLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);

            // A null or negative score shows as "0"; for example, a home score of -1 reads 0.
            if ((this.data.getHomeScore() != null) && (this.data.getHomeScore() >= 0)) {
                tvHomeScore.setText(String.valueOf(this.data.getHomeScore()));
            } else {
                tvHomeScore.setText("0");
            }

            if ((this.data.getAwayScore() != null) && (this.data.getAwayScore() >= 0)) {
                tvAwayScore.setText(String.valueOf(this.data.getAwayScore()));
            } else {
                tvAwayScore.setText("0");
            }

            MatchViewUtils.startBlinkingIfLive(this.data, tvScoreSeparator);
        }

        // Receives the raw status, which may be null.
        statusBadge.setStatus(matchStatusType);

        // The listener is read at click time, so one set after setData still fires; with none set,
        // the click does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnRowClickListener!=null){
                    mOnRowClickListener.OnRowClick(v, MatchScheduleRowView.this.data);
                }
            }
        });
    }
}
