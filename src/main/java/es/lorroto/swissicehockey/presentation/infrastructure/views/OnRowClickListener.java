/*
 * Callback for a row click, given the clicked view and the row's view model.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.view.View;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;

public interface OnRowClickListener {
    void OnRowClick(View v, BaseRowViewModel data);
}
