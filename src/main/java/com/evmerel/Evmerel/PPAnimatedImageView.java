/*
 * Draws a looping Movie in place of the normal image once one is set, and otherwise falls back to
 * ordinary image drawing. Each draw pass scales the movie to fit, picks the frame from elapsed
 * uptime, and then requests another draw, so the animation keeps running for as long as the view
 * is drawn.
 */
package com.evmerel.Evmerel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PPAnimatedImageView extends AppCompatImageView {

    private Movie animation;
    private long animationStart = 0;

    public PPAnimatedImageView(Context context) {
        super(context);
    }

    public PPAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPAnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationBitmap(Movie drawable) {
        this.animation = drawable;
    }

        @Override
        protected void onDraw(Canvas canvas) {
            if (animation == null) {
                super.onDraw(canvas);
            } else {
                // The larger movie side is fitted into the smaller view side. For example, a
                // 200x400 view with a 100x50 movie gives 200 / 100 = 2.
                float scale = 1f * (getHeight() < getWidth() ? getHeight() : getWidth()) /
                        (animation.height() < animation.width() ? animation.width() : animation.height());
                canvas.scale(scale, scale);
                long now = SystemClock.uptimeMillis();
                // Zero marks "not started", so the first animated draw fixes the loop's start
                // time.
                if (animationStart == 0) {
                    animationStart = now;
                }
                // A movie reporting zero duration is looped over 1000 ms, which keeps the modulo
                // below from dividing by zero.
                int duration = animation.duration() == 0 ? 1000 : animation.duration();
                int relTime = (int) ((now - animationStart) % duration);
                animation.setTime(relTime);
                // The y offset is in scaled units and centers the movie vertically. With the
                // example above, (400 / 2 - 50) / 2 = 75.
                animation.draw(canvas, 0f, (getHeight() / scale - animation.height()) / 2f);

                // Requesting another draw right away is what advances the frames; without it only
                // one frame would show.
                invalidate();
            }
        }
    }
