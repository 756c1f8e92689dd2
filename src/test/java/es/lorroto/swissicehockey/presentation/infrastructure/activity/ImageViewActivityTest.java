/*
 * Checks that the team logo and the player photo each open the image viewer with the original-size
 * image URL. It also checks that the viewer then shows an image for that URL. The team and player
 * screens are started directly with their ids, tapped, and the intent each one starts is passed on
 * to a new viewer.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.Screen;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h2400dp")
public class ImageViewActivityTest {

    @Test
    public void teamLogoAndPlayerPhotoOpenTheViewerWhichShowsTheServedImage() {
        AppRun.server();
        TeamActivity team = AppRun.start(TeamActivity.class, new Intent().setClassName("es.lorroto.swissicehockey", TeamActivity.class.getName())
                .putExtra(TeamActivity.EXTRA_TEAM_ID, "1"));
        // The team's name is shown once its data has loaded, so the logo is ready to tap.
        assertTrue(AppRun.runUntil(() -> "EHC Bergtal".contentEquals(((TextView) team.findViewById(R.id.team_name)).getText()), 20000));
        Screen.tap(team.findViewById(R.id.team_logo));
        Intent logo = viewerIntent(team);
        // The viewer gets the original-size URL of team 1's logo.
        assertEquals("https://images.example/teams/1/original/logo.png", logo.getStringExtra(ImageViewActivity.URL));

        ImageViewActivity viewer = AppRun.start(ImageViewActivity.class, logo);
        ImageView image = viewer.findViewById(R.id.view_image);
        assertTrue(AppRun.runUntil(() -> image.getDrawable() != null, 20000));   // no placeholder: the served (or disk-cached) image

        PlayerActivity player = AppRun.start(PlayerActivity.class, new Intent().setClassName("es.lorroto.swissicehockey", PlayerActivity.class.getName())
                .putExtra(PlayerActivity.EXTRA_PLAYER_ID, "101").putExtra(PlayerActivity.EXTRA_TEAM_ID, 1));
        // Waits until the photo has a click listener, since a tap before that starts no viewer.
        assertTrue(AppRun.runUntil(() -> player.findViewById(R.id.player_image).hasOnClickListeners(), 20000));
        Screen.tap(player.findViewById(R.id.player_image));
        Intent photo = viewerIntent(player);
        // Player 101's original portrait is what the viewer loads.
        assertEquals("https://images.example/players/101/original/portrait.png", photo.getStringExtra(ImageViewActivity.URL));

        ImageViewActivity photoViewer = AppRun.start(ImageViewActivity.class, photo);
        ImageView photoImage = photoViewer.findViewById(R.id.view_image);
        assertTrue(AppRun.runUntil(() -> photoImage.getDrawable() != null, 20000));
    }

    /**
     * Also used by other tests in this package; it fails the test unless the next started activity
     * is the image viewer.
     */
    static Intent viewerIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
