/*
 * Contract for row views that accept a row view model through setData and expose it through
 * getData.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;

public interface RowViewInterface {
    void setData(BaseRowViewModel data);

    BaseRowViewModel getData();
}
