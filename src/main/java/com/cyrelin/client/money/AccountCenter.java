/*
 * Shows the account balance and a paged list of consume records under month headers, with
 * pull-to-refresh and load-more. onCreate builds the views and binds the adapter to two shared
 * lists, then calls loadNew. loadNew and loadMore both set mPage and go through fetchBills, whose
 * callback appends the returned page through dealWithEntity. The header list and the record list
 * grow together, so the sticky list can pair each record with a header. The charge button opens
 * PayActivity, and a tapped row opens its detail screen.
 */
package com.cyrelin.client.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.cyrelin.client.R;
import com.cyrelin.client.chat.util.YQCacheUtil;
import com.cyrelin.client.money.adpter.ConsumeCategoryAdapter;
import com.cyrelin.client.money.model.ConsumeBill;
import com.cyrelin.client.money.model.ConsumeCategory;
import com.cyrelin.client.money.model.ConsumeDetail;
import com.cyrelin.client.money.util.MoneyShowUtil;
import com.cyrelin.client.money.util.TimestampUtil;
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.personcenter.CenterBaseActivity;
import com.cyrelin.client.util.BitmapUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 消费账单界面
 */
public class AccountCenter extends CenterBaseActivity implements View.OnClickListener {
    private ImageView iv_accountCenter_bg;
    private MaterialRefreshLayout mRefreshLayout;
    private StickyListHeadersListView mListView;
    private TextView tv_amount;
    private Button btn_charge;
    private LinearLayout ll_header;
    private ConsumeCategoryAdapter mAdapter;
    private KProgressHUD hud;
    /**
     * Zero-based page index sent to the server. loadMore advances it before a request and a failed
     * request steps it back, so a retried load-more asks for the same page again.
     */
    private int mPage = 0;
    /**
     * Holds one month label per entry in mConsumeDetails. The adapter holds these same list
     * objects, so both lists are cleared and appended in place, never replaced.
     */
    private ArrayList<String> mSectionHeaders = new ArrayList<>();
    private ArrayList<ConsumeDetail> mConsumeDetails = new ArrayList<>();
    private PayNetworker mPayNetworker;
    /**
     * Stays true until the first request completes in any way. Only that first request shows the
     * spinner; later loads rely on the refresh layout's own indicator.
     */
    private boolean firstEnter = true;


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AccountCenter.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back_normal);
        findViews();
        // init sets the adapter on mListView, so it must follow findViews. It must also precede
        // loadNew, which notifies that adapter.
        init();
        loadNew();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The networker is only created once a request is made, hence the null check.
        if (mPayNetworker!=null){
            mPayNetworker.cancel();
        }
    }

    private void init() {
        mAdapter = new ConsumeCategoryAdapter(this, mSectionHeaders, mConsumeDetails);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ItemClickListener());
    }

    private void findViews() {
        iv_accountCenter_bg = (ImageView) findViewById(R.id.iv_account_center_header_bg);
        iv_accountCenter_bg.setImageBitmap(BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.mipmap.account_center_header_bg, 640, 960));

        mRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_center);
        mRefreshLayout.setLoadMore(true);
        mListView = (StickyListHeadersListView) findViewById(R.id.lv_accountCenter);
        tv_amount = (TextView) findViewById(R.id.tv_account_center_remain);
        btn_charge = (Button) findViewById(R.id.btn_account_center_charge);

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
        btn_charge.setOnClickListener(this);
    }

    private void loadNew() {
        // Clearing and notifying before the request empties the list while page 0 loads. Without
        // the clear, a refresh would append page 0 after the old rows.
        mPage = 0;//重置page
        mSectionHeaders.clear();
        mConsumeDetails.clear();
        mAdapter.notifyDataSetChanged();
        fetchBills();
    }

    private void loadMore() {
        // The page is advanced before the request; the failure callbacks below undo it.
        mPage += 1;
        fetchBills();
    }

    private void fetchBills() {
        // hud is only assigned here, so the callbacks dismiss it under the same firstEnter check.
        if(firstEnter)
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
        if (mPayNetworker == null) {
            mPayNetworker = new PayNetworker();
        }
        mPayNetworker.queryBill(YQCacheUtil.getAccount(), mPage, new ResponseCallback(ConsumeBill.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                if(firstEnter){
                    hud.dismiss();
                    firstEnter = false;
                }
                // Both finish calls run on every outcome, because one callback serves both refresh
                // and load-more and the code does not track which is pending.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                // Rolls back the page advanced by loadMore. For example, if page 2 fails, mPage
                // becomes 1 and the next load-more requests 2 again. Page 0 has nothing to undo.
                if (mPage > 0)
                    mPage -= 1;
            }

            @Override
            public void onResponse(Object response) {
                if (firstEnter) {
                    firstEnter = false;
                    hud.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                // A null data body leaves the list and the balance unchanged.
                ConsumeBill.Bill bill = ((ConsumeBill) response).getData();
                if (bill != null)
                    dealWithEntity(bill);
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                if (firstEnter) {
                    firstEnter = false;
                    hud.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                if (mPage > 0)
                    mPage -= 1;
            }
        });
    }

    private void dealWithEntity(ConsumeBill.Bill bill) {
        // The balance text is overwritten on every page, including load-more pages.
        tv_amount.setText(MoneyShowUtil.getMoneyStr(bill.getBalance()));
        for (ConsumeCategory category : bill.getConsumeDetails()) {
            // Adds one header per detail, so both lists stay the same length. Every header in a
            // category is built from the first detail's time multiplied by 1000, so a category of
            // three details adds three identical labels.
            for (int i = 0; i < category.getDetails().size(); i++) {
                int m = TimestampUtil.getMonth(category.getDetails().get(0).getTime() * 1000L);
                mSectionHeaders.add(String.valueOf(m) + "月");
            }
            mConsumeDetails.addAll(category.getDetails());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_account_center_charge)
            PayActivity.start(this);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen with the adapter's item at the tapped position, cast to a
            // ConsumeDetail.
            BillDetailActivity.start(AccountCenter.this, (ConsumeDetail) mAdapter.getItem(position));
        }
    }
}
