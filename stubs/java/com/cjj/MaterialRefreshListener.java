package com.cjj;

/**
 * Part of the refresh layout stand-in (stubs/): told when the user pulls to refresh or reaches
 * the end of the list.
 */
public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
