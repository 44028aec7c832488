/*
 * Lets the user pick one reason from a fixed list and send it, with the fairy id passed in by
 * start(), through FairyNetWorker.reportFairy. start() puts the id into the launching Intent, and
 * onCreate reads it back before it finds the views, wires their listeners and fills the list, in
 * that order, since each step uses fields set by the one before. The submit button stays disabled
 * until a row is clicked; pressing it sends the string at the list's checked position. A spinner
 * HUD covers the request, and each of the three callbacks dismisses it and shows a toast.
 */
package com.cyrelin.client.fairy.reportfairy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.money.view.ComplainItemView;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.NetDataBase;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;

import okhttp3.Request;

/**
 * Activity for reporting a fairy
 */
public class ReportFairyAcitivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Intent extra key shared by start() and parseOnIntent(); both must use the same string or
     * mFairyId comes back null.
     */
    private static final String FAIRY_ID = "fairy_id";

    private String mFairyId;
    private Button btn_submit;
    private ListView lv_report;
    /**
     * Rows are built from this array and onClick indexes it with the checked position, so row
     * order and array order must stay the same.
     */
    String[] data = { "骚扰", "广告、诈骗", "色情相关", "政治敏感", "违法（暴力恐怖、违禁品等）" };

    public static void start(Context context, String fuid) {
        Intent intent = new Intent(context, ReportFairyAcitivity.class);
        intent.putExtra(FAIRY_ID, fuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read first so it is set before any listener can call submit.
        parseOnIntent();
        findViews();
        initViews();
        updateViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report_fairy_acitivity;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("举报");
    }

    private void parseOnIntent() {
        mFairyId = getIntent().getStringExtra(FAIRY_ID);
    }

    private void findViews() {
        lv_report     = (ListView) findViewById(R.id.lv_report_fairy);
        btn_submit    = (Button) findViewById(R.id.btn_report_fairy_submit);
    }

    private void initViews() {
        // Disabled so no report can be sent before a row has been tapped; onItemClick turns it
        // back on.
        btn_submit.setEnabled(false);
        btn_submit.setOnClickListener(this);
        lv_report.setOnItemClickListener(this);
    }

    private void updateViews() {
        // The layout id handed to ArrayAdapter does not shape the rows, because getView is
        // overridden to build a new ComplainItemView on each call and ignore convertView.
        ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.activity_complain_item, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ComplainItemView view = new ComplainItemView(ReportFairyAcitivity.this);
                view.setText(getItem(position));
                return view;
            }
        };
        lv_report.setAdapter(adapter);
    }

    private void submit(String reason) {
        // Shown before the request starts; each callback below dismisses it, so any new callback
        // path must dismiss it too.
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        FairyNetWorker newWorker = new FairyNetWorker();
        // onResponse does not look at the parsed NetDataBase, so any reply that reaches it is
        // shown as a success.
        newWorker.reportFairy(mFairyId, reason, new ResponseCallback(NetDataBase.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                hud.dismiss();
                Toast.makeText(ReportFairyAcitivity.this, "举报失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {
                hud.dismiss();
                Toast.makeText(ReportFairyAcitivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                hud.dismiss();
                Toast.makeText(ReportFairyAcitivity.this, "举报失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has this listener, but the id check keeps any other view from
        // sending a report.
        if (v.getId() != R.id.btn_report_fairy_submit) {
            return;
        }
        // A negative position means nothing is checked and the click does nothing; for position 1
        // the reason sent is data[1].
        if (lv_report.getCheckedItemPosition() >= 0) {
            String reason = data[lv_report.getCheckedItemPosition()];
            submit(reason);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row click enables submit; which row is checked is read later, in onClick.
        btn_submit.setEnabled(true);
    }
}
