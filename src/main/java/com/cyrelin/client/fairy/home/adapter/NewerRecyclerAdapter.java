/*
 * Binds user records to card views that carry an audio play button showing a circular progress
 * value taken from each record. Card clicks are wired once per created view and read the bound
 * position from the view tag set in onBindViewHolder, while the play button's handler is replaced
 * on every bind and carries the position it was bound with. Progress and status are recomputed
 * from the record on every bind, so a card shows whatever progress the record holds at that
 * moment. Null text becomes empty, and missing tags clear the tag area.
 */
package com.cyrelin.client.fairy.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.fairy.detail.tagview.Tag;
import com.cyrelin.client.fairy.detail.tagview.TagView;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.cyrelin.client.util.PicassoUtil;
import com.cyrelin.client.view.ButtonCircleProgressBar;

import java.util.List;

public class NewerRecyclerAdapter extends RecyclerView.Adapter<NewerRecyclerAdapter.NewerCardViewHolder>{

    private Context mContext;
    private List<FairyDetailData> mUserList;
    private LayoutInflater mInflater;
    private OnNewerRecyclerItemClickListener mOnNewerRecyclerItemClickListener;

    /**
     * The listener may be null; it is checked before each call.
     */
    public NewerRecyclerAdapter(Context context, List<FairyDetailData> userDetailDatas, OnNewerRecyclerItemClickListener listener){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mUserList = userDetailDatas;
        mOnNewerRecyclerItemClickListener = listener;
    }

    /**
     * The click handler reads the Integer tag set in onBindViewHolder, so a card reports the
     * position it currently displays.
     */
    @Override
    public NewerCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.cardview_newer, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNewerRecyclerItemClickListener != null){
                    mOnNewerRecyclerItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });
        return new NewerCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewerCardViewHolder holder, int position) {
        // Rewritten on every bind because the card's click handler was created only once and reads
        // its position from here.
        holder.itemView.setTag(position);
        FairyDetailData item = mUserList.get(position);
        configure(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    private void configure(NewerCardViewHolder holder, final FairyDetailData user, final int position){
        if (user != null){
            // The avatar is loaded with a fixed 300 by 300 size suffix instead of the width-only
            // thumbnail used by the other adapters; RGB_565 drops alpha to halve bitmap memory.
            PicassoUtil.getPicasso().load(user.getAvatar() + AliyunPictureUtil.fixedWH(300, 300))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.avatar_def)
                    .into(holder.iv_icon);
            if (user.getNickname() != null){
                holder.tv_nick.setText(user.getNickname());
            } else {
                holder.tv_nick.setText("");
            }
            if (user.getSignature() != null){
                holder.tv_signature.setText(user.getSignature());
            } else {
                holder.tv_signature.setText("");
            }

            if (user.getAge() != null){
                holder.tv_age.setText(String.valueOf(user.getAge()));
            } else {
                holder.tv_age.setText("");
            }

            // Gender 1 selects the male badge; every other value selects the female badge.
            if (user.getGender() == 1){
                holder.rl_gender_age_bg.setBackgroundResource(R.drawable.fairy_male_age_bg);
                holder.iv_gender.setImageResource(R.mipmap.male_white);
            } else {
                holder.rl_gender_age_bg.setBackgroundResource(R.drawable.fariy_female_age_bg);
                holder.iv_gender.setImageResource(R.mipmap.female_white);
            }

            // Status is Starting only for progress strictly between 0 and 100: 50 gives Starting,
            // while 0 and 100 both give End.
            holder.btn_play_audio.setProgress(user.getProgress());
            if (user.getProgress() < 100 && user.getProgress() > 0){
                holder.btn_play_audio.setStatus(ButtonCircleProgressBar.Status.Starting);
            } else {
                holder.btn_play_audio.setStatus(ButtonCircleProgressBar.Status.End);
            }

            // The handler captures the position given at bind time, rather than reading the tag,
            // and passes it to onButtonPlayClick.
            holder.btn_play_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnNewerRecyclerItemClickListener != null){
                        mOnNewerRecyclerItemClickListener.onButtonPlayClick(position);
                    }
                }
            });

            // At most two tags, gray-outlined on white with text size 10 (one larger than on the
            // hot cards); a user with five tags shows the first two.
            if (user.getTags() != null && user.getTags().size() > 0){
                holder.tagView.removeAllTags();
                int tagNum = 2;
                if (user.getTags().size() <= 2){
                    tagNum = user.getTags().size();
                }
                for (int i=0;i<tagNum;i++){
                    Tag t = new Tag(user.getTags().get(i));

                    t.tagTextColor = Color.parseColor("#bfbfbf");
                    t.tagTextSize = 10f;
                    t.layoutColor =  Color.WHITE;
                    t.layoutBorderSize = 1f;
                    t.layoutBorderColor = Color.parseColor("#bfbfbf");

                    holder.tagView.addTag(t);
                }
            } else {
                holder.tagView.removeAllTags();
            }
        }
    }

    /**
     * Caches the card's child views; btn_play_audio is public, unlike the other fields, so it can
     * be reached from outside the holder.
     */
    public static class NewerCardViewHolder extends RecyclerView.ViewHolder{

        private CardView cardView;
        private ImageView iv_icon;
        private TextView tv_nick;
        private TextView tv_signature;
        private TagView tagView;
        private TextView tv_age;
        private ImageView iv_gender;
        private RelativeLayout rl_gender_age_bg;
        public ButtonCircleProgressBar btn_play_audio;

        public NewerCardViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview_newer);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_newer_icon);
            tv_nick = (TextView) itemView.findViewById(R.id.tv_newer_nick);
            tv_signature = (TextView) itemView.findViewById(R.id.tv_newer_sigature);
            tagView = (TagView) itemView.findViewById(R.id.tagview_newer);
            btn_play_audio = (ButtonCircleProgressBar) itemView.findViewById(R.id.progress_bar_newer_play);
            iv_gender = (ImageView) itemView.findViewById(R.id.iv_fairy_list_gender);
            tv_age = (TextView) itemView.findViewById(R.id.tv_fairy_list_age);
            rl_gender_age_bg = (RelativeLayout) itemView.findViewById(R.id.rl_fairy_list_gender_age_bg);
        }
    }

    /**
     * onItemClick receives the card view and the position from its tag; onButtonPlayClick receives
     * only the position bound to the play button.
     */
    public interface OnNewerRecyclerItemClickListener{
        void onItemClick(View view,  int pos);
        void onButtonPlayClick(int pos);
    }
}
