/*
 * Feeds a ListView with one row per user record. A row layout is inflated only when no recycled
 * view is offered, and its child views are cached in a ViewHolder stored as the view's tag. On
 * each bind, configure writes every field of the row, using empty text where a value is null and
 * clearing the tag area when there are no tags, so a recycled row shows none of the previous
 * user's text or tags. The list is kept by reference, so getCount reads its current size.
 */
package com.cyrelin.client.fairy.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.fairy.detail.tagview.Tag;
import com.cyrelin.client.fairy.detail.tagview.TagView;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.cyrelin.client.util.ColorUtil;
import com.cyrelin.client.util.PicassoUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExploreAdapter extends BaseAdapter {

    private Context mContext;
    private List<FairyDetailData> mUserList;
    private Picasso mP;

    /**
     * The list must not be null, since getCount reads its size directly.
     */
    public ExploreAdapter(Context context, List<FairyDetailData> userDetailDatas){
        mContext = context;
        mUserList = userDetailDatas;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    /**
     * Returns null for positions at or past the end; configure skips a null item entirely.
     */
    @Override
    public Object getItem(int position) {
        return position >= getCount() ? null : mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is null only when the list has no view to reuse; otherwise the holder saved in
     * its tag is reused, which avoids repeated findViewById calls.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_fairy, parent, false);
            holder = new ViewHolder();

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.img_user);
            holder.tv_nick = (TextView) convertView.findViewById(R.id.text_nickname);
            holder.tv_signiture = (TextView) convertView.findViewById(R.id.text_des);
            holder.tagView = (TagView) convertView.findViewById(R.id.tagview_fairy_tags);
            holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_fairy_list_gender);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tv_fairy_list_age);
            holder.ll_gender_age_bg = (RelativeLayout) convertView.findViewById(R.id.ll_fairy_list_gender_age_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FairyDetailData item = (FairyDetailData) getItem(position);

        configure(holder, item);

        return convertView;
    }

    private void configure(ViewHolder holder, FairyDetailData user){
        if (user != null){
            // Appends the suffix returned by AliyunPictureUtil.thumbWidth(100) to the avatar URL
            // before loading; RGB_565 drops alpha and uses two bytes per pixel instead of four.
            PicassoUtil.getPicasso().load(user.getAvatar() + AliyunPictureUtil.thumbWidth(100))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.avatar_def)
                    .into(holder.iv_icon);
            if (user.getNickname() != null){
                holder.tv_nick.setText(user.getNickname());
            } else {
                holder.tv_nick.setText("");
            }
            if (user.getSignature() != null){
                holder.tv_signiture.setText(user.getSignature());
            } else {
                holder.tv_signiture.setText("");
            }
            if (user.getAge() != null){
                holder.tv_age.setText(String.valueOf(user.getAge()));
            } else {
                holder.tv_age.setText("");
            }
            // A gender value of 1 selects the male style; any other value, including 0 or an
            // unknown code, falls through to the female style.
            if (user.getGender() == 1){
                holder.ll_gender_age_bg.setBackgroundResource(R.drawable.fairy_male_age_bg);
                holder.iv_gender.setImageResource(R.mipmap.male_white);
            } else {
                holder.ll_gender_age_bg.setBackgroundResource(R.drawable.fariy_female_age_bg);
                holder.iv_gender.setImageResource(R.mipmap.female_white);
            }
            // At most two tags are shown: a user with five tags shows the first two, and a user
            // with one tag shows that one. Each tag gets a fresh random fill color, so colors can
            // change every time the row is rebound.
            if (user.getTags() != null && user.getTags().size() > 0){
                holder.tagView.removeAllTags();
                int tagNum = 2;
                if (user.getTags().size() <= 2){
                    tagNum = user.getTags().size();
                }
                for (int i=0;i<tagNum;i++){
                    Tag t = new Tag(user.getTags().get(i));
                    t.radius = 8f;
                    t.layoutColor = ColorUtil.getRandomColor();
                    t.tagTextSize = 10f;
                    holder.tagView.addTag(t);
                }
            } else {
                holder.tagView.removeAllTags();
            }
        }
    }

    /**
     * Holds the row's child views after the first lookup; it is attached to the row view with
     * setTag.
     */
    static class ViewHolder{
        ImageView iv_icon;
        TextView tv_nick;
        TextView tv_signiture;
        TagView tagView;
        ImageView iv_gender;
        TextView tv_age;
        RelativeLayout ll_gender_age_bg;
    }
}
