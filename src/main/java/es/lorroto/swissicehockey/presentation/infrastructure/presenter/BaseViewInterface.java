package es.lorroto.swissicehockey.presentation.infrastructure.presenter;

import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;

/**
 * Basic Interface of a view.
 */
public interface BaseViewInterface {

    /**
     * Starts showing a loading indicator.
     */
    void showLoading();

    /**
     * Stops showing a loading indicator.
     */
    void hideLoading();

    /**
     * Starts showing a loading indicator which blocks user interaction.
     */
    void showBlockLoading();

    /**
     * Stops showing a loading indicator which blocks user interaction.
     */
    void hideBlockLoading();

    /**
     * @param error the error
     */
    void showError(Throwable error);

    /**
     * Shows the occurred error.
     *
     * @param error the error
     */
    void showError(String error);

    /**
     * Returns the navigator used for navigation
     * @return the navigator
     */
    Navigator getNavigator();
}
