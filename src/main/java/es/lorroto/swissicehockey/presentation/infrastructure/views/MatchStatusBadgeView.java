/*
 * Badge that inflates a status layout into itself and shows a localized label for a few special
 * match statuses, hiding itself for any other status. Each constructor inflates and binds
 * immediately, so setStatus can be called right after construction.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;

public class MatchStatusBadgeView extends RelativeLayout {
    @BindView(R.id.match_info_status)
    protected TextView tvStatus;

    public MatchStatusBadgeView(Context context) {
        super(context);
        init();
    }

    public MatchStatusBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchStatusBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MatchStatusBadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Calls onFinishInflate directly so the TextView is bound even when the view is built in code.
     */
    protected void init() {
        inflate(getContext(), R.layout.match_status_badge, this);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The binding is required, so a layout without the status TextView fails here.
        ButterKnife.bind(this);
    }

    /**
     * The status must not be null, because switching on a null enum throws NullPointerException.
     * Visibility is set first and the default branch reverts it. For example, GameCancelled shows
     * the cancelled label, while a status with no case hides the badge and keeps its old text.
     */
    public void setStatus(MatchStatusType status) {
        setVisibility(VISIBLE);
        switch (status) {
            case GameShifted:
                tvStatus.setText(R.string.MATCH_STATUS_SHIFTED);
                break;
            case GameCancelled:
                tvStatus.setText(R.string.MATCH_STATUS_CANCELLED);
                break;
            case ForfaitHome:
                tvStatus.setText(R.string.MATCH_STATUS_FORFAIT_HOME);
                break;
            case ForfaitGuestTeam:
                tvStatus.setText(R.string.MATCH_STATUS_FORFAIT_AWAY);
                break;
            case ZeroPoints:
                tvStatus.setText(R.string.MATCH_STATUS_ZERO_POINTS);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
