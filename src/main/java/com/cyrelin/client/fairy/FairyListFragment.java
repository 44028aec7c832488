/*
 * Shows one page of fairy profiles for a type id, with pull-to-refresh and load-more. The page
 * position comes from the "pos" argument and is turned into a type id through CurrentType each
 * time getData runs. getData asks FairyNetWorker for up to nMaxRequest profiles at an offset. In
 * the callback it replaces or extends the FairyListAdapter's list and stops the matching refresh
 * indicator.
 */
package com.cyrelin.client.fairy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.cyrelin.client.R;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FairyDetail;
import com.cyrelin.client.network.networkdata.FairyDetailData;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

public class FairyListFragment extends Fragment{

    ListView mList_Fariy = null;
    FairyListAdapter adapter_fairyList = null;
    LayoutInflater inflater;
    MaterialRefreshLayout refreshView = null;
    /**
     * Type id last read from CurrentType. It stays -1 until the first getData, so the onCreate and
     * onViewCreated logs show -1.
     */
    int mId = -1;
    int pos = 0;

    /**
     * Page size used for every request.
     */
    int nMaxRequest = 10;

    String TAG = "FairyListFragment";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate:  "  + mId);
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            pos = getArguments().getInt("pos", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView:  "  + mId);
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_fairylist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated:  "  + mId);
        View fragmentView = view;
        // The adapter is built only here, so any getData call made before the view exists does
        // nothing.
        adapter_fairyList = new FairyListAdapter(getContext(), inflater);
        mList_Fariy = (ListView) fragmentView.findViewById(R.id.list_fairy);
        mList_Fariy.setAdapter(adapter_fairyList);

        refreshView =  (MaterialRefreshLayout) fragmentView.findViewById(R.id.refresh);
        refreshView.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getData(0, nMaxRequest, false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Load-more continues after the rows already shown. With 20 rows it asks for
                // offset 20 and up to 10 more, then appends them.
                getData(adapter_fairyList.getCount(),nMaxRequest, true);
            }
        });

        getData(0, nMaxRequest, false);
    }

    public void getData(){
        getData(0,nMaxRequest, false);
    }


    public void getData(int nOffset,int nMax, final boolean bLoadMore){
        // The type is read again on every call, so a change in CurrentType at this position takes
        // effect on the next refresh.
        mId = CurrentType.getInstances().get(pos);
        // Without an adapter or a type id, no request is made and the refresh indicator is not
        // finished here.
        if(adapter_fairyList != null && mId != -1) {
            FairyNetWorker networker = new FairyNetWorker();
            networker.getFairyDetail(mId, nOffset, nMax, new ResponseCallback(FairyDetail.class) {
                @Override
                public void onFailure(Request request, IOException e) {

                    // Every callback path, whether it succeeds or fails, ends the indicator that
                    // started this request, either load-more or refresh.
                    if(bLoadMore) {
                        refreshView.finishRefreshLoadMore();
                    }else{
                        refreshView.finishRefresh();
                    }
                }

                @Override
                public void onResponse(Object response) {
                    FairyDetail detail = (FairyDetail) response;
                    List<FairyDetailData> data = detail.getData();
                    // Load-more appends to the list; a refresh replaces it with the first page.
                    if(bLoadMore){
                        adapter_fairyList.addData(data);
                    }else {
                        adapter_fairyList.setData(data);
                    }
                    adapter_fairyList.notifyDataSetChanged();

                    if(bLoadMore) {
                        refreshView.finishRefreshLoadMore();
                    }else{
                        refreshView.finishRefresh();
                    }
                }

                @Override
                public void onReceivedError(int errorCode, String description) {
                    if(bLoadMore) {
                        refreshView.finishRefreshLoadMore();
                    }else{
                        refreshView.finishRefresh();
                    }
                }
            });
        }
    }
}
