/*
 * Lists the check-in award records for one award type, taken from the intent, page by page in a
 * RecyclerView inside a pull-to-refresh layout. Pulling down calls loadNew, which goes back to
 * page 0 and empties the list; pulling up calls loadMore, which requests the next page and appends
 * it. Both go through fetchBills, whose callbacks close the refresh indicators and, on failure,
 * step the page back. mCheckInAwardsList is shared with the adapter, so it is changed in place and
 * the adapter is notified, never replaced.
 */
package com.cyrelin.client.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.personcenter.adapter.CheckInRecyclerAdapter;
import com.cyrelin.client.personcenter.model.CheckInAwardEntity;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 签到记录
 */
@SuppressWarnings("all")
public class CheckInRecordActivity extends BaseActivity {
    /**
     * Extra key shared by start() and onParseIntent for the award type string.
     */
    private static final String AWARD_TYPE = "type";
    private KProgressHUD hud;
    private boolean firstEnter = true;
    /**
     * Page index sent with each request; the first page is 0.
     */
    private int mPage;
    private String mAwardType;
    private RecyclerView mRecyclerView;
    private MaterialRefreshLayout mRefreshLayout;

    /**
     * The adapter holds this same list, so assigning a new list here instead of clearing it would
     * cut the screen off from the data.
     */
    private List<CheckInAwardEntity.CheckInAward> mCheckInAwardsList = new ArrayList<>();
    private CheckInRecyclerAdapter mCheckInRecyclerAdapter;
    private PayNetworker mPayNetworker;

    public static void start(Context context, String type) {
        Intent intent = new Intent();
        intent.setClass(context, CheckInRecordActivity.class);
        intent.putExtra(AWARD_TYPE, type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the type must be read before the first fetch, and init must build
        // the adapter before loadNew notifies it.
        onParseIntent();
        findviews();
        init();
        loadNew();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_in_record;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("签到记录");
    }

    private void onParseIntent() {
        mAwardType = getIntent().getStringExtra(AWARD_TYPE);
    }

    private void findviews() {
        mRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.swipeRefreshlayout_checkin);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_checkIn);
    }

    private void init() {
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadNew();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMore();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mCheckInRecyclerAdapter = new CheckInRecyclerAdapter(this, mCheckInAwardsList);
        mRecyclerView.setAdapter(mCheckInRecyclerAdapter);
    }

    private void loadNew() {
        // Clearing and notifying before the request empties the screen at once, so a failed
        // refresh leaves an empty list rather than stale rows.
        mPage = 0;
        mCheckInAwardsList.clear();
        mCheckInRecyclerAdapter.notifyDataSetChanged();
        fetchBills();
    }

    private void loadMore() {
        // The page is advanced before the request. A failure or an error steps it back so the same
        // page is asked for again.
        mPage++;
        fetchBills();
    }

    private void fetchBills() {
        // The HUD is shown only while firstEnter is set, on the first fetch. Every outcome
        // dismisses it and clears the flag.
        if (firstEnter) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();
        }

        if (mPayNetworker == null) {
            mPayNetworker = new PayNetworker();
        }
        // Each request carries the award type from the intent and the current value of mPage.
        mPayNetworker.queryCheckInRecord(mAwardType, mPage, new ResponseCallback(CheckInAwardEntity.class) {
            @Override
            public void onFailure(Request request, IOException iOException) {
                if (firstEnter) {
                    hud.dismiss();
                    firstEnter = false;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                // Example: a pull-up moves mPage from 2 to 3; if that request fails, mPage goes
                // back to 2 and the next pull-up asks for 3 again. A failed loadNew stays at 0.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void onResponse(Object reponse) {
                if (firstEnter) {
                    firstEnter = false;
                    hud.dismiss();
                }
                // Both indicators are closed because the same callback serves pull-down and
                // pull-up, and nothing records which of them started the request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();

                CheckInAwardEntity checkInAwardEntity = (CheckInAwardEntity) reponse;

                List<CheckInAwardEntity.CheckInAward> checkInAwardList = checkInAwardEntity.getData();

                // A null list adds nothing. An empty page also adds nothing, but it leaves mPage
                // advanced, so the next pull-up asks for the page after it.
                if (checkInAwardList != null) {
                    mCheckInAwardsList.addAll(checkInAwardList);
                    mCheckInRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReceivedError(int statusCode, String error) {
                if (firstEnter) {
                    firstEnter = false;
                    hud.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();

                // Rolls the page back the same way onFailure does, so an error status and a
                // transport failure leave the page index in the same state.
                if (mPage > 0) {
                    mPage--;
                    if (mPage < 0)
                        mPage = 0;
                }
            }
        });
    }
}
