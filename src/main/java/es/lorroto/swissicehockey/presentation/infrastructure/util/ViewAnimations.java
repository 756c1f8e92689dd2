/*
 * Starts and stops View animations: an endless fading blink, a one-shot shrink from enlarged size,
 * and a stop that clears whatever is running.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ViewAnimations {
    public static void fadeBlink(View animateIn) {
        animateIn.clearAnimation();
        Animation blink = new AlphaAnimation(1.0f, 0.0f);
        blink.setDuration(800);
        blink.setRepeatMode(Animation.REVERSE);
        // Each 800 ms pass fades fully out, and REVERSE fades back in, looping until the animation
        // is cleared.
        blink.setRepeatCount(Animation.INFINITE);
        animateIn.setAnimation(blink);
        animateIn.startAnimation(blink);
    }

    public static void sizeBounce(View animateIn) {
        // Scales from 1.7 times to normal size around the view's centre, once, over 800 ms.
        Animation scale = new ScaleAnimation(1.7f, 1.0f, 1.7f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f  );

        scale.setDuration(800);
        animateIn.startAnimation(scale);
    }

    public static void stop(View animateIn) {
        animateIn.clearAnimation();
    }
}
