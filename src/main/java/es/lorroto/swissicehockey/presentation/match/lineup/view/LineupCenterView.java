/*
 * Binds one single-column lineup row. setData takes the slot-0 player of a PositionLineModel,
 * hides the whole row when there is none, and otherwise fills the number and name from the
 * lineup_center layout. When the player has a usable database id, the same click listener goes on
 * both the name and the number, and it opens PlayerActivity with the player and team ids read from
 * mData at tap time.
 */
package es.lorroto.swissicehockey.presentation.match.lineup.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;

/**
 * This class show a single centered entry of the team lineup
 */
public class LineupCenterView extends RelativeLayout implements RowViewInterface {

    private PositionLineModel mData;

    public LineupCenterView(Context context) {
        super(context);
        init();
    }

    public LineupCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineupCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // Inflates the layout into this view so the lookups in setData find its children.
        inflate(getContext(), R.layout.lineup_center, this);
    }

    @Override
    public void setData(BaseRowViewModel data) {
        mData = (PositionLineModel) data;

        // GONE removes the row from layout entirely; for a two-column model getPlayer still
        // returns the left player, so the row is shown.
        if (mData.getPlayer() == null) {
            this.setVisibility(GONE);
            return;
        }

        if (Color.WHITE == ContextCompat.getColor(App.getAppContext(), R.color.primary)) {
            ((RelativeLayout) findViewById(R.id.lineup_player_number_container)).setBackgroundColor(
                    ContextCompat.getColor(App.getAppContext(), R.color.accent));
        }


        TextView number = (TextView) findViewById(R.id.lineup_player_number);
        if (!TextUtils.isEmpty(mData.getPlayer().getNumber())) {
            number.setVisibility(VISIBLE);
            number.setText(mData.getPlayer().getNumber());
        } else {
            number.setText("");
        }

        if (!TextUtils.isEmpty(mData.getPlayer().getName())) {
            TextView player = (TextView) findViewById(R.id.lineup_player_name);
            player.setText(mData.getPlayer().getName());
            // Only this branch makes the row visible again, so a row hidden by an earlier bind
            // reappears only when the new player has a non-empty name.
            this.setVisibility(VISIBLE);
        } else {
            TextView player = (TextView) findViewById(R.id.lineup_player_name);
            player.setText("");
        }

        String playerDbId = mData.getPlayer().getPlayerId();
        // The listener stays null unless the id check passes, and it is assigned below on every
        // bind that gets this far, so a bind without a usable id clears any earlier listener; an
        // id of "0" counts as unusable.
        OnClickListener listener = null;
        if (mData.getPlayer().hasInfoDB() && playerDbId != null && !TextUtils.isEmpty(playerDbId) && !playerDbId.equals("0")) {
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PlayerActivity.class);
                    intent.putExtra("EXTRA_PLAYER_ID", mData.getPlayer().getPlayerId());
                    intent.putExtra("EXTRA_TEAM_ID", mData.getPlayer().getTeamId());
                    v.getContext().startActivity(intent);
                }
            };
        }
        findViewById(R.id.lineup_player_name).setOnClickListener(listener);
        number.setOnClickListener(listener);
    }

    @Override
    public BaseRowViewModel getData() {
        return mData;
    }
}
