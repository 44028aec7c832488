/*
 * Shows a two-column grid of user cards for one type, fetched page by page, with pull-to-refresh,
 * load-more and voice playback on one card at a time. loadNew empties the list and the uid map and
 * resets the page to 0, while loadMore moves to the next page. Both call fetchUsers, whose
 * callback ends the refresh animations and, on success, hands the data to dealwith, which appends
 * only uids not yet shown. A tap on a card's play button goes through onButtonPlayClick. The
 * player listener then sends progress to updateProgress, which stores it on the item and redraws
 * the card if it is on screen.
 */
package com.cyrelin.client.fairy.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.cyrelin.client.R;
import com.cyrelin.client.fairy.audioplayer.Player;
import com.cyrelin.client.fairy.detail.FairyDetailActivity;
import com.cyrelin.client.fairy.home.adapter.NewerRecyclerAdapter;
import com.cyrelin.client.fairy.home.decoration.NewerRecycleDecoration;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FairyDetail;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.util.ToastUtil;
import com.cyrelin.client.view.ButtonCircleProgressBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kennyc.view.MultiStateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class NewerFragment extends BasePageFragment  {

    /**
     * Read from the arguments in onCreate and sent with every request; it stays null if the
     * fragment has no arguments.
     */
    private String mType;

    private MultiStateView multiStateView;
    /**
     * The adapter is given this very list, so it is only cleared and appended to in place, never
     * replaced; adapter positions used for play and click index straight into it.
     */
    private ArrayList<FairyDetailData> mUserList = new ArrayList<>();
    /**
     * Keyed by uid, it holds every uid now in mUserList since the last loadNew, so entries
     * repeated across pages are dropped.
     */
    private Map<Integer, FairyDetailData> distinctMap = new HashMap<>();
    /**
     * Zero-based page index sent to the server.
     */
    private int mCurrentPage = 0;

    private RecyclerView mRecyclerView;
    private NewerRecyclerAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private MaterialRefreshLayout mRefreshLayout;
    private FairyNetWorker mUserNetWorker;
    private KProgressHUD hud;
    private Button btn_reload;

    /**
     * -10 matches no adapter position, so the first tap always takes the branch for a card that is
     * not playing.
     */
    private int mCurrentPositon = -10; // 当前正在播放声音的位置
    private Player mPlayer;

    /**
     * Only the Bundle key; the type itself is the value stored under it.
     */
    private static final String param_type = "newer";

    public NewerFragment() {

    }

    public static NewerFragment newInstance(String type) {
        NewerFragment fragment = new NewerFragment();
        Bundle args = new Bundle();
        args.putString(param_type, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(param_type);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page silences the audio and drops the player, so the next tap creates a new
        // one; the playing position is kept, so a tap on that same card plays it again because
        // isPlaying is then false.
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_newer, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_newer);
        mRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.swipeRefreshlayout_newer);
        init();
        return view;
    }

    /**
     * Needs mRecyclerView and mRefreshLayout, so it runs after both are found in onCreateView.
     */
    private void init() {
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter = new NewerRecyclerAdapter(getActivity(), mUserList, onNewerRecyclerItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new NewerRecycleDecoration(20));
        mRefreshLayout.setLoadMore(true);
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Playback must stop before loadNew clears the list, because stopPlay reads
                // mUserList at mCurrentPositon.
                if(isPlaying()){
                    stopPlay(mCurrentPositon);
                    mPlayer = null;
                }
                loadNew(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMore();
            }
        });
    }

    @Override
    public void fetchData(){
        // Only this path passes true, which is the only case that shows the progress HUD.
        loadNew(true);
    }

    private void loadNew(boolean isFirst) {
        // List and uid map are cleared together so duplicate checks start over; the adapter is
        // told at once, so the grid empties before the reply arrives.
        mUserList.clear();
        distinctMap.clear();
        mAdapter.notifyDataSetChanged();
        mCurrentPage = 0;
        fetchUsers(isFirst);
    }

    private void loadMore() {
        // The page number goes up before the request; a failure or an error steps it back so the
        // same page is asked for again.
        mCurrentPage++;
        fetchUsers(false);
    }

    // 从服务器获取用户数据
    private void fetchUsers(boolean isFirst) {
        // Created on first use and reused for every later request.
        if(mUserNetWorker == null){
            mUserNetWorker = new FairyNetWorker();
        }
        if(isFirst){
            // The HUD is built once and then reused.
            if(hud == null){
                hud = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            }
            hud.show();
        }
        mUserNetWorker.getFairyDetail(mType, mCurrentPage, new ResponseCallback(FairyDetail.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                hud.dismiss();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                ToastUtil.centerToast(getContext(), "请求失败，请稍后重试");
                // Steps the page back, never below 0, so the next load-more asks for the failed
                // page again; for example, page 2 fails, the counter drops to 1, and the next
                // load-more requests page 2.
                if (mCurrentPage > 0) {
                    mCurrentPage--;
                }
                mAdapter.notifyDataSetChanged();
                if (multiStateView != null) {
                    multiStateView.setViewState(1);
                }
            }

            @Override
            public void onResponse(Object response) {
                hud.dismiss();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                FairyDetail data = (FairyDetail)response;
                // A null response or null data leaves the list unchanged and keeps the page
                // counter already advanced.
                if (data != null && data.getData() != null) {
                    dealwith(data);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                hud.dismiss();
                // Same rollback as onFailure, but with no toast.
                if (mCurrentPage > 0) {
                    mCurrentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishRefreshLoadMore();
                mAdapter.notifyDataSetChanged();
            }

        });
    }


    /**
     * Removes, inside the received list, each entry whose uid is already known (from earlier pages
     * or earlier in this reply), then appends what is left. The i-- is needed because removal
     * moves the next entry into index i. Example: received uids [5,7,5] with 7 known: 5 is kept
     * and recorded, 7 is removed, the second 5 is removed, and only [5] is appended.
     */
    private void dealwith(FairyDetail detail){
        List<FairyDetailData> details = detail.getData();
        for(int i = 0 ;i< details.size();i++){
            if(distinctMap.containsKey(details.get(i).getUid())){
                details.remove(details.get(i));
                i--;
            }else{
                distinctMap.put(details.get(i).getUid(), details.get(i));
            }
        }
        mUserList.addAll(details);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 更新进度
     *
     * @param progress 进度的绝对值 0-100
     * @param position 正在播放的声音的位置
     */
    private void updateProgress(int progress, int position) {
        // Progress is kept on the item so a card bound later shows it; the holder is updated only
        // when the position lies between the first and last visible positions.
        FairyDetailData user = mUserList.get(position);
        user.setProgress(progress);
        NewerRecyclerAdapter.NewerCardViewHolder newerCardViewHolder = (NewerRecyclerAdapter.NewerCardViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (position >= mGridLayoutManager.findFirstVisibleItemPosition()
                && position <= mGridLayoutManager.findLastVisibleItemPosition()) {
            newerCardViewHolder.btn_play_audio.setProgress(user.getProgress());
            // Values 1 to 99 show the Starting state; 0 and 100 show End.
            if (user.getProgress() < 100 && user.getProgress() > 0) {
                newerCardViewHolder.btn_play_audio.setStatus(ButtonCircleProgressBar.Status.Starting);
            } else {
                newerCardViewHolder.btn_play_audio.setStatus(ButtonCircleProgressBar.Status.End);
            }
        }
    }

    private void play(int position){
        // The player is created on demand with the shared listener; an item with no voice URL
        // shows a toast instead, while mCurrentPositon already points at it.
        if(mPlayer == null){
            mPlayer = new Player(playerListener);
        }
        FairyDetailData user = mUserList.get(position);
        if(user.getVoiceUrl() != null){
            mPlayer.playUrl(user.getVoiceUrl());
        }else{
            ToastUtil.centerToast(getActivity(), "TA没有留下声音哟");
        }
    }

    private void stopPlay(int position){
        FairyDetailData user = mUserList.get(position);
        // Requires a live player; callers check isPlaying first. Dropping the player afterwards
        // makes isPlaying false until the next play.
        mPlayer.stop();
        user.setProgress(0);
        updateProgress(0, position);
        mPlayer = null;
    }

    private boolean isPlaying(){
        // No player counts as not playing.
        return mPlayer == null? false : mPlayer.isPlaying();
    }



    /**
     * 播放声音监听
     */
    Player.PlayerListener playerListener = new Player.PlayerListener() {
        @Override
        public void onPlayProgressChangeListener(int current, int max) {
            // Integer percent: for example, current 45000 of max 180000 gives 25.
            int progress = current * 100 / max;
            updateProgress(progress, mCurrentPositon);
        }

        @Override
        public void onLoadProgressChangeListener(int percent) {
        }

        @Override
        public void onCompleteListener() {
            // On completion, as on stop, the player is dropped and the card resets to 0, which
            // shows End.
            mPlayer = null;
            updateProgress(0, mCurrentPositon);
        }

        @Override
        public void onStartListener(int position) {

        }

        @Override
        public void onPauseListener(int position) {

        }

        @Override
        public void onInited() {

        }

        @Override
        public void onStopListener() {
            mPlayer = null;
            updateProgress(0, mCurrentPositon);
        }

        @Override
        public void onSeekListener(int seekto) {

        }
    };


    NewerRecyclerAdapter.OnNewerRecyclerItemClickListener onNewerRecyclerItemClickListener = new NewerRecyclerAdapter.OnNewerRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            FairyDetailData item = mUserList.get(position);
            // The detail screen gets the uid as a String.
            String uid = String.valueOf(item.getUid());
            FairyDetailActivity.start(getActivity(), uid);
        }

        @Override
        public void onButtonPlayClick(int position) {
            // On the same card the tap toggles between stop and play. On another card, any current
            // playback is stopped first, then the position moves and the new card plays. Example:
            // card 3 playing, tap card 5: card 3 resets to 0, mCurrentPositon becomes 5 and card 5
            // starts.
            if (position == mCurrentPositon) { // 当前item已经在播放
                if (isPlaying()) {
                    stopPlay(mCurrentPositon);
                } else {
                    play(mCurrentPositon);
                }
            } else { // 当前item还没在播放
                if (isPlaying()) {
                    stopPlay(mCurrentPositon);
                    mCurrentPositon = position;
                    play(mCurrentPositon);
                } else {
                    mCurrentPositon = position;
                    play(mCurrentPositon);
                }
            }
        }
    };
}
