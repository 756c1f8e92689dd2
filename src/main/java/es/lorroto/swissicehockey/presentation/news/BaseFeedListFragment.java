/*
 * Shows a feed as a vertical card list that loads the first page when the view is created and on
 * swipe-to-refresh, and asks for further pages when the list is scrolled to its end. The fragment
 * only forwards user actions to the presenter supplied by the subclass. The presenter answers
 * through updateList, updateListAdd and showNoMoreItemsToLoad. The loading flag is the state
 * shared between the scroll listener and those callbacks: it is set when a further page is
 * requested, and only the last two callbacks clear it and hide the bottom progress view.
 */
package es.lorroto.swissicehockey.presentation.news;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

import java.util.List;

public abstract class BaseFeedListFragment extends BaseTabListFragment implements
        BaseFeedListPresenter.ViewInterface {

    public static final String TAG = "NewsFeedFragment";

    protected BaseFeedListPresenter mPresenter;

    private View mLoadingLayoutBottom;

    /**
     * True while a further page is being requested. It stops later scroll events from calling
     * getMore again before an answer arrives.
     */
    private boolean loading = false;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the first-page request as soon as the view exists. Swipe refresh repeats the same
        // call, so a refresh replaces the list rather than appending to it.
        getPresenter().initialize();

        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.initialize();
            }
        });

        enableScrollToBottomRefresh(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = mRecyclerView.getLayoutManager().getChildCount();
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                // The cast requires getNewRecyclerLayoutManager to keep returning a
                // LinearLayoutManager.
                pastVisibleItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Fires once the last item is on screen. For example, with 10 items, 4 children
                // visible and the first visible at position 6, 4 + 6 >= 10 triggers a request.
                if (!loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    loading = true;
                    getLoadingLayoutBottom().setVisibility(View.VISIBLE);
                    mPresenter.getMore();
                }
            }
        });
    }

    /**
     * Creates the bottom progress view on first use and caches it. A ViewStub leaves the hierarchy
     * once inflated, so if the stub is not found, the view is looked up by the loadingLayoutBottom
     * id instead.
     */
    private View getLoadingLayoutBottom() {
        if (mLoadingLayoutBottom == null) {
            ViewStub vsLoadingBottom = (ViewStub) getView().findViewById(R.id.stubLoadingLayoutBottom);
            if (vsLoadingBottom != null) {
                mLoadingLayoutBottom = vsLoadingBottom.inflate();
            } else {
                mLoadingLayoutBottom = getView().findViewById(R.id.loadingLayoutBottom);
            }
        }
        return mLoadingLayoutBottom;
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }


    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View view, Object item) {
                mPresenter.openFeedDetail(item);
            }

            @Override
            public void onRowClick(View view, Object item) {

            }
        });
        return mAdapter;
    }

    @Override
    public void updateList(List<FeedItemModel> list) {
        // The empty message is only ever hidden here, never shown. The adapter still receives a
        // null or empty list.
        if (list != null && list.size() > 0) {
            hideEmptyMessage();
        }
        ((BaseCardAdapter) mAdapter).updateItems(list);
    }

    @Override
    public void updateListAdd(List<FeedItemModel> list) {
        // Clearing the flag and hiding the footer before the items are added turns the scroll
        // trigger back on for the next page.
        loading = false;
        getLoadingLayoutBottom().setVisibility(View.GONE);
        ((BaseCardAdapter) mAdapter).updateItemsAddSkipDuplicates(list);
    }

    @Override
    public void showNoMoreItemsToLoad() {
        // The view gets no items here, but the flag must still be cleared; otherwise the footer
        // would stay visible.
        loading = false;
        getLoadingLayoutBottom().setVisibility(View.GONE);
    }

    protected abstract BaseFeedListPresenter getPresenter();
}
