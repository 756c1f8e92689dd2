/*
 * Shows a vertical list of video cards whose data comes from a presenter that each subclass
 * creates. Once the view exists, the presenter is initialized, and a swipe-to-refresh gesture asks
 * it to request fresh data. The presenter sends back card view models through updateList, which
 * passes them to the BaseCardAdapter and hides the empty message when at least one item arrived.
 */
package es.lorroto.swissicehockey.presentation.videos;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

import java.util.List;

public abstract class BaseVideosFragment extends BaseListFragment implements VideosPresenter.ViewInterface {

    public static final String TAG = "BaseVideosFragment";
    protected BaseVideosPresenter mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().initialize();
        enableSwipeRefresh(new OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().request();
            }
        });
    }

    /**
     * Creates the presenter lazily through initializePresenter, which must assign mPresenter; if
     * it does not, this returns null and the initialize call in onViewCreated throws.
     */
    protected BaseVideosPresenter getPresenter(){
        if (this.mPresenter == null ){
            initializePresenter();
        }
        return mPresenter;
    }

    /**
     * Subclasses pick the concrete presenter here and store it in mPresenter.
     */
    protected abstract void initializePresenter();

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        // updateList casts mAdapter back to BaseCardAdapter, so the adapter built here has to stay
        // of that type.
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View view, Object data) {

            }
            @Override
            public void onRowClick(View view, Object data) {

            }
        });
        return mAdapter;
    }

    @Override
    public void updateList(List<BaseCardViewModel> list) {
        // Only a non-empty list changes the empty message; a null or empty list leaves it as it
        // was while still going to the adapter.
        if (list != null && list.size() > 0) {
            hideEmptyMessage();
        }
        ((BaseCardAdapter)mAdapter).updateItems(list);
    }

    @Override
    public void analytics(){

    }


}
