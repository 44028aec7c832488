/*
 * Runs the search screen: text typed into the field triggers a network search, and the screen
 * switches among three panels: the search history, the result list and a load-failure view.
 * search() records the trimmed keyword in mKeyword before each request, and each of its callbacks
 * compares its own keyword against it, so only the newest reply changes the panels. The history
 * list and its adapter share the CurrentSearchHistory singleton, and the history adapter calls
 * back into search() when a row is tapped; result rows add to that history when opened.
 */
package com.cyrelin.client.search;

import android.content.Context;
import android.content.Intent;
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
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FairyDetail;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Request;

public class SearchActivity extends AppCompatActivity {
    ListView mListHistory;
    ListView mListResult;
    LinearLayout mDivSearch_history;
    LinearLayout mDivSearch_result;
    EditText mSearchEdit;
    /** The keyword of the latest search, or null once the field is emptied. */
    private String mKeyword;
    ImageButton mBtnSearchEmpty;
    LinearLayout mDivCancle;
    LinearLayout div_loadfaile;
    SearchHistoryAdapter mHistoryAdapter;
    SearchResultAdapter mResultAdapter;
    public static void start(Context context){

        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initUI();
    }
    /**
     * Starts with only the history panel visible; the footer row added here empties the shared
     * history and redraws the list.
     */
    protected void initUI(){
        mListHistory = (ListView)findViewById(R.id.list_search_history);
        mListResult = (ListView)findViewById(R.id.list_search_result);
        mDivSearch_history = (LinearLayout)findViewById(R.id.search_history);
        mDivSearch_result = (LinearLayout)findViewById(R.id.search_result);
        div_loadfaile = (LinearLayout)findViewById(R.id.div_loadfaile);
        mDivSearch_history.setVisibility(View.VISIBLE);
        mDivSearch_result.setVisibility(View.GONE);
        div_loadfaile.setVisibility(View.GONE);
        mHistoryAdapter = new SearchHistoryAdapter(this,getLayoutInflater());
        mResultAdapter = new SearchResultAdapter(this,getLayoutInflater());
        mListHistory.setAdapter(mHistoryAdapter);
        mListResult.setAdapter(mResultAdapter);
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
        mBtnSearchEmpty = (ImageButton)findViewById(R.id.btn_searchempty);
        mDivCancle = (LinearLayout)findViewById(R.id.div_cancle);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bHandled = false;
                Log.d("search"," keyCode is " + (event != null ? event.getKeyCode() : -1));
                // Only a real Enter key event counts; editor actions that arrive with a null event
                // are left unhandled, and returning true consumes the Enter press.
                if(event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER){
                    String strText = mSearchEdit.getText().toString();
                    // The text watcher has already searched this text on each change, so Enter
                    // sends one more request for the same keyword, and that reply still passes the
                    // keyword check.
                    if(!strText.isEmpty()){
                        search(strText);
                    }else{
                        mDivSearch_history.setVisibility(View.VISIBLE);
                        mDivSearch_result.setVisibility(View.GONE);
                        div_loadfaile.setVisibility(View.GONE);
                    }
                    bHandled = true;
                }


                return bHandled;
            }
        });
        // Searches on every text change, so results follow the text as it is typed. Each change
        // sends its own request, and only the reply for the latest one is shown.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strText = mSearchEdit.getText().toString();
                if(!strText.isEmpty()){
                    search(strText);
                }else{
                    // An opened result may have added to the history since it was last drawn.
                    mHistoryAdapter.notifyDataSetChanged();
                    // Clearing the keyword makes every in-flight reply fail its equals check,
                    // since no string equals null, so a late reply cannot hide the history again.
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
                 // setText fires onTextChanged when the field held text, which also clears
                 // mKeyword; the visibility calls below still run when the field was already
                 // empty.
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
    /**
     * Example: typing a, then ab, sends two requests; mKeyword becomes ab before the first reply
     * lands, so the reply for a is dropped. Trimming means ab and ab followed by a space share the
     * keyword ab, so either reply is accepted.
     */
    public void search(String strText){
        final String strKeyword = strText.trim();
        // Set before the request starts, so even a reply that arrives at once compares against
        // this keyword.
        mKeyword = strKeyword;
        FairyNetWorker netWorker = new FairyNetWorker();
        netWorker.searchFariy(strKeyword, new ResponseCallback(FairyDetail.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                // A reply for any keyword but the latest one searched is dropped.
                if (!strKeyword.equals(mKeyword)) return;
                mDivSearch_history.setVisibility(View.GONE);
                div_loadfaile.setVisibility(View.VISIBLE);
                mDivSearch_result.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Object response) {
                if (!strKeyword.equals(mKeyword)) return;
                FairyDetail searchData = (FairyDetail)response;
                 boolean bOk = false;
                // A non-null list replaces the adapter's data even when it is empty, so old rows
                // are not kept behind the hidden result panel.
                if(searchData!=null&&searchData.getData()!=null) {
                    mResultAdapter.setData(searchData.getData());
                    mResultAdapter.notifyDataSetChanged();
                    // An empty list counts as no result and shows the load-failure panel, the same
                    // as a null body or a request error.
                    if(searchData.getData().size()>0){
                        bOk = true;
                    }
                }
                if(bOk){
                    mDivSearch_history.setVisibility(View.GONE);
                    div_loadfaile.setVisibility(View.GONE);
                    mDivSearch_result.setVisibility(View.VISIBLE);
                }else{
                    mDivSearch_history.setVisibility(View.GONE);
                    div_loadfaile.setVisibility(View.VISIBLE);
                    mDivSearch_result.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                if (!strKeyword.equals(mKeyword)) return;
                mDivSearch_history.setVisibility(View.GONE);
                div_loadfaile.setVisibility(View.VISIBLE);
                mDivSearch_result.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing: onPageStart here pairs with onPageEnd in onPause under the same
        // class-name key, alongside the session calls.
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
