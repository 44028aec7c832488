/*
 * Shows the account's bills in a paged list with sticky month headers, filled from
 * PayNetworker.queryBill. onCreate finds the views, binds the adapter to two shared lists, then
 * loads page 0. Pull-to-refresh clears both lists and starts again at page 0, while load-more
 * requests the next page and appends to them. Each response adds one header string per bill entry,
 * so the header list and the detail list stay the same length. A progress HUD shows only for the
 * first request; every callback ends both refresh animations.
 */
package com.cyrelin.client.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.money.adpter.ConsumeCategoryAdapter;
import com.cyrelin.client.money.model.ConsumeBill;
import com.cyrelin.client.money.model.ConsumeCategory;
import com.cyrelin.client.money.model.ConsumeDetail;
import com.cyrelin.client.money.util.TimestampUtil;
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.util.YQCacheUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PayListActivity extends BaseActivity {
    private StickyListHeadersListView mListView;
    private MaterialRefreshLayout mRefreshLayout;
    private ConsumeCategoryAdapter mAdapter;
    private KProgressHUD hud;

    /**
     * Zero-based page index sent to queryBill; loadNew resets it and loadMore raises it before the
     * request.
     */
    private int mPage = 0;
    /**
     * True until the first request ends in any of the three callbacks; only that request creates
     * and shows hud.
     */
    private boolean firstEnter = true;
    /**
     * Parallel to mConsumeDetails, with one header per entry. Both lists are cleared and appended
     * in place and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<String> mSectionHeaders = new ArrayList<>();
    private ArrayList<ConsumeDetail> mConsumeDetails = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, PayListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findviews();
        init();
        loadNew();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_list;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("消费明细");
    }

    //初始化组件
    private void findviews(){
        mRefreshLayout = (MaterialRefreshLayout)findViewById(R.id.refresh_paylist);
        // Enables the load-more gesture that calls onRefreshLoadMore.
        mRefreshLayout.setLoadMore(true);
        mListView=(StickyListHeadersListView)findViewById(R.id.listview_paylist);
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
    }

    //初始化交易明细列表（按月展示的列表）
    private void init(){
        mAdapter = new ConsumeCategoryAdapter(this, mSectionHeaders, mConsumeDetails);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new ItemClickListener());
    }

    private void loadNew() {
        // The lists are emptied and the adapter notified before the request, so old rows disappear
        // while page 0 loads.
        mPage = 0;
        mSectionHeaders.clear();
        mConsumeDetails.clear();
        mAdapter.notifyDataSetChanged();
        fetchBills();
    }

    private void loadMore() {
        // Raised before the request; the failure callbacks step it back so the next load-more asks
        // for the same page again.
        mPage++;
        fetchBills();
    }

    private void fetchBills() {
        if (firstEnter) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();

        }
        PayNetworker networker=new PayNetworker();
        // The current detail count is sent along with the page; a load-more after 20 loaded rows
        // on page 0 passes page 1 and 20.
        networker.queryBill(YQCacheUtil.getAccount(), mPage, mConsumeDetails.size(), new ResponseCallback(ConsumeBill.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                if (firstEnter) {
                    hud.dismiss();
                    firstEnter = false;
                }
                // Both finish calls run whichever gesture started the request, so neither spinner
                // is left running.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                // Page 0 is never decremented, so a failed refresh stays at 0; a failed load-more
                // from page 2 goes back to 1.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void onResponse(Object response) {
                if (firstEnter) {
                    firstEnter = false;
                    hud.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                // A null data field leaves both lists unchanged.
                ConsumeBill.Bill bill = ((ConsumeBill)response).getData();
                if (bill != null) {
                    dealWithEntity(bill);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                if (firstEnter) {
                    firstEnter = false;
                    hud.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                if (mPage > 0) {
                    mPage--;
                    if (mPage < 0) {
                        mPage = 0;
                    }
                }
            }
        });
    }

    private void dealWithEntity(ConsumeBill.Bill bill) {
        // Every header in a category is built from its first detail's time (seconds times 1000),
        // so a category of three details in month 5 adds three identical month-5 headers. An empty
        // category adds nothing, because the loop body that reads get(0) never runs.
        for (ConsumeCategory item: bill.getConsumeDetails()) {
            for (int i = 0; i < item.getDetails().size(); i++) {
                int m = TimestampUtil.getMonth(item.getDetails().get(0).getTime() * 1000L);
                mSectionHeaders.add(String.valueOf(m) + "月");
            }
            mConsumeDetails.addAll(item.getDetails());
        }
        // One notify after all categories are appended, so the list redraws once per page.
        mAdapter.notifyDataSetChanged();
    }


    //列表项点击监听
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The adapter's item at the tapped position is cast to ConsumeDetail and passed as the
            // bill to show.
            BillDetailActivity.start(PayListActivity.this,
                    (ConsumeDetail) mAdapter.getItem(position));
        }

    }
}
