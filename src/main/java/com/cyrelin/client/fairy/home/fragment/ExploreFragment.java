/*
 * Shows a paged, pull-to-refresh ListView of fairy entries for one list type and opens the detail
 * screen for a tapped entry. fetchData, the override of BasePageFragment, and a pull-down refresh
 * both go through loadNew, which empties the shown list and restarts at page 0. Pulling up goes
 * through loadMore, which moves to the next page. Both end in fetchUsers, whose callback steps the
 * page back on failure and otherwise hands the result to dealwith. dealwith drops entries whose
 * uid is already shown and appends the rest to mUserList, which is the list the adapter reads.
 */
package com.cyrelin.client.fairy.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.cyrelin.client.R;
import com.cyrelin.client.fairy.detail.FairyDetailActivity;
import com.cyrelin.client.fairy.home.adapter.ExploreAdapter;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FairyDetail;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.util.ToastUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kennyc.view.MultiStateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 精灵发现列表Fragment
 *
 */
public class ExploreFragment extends BasePageFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the list type and onCreate reads it back.
     */
    private static final String ARG_TYPE = "param1";

    /**
     * Stays null when the fragment has no arguments, and is passed unchanged to getFairyDetail.
     */
    private String mType;

    private ListView lv_active;
    private MaterialRefreshLayout mRefreshLayout;
    private MultiStateView multiStateView;
    private Button btn_reload;

    /**
     * This is the same instance handed to ExploreAdapter, so it must be changed in place and never
     * reassigned, with notifyDataSetChanged after each change.
     */
    private ArrayList<FairyDetailData> mUserList = new ArrayList<>();
    /**
     * Maps each uid already appended since the last loadNew to its entry, across all loaded pages.
     */
    private Map<Integer, FairyDetailData> distinctMap = new HashMap<>();
    private FairyNetWorker mUserNetWorker;
    private ExploreAdapter mAdapter;
    /**
     * Zero-based index of the last page requested, sent with every request.
     */
    private int mCurrentPage = 0;

    /**
     * Created lazily, and only on a first load.
     */
    private KProgressHUD hud;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameter.
     *
     * @param type The list type.
     * @return A new instance of fragment ExploreFragment.
     */
    public static ExploreFragment newInstance(String type) {
        // Passing the type through the arguments Bundle lets onCreate read it again when the
        // system recreates the fragment from its no-argument constructor.
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public ExploreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fairylist, container, false);
        lv_active = (ListView) view.findViewById(R.id.list_fairy);
        mRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        btn_reload  = (Button)view.findViewById(R.id.btn_reload);
        // The error state hides the list, so the reload button switches back to content before
        // starting the refresh animation.
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                mRefreshLayout.autoRefresh();
            }
        });

        // Must run after the views above are found, because it uses lv_active, multiStateView and
        // mRefreshLayout.
        init();

        return view;
    }

    private void init() {
        mAdapter = new ExploreAdapter(getActivity(), mUserList);
        lv_active.setAdapter(mAdapter);
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        mRefreshLayout.setLoadMore(true);

        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A user-started refresh passes false, so no HUD is shown over the refresh
                // animation.
                loadNew(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMore();
            }
        });
        lv_active.setOnItemClickListener(this);
    }

    @Override
    public void fetchData() {
        // This is the only caller that passes true, so the HUD appears only on this path.
        loadNew(true);
    }

    private void loadNew(boolean isFirst) {
        // mUserList is the same list the adapter shows, so the adapter is told at once that it is
        // empty. distinctMap is reset with it so reloaded uids are not dropped as duplicates.
        mUserList.clear();
        distinctMap.clear();
        mAdapter.notifyDataSetChanged();
        // 记录当前页数
        mCurrentPage = 0;
        // 加载精灵列表
        fetchUsers(isFirst);
    }

    private void loadMore() {
        // 记录当前页数
        mCurrentPage++;
        // 加载精灵列表
        fetchUsers(false);
    }

    private void fetchUsers(boolean isFirst) {
        // 请求数据
        if (mUserNetWorker == null) {
            mUserNetWorker = new FairyNetWorker();
        }
        //显示hud
        if (isFirst) {
            // The HUD is built once and reused on later first loads.
            if (hud == null) {
                hud = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            }
            hud.show();
        }
        mUserNetWorker.getFairyDetail(mType, mCurrentPage,
                new ResponseCallback(FairyDetail.class) {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        hud.dismiss();
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishRefreshLoadMore();
                        ToastUtil.centerToast(getContext(), "请求失败，请稍后重试");
                        // The guard keeps the index at 0 when the first page fails, so it never
                        // goes negative.
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        mAdapter.notifyDataSetChanged();
                        // Only a transport failure switches to the error view. onReceivedError
                        // leaves the view state as it is.
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }

                    @Override
                    public void onResponse(Object response) {
                        hud.dismiss();
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishRefreshLoadMore();
                        FairyDetail data = (FairyDetail) response;
                        // A null response or a null data list adds nothing and leaves the current
                        // items in place.
                        if (data != null && data.getData() != null) {
                            dealwith(data);
                        }
                    }

                    @Override
                    public void onReceivedError(int errorCode, String description) {
                        hud.dismiss();
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishRefreshLoadMore();
                        mAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    private void dealwith(FairyDetail detail) {
        // 去除uid相同的
        List<FairyDetailData> details = detail.getData();
        // Duplicates within the same page are also dropped, because the map is updated as the loop
        // goes. After a removal, i-- makes up for the shift of the later elements. For example, if
        // uid 5 is already shown and the page is [5, 7], then at i=0 the 5 is removed and the list
        // becomes [7]. i goes to -1 and then back to 0, and 7 is kept.
        for (int i = 0; i < details.size(); i++) {
            if (distinctMap.containsKey(details.get(i).getUid())) {
                // This removes from the list returned by getData, so the response object itself is
                // changed.
                details.remove(details.get(i));
                i--;
            } else {
                distinctMap.put(details.get(i).getUid(), details.get(i));
            }
        }
        // The new entries go after the entries of earlier pages.
        mUserList.addAll(details);
        // 更新Adapter
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is taken from the parent's adapter at the clicked position, and its numeric
        // uid is passed to the detail screen as a string.
        FairyDetailData item = (FairyDetailData) parent.getAdapter().getItem(position);
        String uid = String.valueOf(item.getUid());
        FairyDetailActivity.start(getActivity(), uid);
    }

}
