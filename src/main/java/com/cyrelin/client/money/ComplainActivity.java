/*
 * Lets the user complain about an order by picking one reason from a fixed list and sending it
 * through PayNetworker.complain. start() carries the order id in the Intent; onCreate reads it,
 * finds the views and sets their listeners, then fills the list in single-choice mode. The submit
 * button is enabled by the first row click, and pressing it sends the text at the checked
 * position. A spinner HUD covers the request, and each callback dismisses it and shows a toast.
 */
package com.cyrelin.client.money;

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
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;

import okhttp3.Request;

public class ComplainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private Button btn_submit;
    /**
     * Public, so other code can put the order id into the Intent under the same key that
     * parseOnIntent reads.
     */
    public static final String ORDERID_KEY = "orderId";
    /**
     * onClick indexes this array with the checked row position, so its order must match the rows
     * the adapter shows.
     */
    String[] data = { "垃圾广告", "聊天态度恶劣", "色情相关"};

    private String mOrderId;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent();
        intent.setClass(context, ComplainActivity.class);
        intent.putExtra(ORDERID_KEY, orderId);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order id is read before the views exist, so it is set by the time submit can run.
        parseOnIntent();
        findViews();
        updateViews();
    }

    private void parseOnIntent() {
        mOrderId = getIntent().getStringExtra(ORDERID_KEY);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_complain;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("投诉");
    }

    private void findViews() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Starts disabled so nothing is sent before a reason is chosen; onItemClick enables it.
        btn_submit.setEnabled(false);
        mListView  = (ListView)findViewById(R.id.lv_complain);
        mListView.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void updateViews() {
        // Single-choice mode makes the list keep one checked row, which onClick reads with
        // getCheckedItemPosition; a later tap replaces the earlier choice.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The overridden getView builds a new ComplainItemView for each row and ignores
        // convertView, so the layout id here does not shape the rows.
        ListAdapter adapter = new ArrayAdapter<String>(ComplainActivity.this, R.layout.activity_complain_item, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ComplainItemView view = new ComplainItemView(ComplainActivity.this);
                view.setText(getItem(position));
                return view;
            }
        };
        mListView.setAdapter(adapter);
    }

    private void submit(String reason) {
        PayNetworker networker = new PayNetworker();
        // Shown before the request; every callback dismisses it before showing its toast.
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        // The parsed String reply is not read in onResponse; reaching it is enough to report
        // success.
        networker.complain(mOrderId, reason, new ResponseCallback(String.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                hud.dismiss();
                Toast.makeText(ComplainActivity.this, "投诉失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {
                hud.dismiss();
                Toast.makeText(ComplainActivity.this, "投诉成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                hud.dismiss();
                Toast.makeText(ComplainActivity.this, "投诉失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button's clicks go on; the id check filters anything else routed here.
        if (v.getId() != R.id.btn_submit) {
            return;
        }
        // A negative position means no row is checked; with row 2 checked, the reason sent is
        // data[2].
        if (mListView.getCheckedItemPosition() >= 0) {
            String reason = data[mListView.getCheckedItemPosition()];
            submit(reason);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row tap enables submit; the chosen row is read from the list when submit is pressed.
        btn_submit.setEnabled(true);
    }
}
