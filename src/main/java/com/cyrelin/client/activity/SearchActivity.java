/*
 * Runs a search screen that switches between a history panel, a result panel and a load-failure
 * panel. Typing into the field or pressing Enter calls search, which trims the text, stores it in
 * mKeyword and starts a FairyNetWorker request. Each reply callback first compares its own keyword
 * with mKeyword, so only the newest request can change the panels. Emptying the field shows the
 * history again and sets mKeyword to null, which also drops any replies still pending. onResume
 * and onPause report the page to MobclickAgent.
 */
package com.cyrelin.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.fairy.CurrentSearchHistory;
import com.cyrelin.client.fairy.SearchHistoryAdapter;
import com.cyrelin.client.fairy.SearchResultAdapter;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FairyDetail;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Request;

public class SearchActivity extends AppCompatActivity {

    EditText                mSearchEdit;
    /** The keyword of the latest search, or null once the field is emptied. */
    private String mKeyword;
    ImageButton             mBtnSearchEmpty;
    LinearLayout            mDivCancle;

    /**
     * The branches below switch among these three panels, showing one and hiding the other two.
     */
    LinearLayout            mDivSearch_history;
    LinearLayout            mDivSearch_result;
    LinearLayout            div_loadfaile;
    ListView                mListHistory;
    SearchHistoryAdapter    mHistoryAdapter;
    ListView                mListResult;
    SearchResultAdapter     mResultAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initUI();
    }

    protected  void initUI(){
        mListHistory = (ListView)findViewById(R.id.list_search_history);
        mListResult = (ListView)findViewById(R.id.list_search_result);

        mDivSearch_history = (LinearLayout) findViewById(R.id.search_history);
        mDivSearch_result = (LinearLayout) findViewById(R.id.search_result);
        div_loadfaile = (LinearLayout)findViewById(R.id.div_loadfaile);
        mDivSearch_history.setVisibility(View.VISIBLE);
        mDivSearch_result.setVisibility(View.GONE);
        div_loadfaile.setVisibility(View.GONE);

        mHistoryAdapter = new SearchHistoryAdapter(this, getLayoutInflater());
        mResultAdapter = new SearchResultAdapter(this, getLayoutInflater());
        mListHistory.setAdapter(mHistoryAdapter);
        mListResult.setAdapter(mResultAdapter);

        // Tapping the footer clears the shared CurrentSearchHistory instance, and
        // notifyDataSetChanged redraws the history list from it.
        View viewListHistorFootor = getLayoutInflater().inflate(R.layout.listitem_searchhistor_footor,null,false);
        viewListHistorFootor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentSearchHistory.getInstances().clear();
                mHistoryAdapter.notifyDataSetChanged();
            }
        });
        mListHistory.addFooterView(viewListHistorFootor);

        mSearchEdit = (EditText)findViewById(R.id.edit_search);
        mBtnSearchEmpty = (ImageButton) findViewById(R.id.btn_searchempty);
        mDivCancle = (LinearLayout)findViewById(R.id.div_cancle);

        // Pressing Enter searches right away, even though the TextWatcher below has already
        // searched the same text on each edit.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean       handled = false;

                Log.d("search"," keyCode is " + (event != null ? event.getKeyCode() : -1));
                // Only a non-null key event with KEYCODE_ENTER is handled; an editor action that
                // arrives with a null event returns false and is left to the default handling.
                if (event != null && event.getKeyCode() == event.KEYCODE_ENTER)
                {
                    String strText = mSearchEdit.getText().toString();
                    if (!strText.isEmpty())
                    {
                        search(strText);
                    }
                    else
                    {
                        mDivSearch_history.setVisibility(View.VISIBLE);
                        mDivSearch_result.setVisibility(View.GONE);
                        div_loadfaile.setVisibility(View.GONE);
                    }
                    // The Enter event is consumed whether the field holds text or is empty.
                    handled = true;
                }
                return handled;
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change starts a new search request; only the reply for the latest one
                // changes the panels.
                String strText = mSearchEdit.getText().toString();
                if (!strText.isEmpty())
                {
                    search(strText);
                }
                else
                {
                    // An opened result may have added to the history since it was last drawn.
                    mHistoryAdapter.notifyDataSetChanged();
                    mKeyword = null;
                    mDivSearch_history.setVisibility(View.VISIBLE);
                    mDivSearch_result.setVisibility(View.GONE);
                    div_loadfaile.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBtnSearchEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText notifies the TextWatcher, whose empty-text branch sets mKeyword to null
                // and hides div_loadfaile, so only two panels need setting here.
                mSearchEdit.setText("");
                mDivSearch_history.setVisibility(View.VISIBLE);
                mDivSearch_result.setVisibility(View.GONE);
            }
        });

        mDivCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void search(String strText)
    {
        // The trimmed text is stored as mKeyword, so typing "ab" and then "ab " gives the same
        // keyword and replies to both requests pass the check.
        strText = strText.trim();
        final String keyword = strText;
        mKeyword = keyword;
        // A new worker is made for each call, so several requests can be in flight at once; the
        // keyword check in each callback decides which one is shown.
        FairyNetWorker netWorker = new FairyNetWorker();
        netWorker.searchFariy(strText, new ResponseCallback(FairyDetail.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                // A reply for any keyword but the latest one searched is dropped.
                if (!keyword.equals(mKeyword)) return;
                mDivSearch_history.setVisibility(View.GONE);
                div_loadfaile.setVisibility(View.VISIBLE);
                mDivSearch_result.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Object response) {
                if (!keyword.equals(mKeyword)) return;
                // The cast relies on the callback being built with FairyDetail.class as the
                // response type.
                FairyDetail searchData = (FairyDetail)response;
                boolean bOk = false;
                if (searchData != null && searchData.getData() != null)
                {
                    // The adapter is given the data even when the list is empty, so the result
                    // list never keeps rows from an earlier keyword.
                    mResultAdapter.setData(searchData.getData());
                    mResultAdapter.notifyDataSetChanged();
                    if (searchData.getData().size() > 0)
                    {
                        bOk = true;
                    }
                }

                // Results are shown only for a non-empty list; a null reply, null data or zero
                // items all show the load-failure panel.
                if (bOk)
                {
                    mDivSearch_history.setVisibility(View.GONE);
                    div_loadfaile.setVisibility(View.GONE);
                    mDivSearch_result.setVisibility(View.VISIBLE);
                }
                else
                {
                    mDivSearch_history.setVisibility(View.GONE);
                    div_loadfaile.setVisibility(View.VISIBLE);
                    mDivSearch_result.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                if (!keyword.equals(mKeyword)) return;
                mDivSearch_history.setVisibility(View.GONE);
                div_loadfaile.setVisibility(View.VISIBLE);
                mDivSearch_result.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the class's simple name, and the same name is used to end the page in
        // onPause.
        MobclickAgent.onPageStart(SearchActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
