package com.cyrelin.client.fairy.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of the home pager that loads its data once, the first time it is both created and shown
 * (a pager makes the pages beside the shown one ahead of time).
 */
public abstract class BasePageFragment extends Fragment {
    private boolean viewCreated;
    private boolean dataFetched;

    public abstract void fetchData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    private void prepareFetchData() {
        if (viewCreated && getUserVisibleHint() && !dataFetched) {
            dataFetched = true;
            fetchData();
        }
    }
}
