/*
 * Binds user records to card views in a RecyclerView and forwards taps to a listener supplied by
 * the host. A card's click handler is set once, when its view is created, and reads the adapter
 * position from the view's tag; onBindViewHolder rewrites that tag on every bind, so the reported
 * position follows the card's current content. The dial button's handler is instead replaced on
 * every bind so that it captures the user now shown. configure puts empty strings in place of null
 * values and clears tags when none exist, so recycled cards carry nothing over from the last user.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.fairy.detail.tagview.Tag;
import com.cyrelin.client.fairy.detail.tagview.TagView;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.cyrelin.client.util.PicassoUtil;

import java.util.List;

public class HotRecyclerAdapter extends RecyclerView.Adapter<HotRecyclerAdapter.HotCardViewHolder>{

    private Context mContext;
    private List<FairyDetailData> mUserList;
    private OnHotRecyclerItemClickListener mOnHotRecyclerItemClickListener;
    private LayoutInflater mInflater;

    /**
     * The listener may be null; both click paths check it before calling.
     */
    public HotRecyclerAdapter(Context context, List<FairyDetailData> userDetailDatas, OnHotRecyclerItemClickListener listener){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mUserList = userDetailDatas;
        mOnHotRecyclerItemClickListener = listener;
    }

    /**
     * view is final so that the anonymous listener can read its tag at click time; the tag is the
     * Integer set in onBindViewHolder and is unboxed here.
     */
    @Override
    public HotCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.cardview_hot, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHotRecyclerItemClickListener != null){
                    mOnHotRecyclerItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });
        return new HotCardViewHolder(view);
    }

    /**
     * The tag has to be set on every bind, because the click handler created in onCreateViewHolder
     * has no other way to know which position the card now shows.
     */
    @Override
    public void onBindViewHolder(HotCardViewHolder holder, int position) {
        holder.itemView.setTag(position);
        FairyDetailData item = mUserList.get(position);
        configure(holder, item);
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    private void configure(HotCardViewHolder holder, final FairyDetailData user){
        if (user != null){
            // The hot flag is hidden on every bound card.
            holder.iv_hot_flag.setVisibility(View.INVISIBLE);

            holder.btn_dial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHotRecyclerItemClickListener != null){
                        mOnHotRecyclerItemClickListener.onButtonDialClicked(user);
                    }
                }
            });

            PicassoUtil.getPicasso().load(user.getAvatar() + AliyunPictureUtil.thumbWidth(100))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.avatar_def)
                    .into(holder.iv_icon);

            // The large image uses the user's latest image when one is present and falls back to
            // the avatar; it is loaded with the 200-width suffix, while the small icon uses 100.
            String bigurl;
            if (user.getLatestImageUrl() !=  null){
                bigurl  = user.getLatestImageUrl();
            } else {
                bigurl = user.getAvatar();
            }
            PicassoUtil.getPicasso().load(bigurl + AliyunPictureUtil.thumbWidth(200))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.avatar_def)
                    .into(holder.iv_big_icon);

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

            // Gender 1 gets the male badge; every other value gets the female badge.
            if (user.getGender() == 1){
                holder.rl_gender_age_bg.setBackgroundResource(R.drawable.fairy_male_age_bg);
                holder.iv_gender.setImageResource(R.mipmap.male_white);
            } else {
                holder.rl_gender_age_bg.setBackgroundResource(R.drawable.fariy_female_age_bg);
                holder.iv_gender.setImageResource(R.mipmap.female_white);
            }

            // Shows at most two tags, with gray text and border on white: three tags show the
            // first two, one tag shows one, and none clears the area.
            if (user.getTags() != null && user.getTags().size() > 0){
                holder.tagView.removeAllTags();
                int tagNum = 2;
                if (user.getTags().size() <= 2){
                    tagNum = user.getTags().size();
                }
                for (int i=0;i<tagNum;i++){
                    Tag t = new Tag(user.getTags().get(i));
                    t.tagTextColor = Color.parseColor("#bfbfbf");
                    t.tagTextSize = 9f;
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
     * Looks up each child view once, when the card is created; the fields are then reused across
     * binds.
     */
    public static class HotCardViewHolder extends RecyclerView.ViewHolder{

        private CardView cardView;
        private ImageView iv_icon;
        private ImageView iv_big_icon;
        private TextView tv_nick;
        private ImageButton btn_dial;
        private TextView tv_signature;
        private ImageView iv_gender;
        private TextView  tv_age;
        private TagView tagView;
        private RelativeLayout rl_gender_age_bg;
        private ImageView iv_hot_flag;

        public HotCardViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview_hot);
            iv_hot_flag = (ImageView) itemView.findViewById(R.id.iv_hot_flag);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_hot_icon);
            iv_big_icon = (ImageView) itemView.findViewById(R.id.iv_hot_big_icon);
            tv_nick = (TextView) itemView.findViewById(R.id.tv_hot_nick);
            btn_dial = (ImageButton) itemView.findViewById(R.id.btn_hot_dial);
            tv_signature = (TextView) itemView.findViewById(R.id.tv_hot_sigature);
            iv_gender = (ImageView) itemView.findViewById(R.id.iv_fairy_list_gender);
            tv_age = (TextView) itemView.findViewById(R.id.tv_fairy_list_age);
            rl_gender_age_bg = (RelativeLayout) itemView.findViewById(R.id.rl_fairy_list_gender_age_bg);
            tagView = (TagView) itemView.findViewById(R.id.tagview_hot);
        }
    }

    /**
     * Implemented by the host: onItemClick receives the card view and its bound position, and
     * onButtonDialClicked receives the user shown on the card whose dial button was tapped.
     */
    public interface OnHotRecyclerItemClickListener{
        void onItemClick(View view, int pos);
        void onButtonDialClicked(FairyDetailData user);
    }
}
