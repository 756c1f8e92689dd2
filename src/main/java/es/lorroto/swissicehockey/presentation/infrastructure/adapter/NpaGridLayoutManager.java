/*
 * GridLayoutManager that passes each constructor through unchanged and reports predictive item
 * animations as unsupported.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that does not allow predictive item animations.
 */
public class NpaGridLayoutManager extends GridLayoutManager {
    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NpaGridLayoutManager(Context context, int spanCount, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Disables predictive item animations.
     * @return always false.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // When this returns false, RecyclerView skips the predictive pre-layout pass and runs
        // simple appear and disappear animations after item changes.
        return false;
    }
}
