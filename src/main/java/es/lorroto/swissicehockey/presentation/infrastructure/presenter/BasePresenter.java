package es.lorroto.swissicehockey.presentation.infrastructure.presenter;

/**
 * Base class for all presenters which takes care of maintaining the reference to the view and
 * taking care of showing loading indicators, error messages and so on.
 *
 */
public abstract class BasePresenter<T extends BaseViewInterface> {

    /**
     * Reference to the view this presenter controls.
     */
    private T mView;

    /**
     * Counts the list updates started, so an update that finishes after a newer one has started
     * can be dropped.
     */
    private int mUpdateSequence;

    /**
     * Constructor
     *
     * @param view the view to attach
     */
    public BasePresenter(T view) {
        // The view can later be replaced by attachView or cleared by detachView.
        mView = view;
    }

    /**
     * Attaches a view to the presenter so the presenter will communicate with the new view.
     *
     * @param view the view to attach
     */
    public void attachView(T view) {
        mView = view;
    }

    /**
     * Detaches the view from the presenter. The presenter will not directly call any things of the view.
     */
    public void detachView() {
        // After this, showLoading, hideLoading and showError do nothing until attachView is called
        // again.
        mView = null;
    }

    /**
     * Returns if the presenter has a reference to a view.
     *
     * @return TRUE if a view is attached.
     */
    public boolean isViewAttached() {
        return mView != null;
    }

    /**
     * Returns the view.
     *
     * @return the attached view, or null
     */
    public T getView() {
        // Returns null after detachView. Callers check isViewAttached first, as the helpers below
        // do.
        return mView;
    }


    /**
     * Starts a list update, and returns its number for isLatestUpdate.
     */
    protected int startUpdate() {
        return ++mUpdateSequence;
    }

    /**
     * Whether no newer update has started since the one with this number.
     */
    protected boolean isLatestUpdate(int update) {
        return update == mUpdateSequence;
    }

    /**
     * Works together with the method hideLoading() to dynamically show and hide a loading indicator
     * that block the UI.
     * In case the view needs working on another thread it is important that show- and hide- methods has to
     * be called on the UI thread.
     */
    protected void showLoading() {
        if (isViewAttached()) {
            getView().showLoading();
        }
    }

    /**
     * Works together with the method showLoading() to dynamically show and hide a loading indicator
     * that block the UI.
     * In case the view needs working on another thread it is important that show- and hide- methods has to
     * be called on the UI thread.
     */
    protected void hideLoading() {
        if (isViewAttached()) {
            getView().hideLoading();
        }
    }

    /** Takes an error and shows it to the user as error message
     *
     */
    protected void showError(Throwable e) {
        if (isViewAttached()) {
            getView().showError(e);
        }
    }

    /** Has to be implemented by sub class
     *
     */
    public abstract void initialize();

    /** Has to be implemented by sub class
     *
     */
    public abstract void resume();

    /** Has to be implemented by sub class
     *
     */
    public abstract void pause();
}
