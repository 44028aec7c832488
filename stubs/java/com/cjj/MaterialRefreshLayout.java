package com.cjj;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Stand-in for the material refresh layout library (not served by a registry), on the support
 * library's SwipeRefreshLayout: pulling down calls onRefresh; with load-more on (the layout's
 * app:isLoadMore, stubs/res, or setLoadMore), scrolling its list
 * (its last child) down to the end calls onRefreshLoadMore, once until finishRefreshLoadMore.
 * autoRefresh refreshes as if pulled.
 */
public class MaterialRefreshLayout extends SwipeRefreshLayout {
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean loadingMore;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRefreshLayout);
        loadMore = a.getBoolean(R.styleable.MaterialRefreshLayout_isLoadMore, false);
        a.recycle();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(MaterialRefreshLayout.this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View list = getChildAt(getChildCount() - 1);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        } else if (list instanceof StickyListHeadersListView) {
            ((StickyListHeadersListView) list).setOnScrollListener(endWatcher);
        } else if (list instanceof AbsListView) {
            ((AbsListView) list).setOnScrollListener(endWatcher);
        }
    }

    /**
     * A list scrolled away from its top until its last row shows: asked once for each move of its
     * first row, not on a layout after its rows changed, which calls onScroll too.
     */
    private final AbsListView.OnScrollListener endWatcher = new AbsListView.OnScrollListener() {
        private int lastFirst;
        private int lastTotal;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            boolean scrolled = first != lastFirst && total == lastTotal;
            lastFirst = first;
            lastTotal = total;
            if (scrolled && first > 0 && first + visible >= total) {
                loadMore();
            }
        }
    };

    private void loadMore() {
        if (loadMore && !loadingMore && !isRefreshing() && listener != null) {
            loadingMore = true;
            listener.onRefreshLoadMore(this);
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }
}
