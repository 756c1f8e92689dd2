/*
 * Binds one two-column lineup row. A PositionLineModel supplies a left and a right player, and
 * each is drawn into one of two player views from the lineup_2columns layout. setData casts the
 * model, keeps it in mData and calls setPlayerView once per side. That method fills the number and
 * name, hides a side that has no player, and wires a click that opens PlayerActivity when the
 * player has a usable database id.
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
 * This class allows to show two players at the same position and team lineup.
 */
public class Lineup2ColumnsView extends RelativeLayout implements RowViewInterface {

    private PositionLineModel mData;

    public Lineup2ColumnsView(Context context) {
        super(context);
        init();
    }

    public Lineup2ColumnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Lineup2ColumnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // Inflates the layout straight into this view as its children, so every findViewById below
        // searches that layout; each constructor calls this once.
        inflate(getContext(), R.layout.lineup_2columns, this);
    }

    @Override
    public void setData(BaseRowViewModel data) {
        // Any other model type throws ClassCastException here; a single-column PositionLineModel
        // returns null for both sides, so both player views end up invisible.
        mData = (PositionLineModel) data;

        View lineupPlayerLeft = findViewById(R.id.lineup_player_left);
        View lineupPlayerRight = findViewById(R.id.lineup_player_right);
        setPlayerView(lineupPlayerLeft, mData.getLeftPlayer());
        setPlayerView(lineupPlayerRight, mData.getRightPlayer());
    }

    private void setPlayerView(View view, PlayerModel data) {
        if (data == null) {
            // INVISIBLE rather than GONE keeps the empty side's space in the row.
            view.setVisibility(INVISIBLE);
            return;
        }

        // The container is repainted with the accent colour only when the primary colour is
        // exactly Color.WHITE; any other primary keeps the layout's own background.
        if (Color.WHITE == ContextCompat.getColor(App.getAppContext(), R.color.primary)) {
            ((RelativeLayout) view.findViewById(R.id.lineup_player_number_container)).setBackgroundColor(
                    ContextCompat.getColor(App.getAppContext(), R.color.accent));
        }


        TextView number = (TextView) view.findViewById(R.id.lineup_player_number);
        if (!TextUtils.isEmpty(data.getNumber())) {
            number.setText(data.getNumber());
            number.setVisibility(View.VISIBLE);
        } else {
            number.setText("");
        }

        if (!TextUtils.isEmpty(data.getName())) {
            TextView player = (TextView) view.findViewById(R.id.lineup_player_name);
            player.setText(data.getName());
            view.setVisibility(View.VISIBLE);
        } else {
            TextView player = (TextView) view.findViewById(R.id.lineup_player_name);
            player.setText("");
        }

        String playerDbId = data.getPlayerId();
        // A tap opens the player screen only with database info and an id that is non-empty and
        // not "0"; for an id of "0" the listener is set to null, which also drops a listener left
        // by an earlier bind of this view.
        if (!data.hasInfoDB() || playerDbId == null || TextUtils.isEmpty(playerDbId) || playerDbId.equals("0")) {
            view.setOnClickListener(null);
        } else {
            final PlayerModel player = data;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PlayerActivity.class);
                    intent.putExtra("EXTRA_PLAYER_ID", player.getPlayerId());
                    // getPlayer returns slot 0, the left player, so when a left player exists both
                    // columns pass its team id; otherwise the tapped player's own team id is used.
                    if (mData.getPlayer() != null) {
                        intent.putExtra("EXTRA_TEAM_ID", mData.getPlayer().getTeamId());
                    } else {
                        intent.putExtra("EXTRA_TEAM_ID", player.getTeamId());
                    }
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public BaseRowViewModel getData() {
        return mData;
    }

    public boolean isColorDark(int color) {
        // Darkness is one minus the weighted brightness over 255: white gives 1 - 255/255 = 0
        // (light), black gives 1 (dark), and grey 128,128,128 gives about 0.498, just under the
        // 0.5 cut-off, so it counts as light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }
}
