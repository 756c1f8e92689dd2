/*
 * Shows a player's detail screen. onCreate reads the player id, an optional team id and an
 * optional image URL from the intent, and finishes when no player id is given. Otherwise it binds
 * the header and asks PlayerPresenter to load the player. The presenter answers through
 * updatePlayerDetails(ResponsePlayer), which sets up the tab pager once, fills the header name and
 * images, and broadcasts "playerUpdated" one second later. CircleTransform crops the profile
 * picture into a circle for Glide.
 */
package es.lorroto.swissicehockey.presentation.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.player.PlayerOverview;
import es.lorroto.swissicehockey.domain.model.player.ResponsePlayer;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class PlayerActivity extends BaseActivity implements PlayerPresenter.ViewInterface, TabbedPager {
	public static final String EXTRA_PLAYER_ID = "EXTRA_PLAYER_ID";
	public static final String EXTRA_TEAM_ID = "EXTRA_TEAM_ID";
	private String playerId;
	private PlayerPresenter presenter;
	private PlayerHeaderViewHolder headerViewHolder;
	/**
	 * Null means no team id was passed; it is then taken from the first response.
	 */
	private Integer teamId;
	/**
	 * Guards the one-time pager setup, since updatePlayerDetails can run for each response.
	 */
	private boolean isViewPagerInitialized = false;
	/**
	 * Image passed by the caller under "image_transfer". When present it is shown at once, and the
	 * response's profile picture is not loaded.
	 */
	private String imageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (baseIntent.hasExtra(EXTRA_PLAYER_ID)) {
			playerId = getIntent().getStringExtra(EXTRA_PLAYER_ID);
		}
		if (baseIntent.hasExtra(EXTRA_TEAM_ID)) {
			teamId = getIntent().getIntExtra(EXTRA_TEAM_ID, -1);
		}

		if (baseIntent.hasExtra("image_transfer")) {
			imageUrl = getIntent().getStringExtra("image_transfer");
		}
		// Without a player id there is nothing to load, so the activity finishes before any layout
		// or presenter is created.
		if (TextUtils.isEmpty(playerId)) {
			finish();
			return;
		}
		setStatusbarColor(ContextCompat.getColor(this, R.color.statusBarHeaderActivity));
		setContentViewWithHeaderLayout();
		headerViewHolder = new PlayerHeaderViewHolder();
		// The header is bound before the presenter is initialized, because updatePlayerDetails
		// writes into these holder fields.
		ButterKnife.bind(headerViewHolder, inflateHeader(R.layout.header_player));
		if (this.imageUrl != null) {

			// Uses the application context, so this request follows the application lifecycle
			// rather than this activity's.
			Glide.with(App.getAppContext())
				.load(imageUrl)
				.transform(new CircleTransform(this))
				.placeholder(R.drawable.dummy_player)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.animate(R.anim.fade_in)
				.into(headerViewHolder.playerImage);
		}
        if (presenter != null) {
            presenter.resume();
        } else {
            // Team id may be missing; it is then resolved from the player response
            getPresenter().initialize(playerId, teamId == null ? -1 : teamId);
        }


	}


	@Override
	public List<TabFragmentBundle> getTabFragmentList() {
		// teamId is read at call time and may still be null before the first response fills it.
		return App.getConfig().getPlayerTabList(playerId, teamId, false);
	}

	private PlayerPresenter getPresenter() {
		if (presenter == null) {
			presenter = new PlayerPresenter(this);
		}
		return presenter;
	}

	/**
	 * Asks the presenter for the player again; the overload below is the callback that receives
	 * the result.
	 */
	public void updatePlayerDetails() {
		getPresenter().resume();
	}

    public PlayerOverview getPlayerOverview() {
        return getPresenter().getPlayerOverview();
    }

    @Override
    public void updatePlayerDetails(final ResponsePlayer responsePlayer) {

        if (!isViewPagerInitialized) {
            isViewPagerInitialized = true;
            // teamId is filled from the response before the pager is set up, as getTabFragmentList
            // passes it on.
            if (teamId == null) {
                teamId = responsePlayer.getPlayerOverview().getTeamInfo().getId();
            }

            // Opens the tab given by baseScheme, or the first tab when there is none.
            setupViewPager().setCurrentItem(baseScheme == null ? 0 : baseScheme.getTabToOpen());
        }

        String playerName = "#" + responsePlayer.getPlayerOverview().getPlayerInfo().getNumber() + " " + responsePlayer.getPlayerOverview().getPlayerInfo().getName();
        // Number "17" and name "Name" give "#17 Name". A null, empty or literal "null" number
        // gives just the name, and isEmpty handles null first, so equals is never called on null.
        String coolPlayerName = TextUtils.isEmpty(responsePlayer.getPlayerOverview().getPlayerInfo().getNumber())
                || responsePlayer.getPlayerOverview().getPlayerInfo().getNumber().equals("null") ?
                responsePlayer.getPlayerOverview().getPlayerInfo().getName() : playerName;
        headerViewHolder.playerNameTv.setText(coolPlayerName);

        if(isColorDark(ContextCompat.getColor(this, R.color.primaryForeGround)))
        	setToolbarButtonBackground();

        int paletteColor = ContextCompat.getColor(PlayerActivity.this, R.color.grey_darker);
        PorterDuffColorFilter colorFilter =
                new PorterDuffColorFilter(paletteColor, PorterDuff.Mode.OVERLAY);
        headerViewHolder.moodImage.setColorFilter(colorFilter);

        final RequestManager glide = Glide.with(App.getAppContext());

        // getMoodImage supplies a URL, but a non-null team URL in the response replaces it. Errors
        // and completion are ignored.
        getMoodImage().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String url) {
                if (responsePlayer.getPlayerOverview().getTeamInfo().getTeamUrl() != null) {
                    url = responsePlayer.getPlayerOverview().getTeamInfo().getTeamUrl();
                }

                glide.load(ScaledImage.fromURL(url))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .animate(R.anim.fade_in)
                        .into(headerViewHolder.moodImage);
            }
        });
        // The profile picture is loaded only when no image came with the intent, at a 0.5 scale
        // through ScaledImage.
        if (imageUrl == null) {
            glide.load(ScaledImage.fromURL(responsePlayer.getPlayerOverview().getPlayerInfo().getProfilePicUrl(), 0.5f))
                    .transform(new CircleTransform(this))
                    .placeholder(R.drawable.dummy_player)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .animate(R.anim.fade_in)
                    .into(headerViewHolder.playerImage);
        }

        // A tap opens the full profile picture only when its URL is non-empty.
        if (!TextUtils.isEmpty(responsePlayer.getPlayerOverview().getPlayerInfo().getProfilePicUrl())){
            headerViewHolder.playerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator navigator = new Navigator(PlayerActivity.this);
                    navigator.openImageViewActivity(responsePlayer.getPlayerOverview().getPlayerInfo().getProfilePicUrl());
                }
            });
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("playerUpdated"));
            }

        };
        // Each call makes its own single-thread executor. Calling shutdown right after schedule
        // still lets the delayed broadcast run, since delayed tasks already queued run after
        // shutdown by default.
        ScheduledExecutorService worker =
                Executors.newSingleThreadScheduledExecutor();
        worker.schedule(task, 1, TimeUnit.SECONDS);
        worker.shutdown();
    }

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void onAppSettingsUpdated(AppSettings settings) {

	}

	class PlayerHeaderViewHolder {
		@BindView(R.id.player_mood_image)
		protected ImageView moodImage;

		@BindView(R.id.player_image)
		protected ImageView playerImage;

		@BindView(R.id.player_name)
		protected TextView playerNameTv;
	}

	/**
	 * Glide transformation that draws the centered square of a bitmap as a circle.
	 */
	public class CircleTransform extends BitmapTransformation {

		public CircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return circleCrop(pool, toTransform);
		}

		private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
			if (source == null) return null;

			// A 200x300 source gives size 200, x 0 and y 50, so the central 200x200 square is cut
			// out.
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;

			Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

			// Reuses a pooled bitmap of that size when Glide has one, otherwise allocates a new
			// one. ARGB_8888 keeps an alpha channel for the corners outside the circle.
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			// The CLAMP shader paints the square's pixels only where the circle is drawn. With
			// size 200 the circle has center and radius 100 and touches every edge.
			paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			return result;
		}

		@Override
		public String getId() {
			return getClass().getName();
		}
	}
}
