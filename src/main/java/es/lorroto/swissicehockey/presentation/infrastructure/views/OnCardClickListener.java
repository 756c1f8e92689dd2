/*
 * Callbacks for a clicked card or row, each given the view and its data.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.view.View;

public interface OnCardClickListener {
    void onCardClick(View cardView, Object data);

    void onRowClick(View rowView, Object data);
}
