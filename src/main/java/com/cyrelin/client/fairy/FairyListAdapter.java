/*
 * Fills a ListView with fairy profiles, one row per FairyDetailData. On refresh the fragment
 * replaces the list with setData, and on load-more it appends with addData; it then calls
 * notifyDataSetChanged. getView binds the row at a position from that list: avatar thumbnail,
 * nickname, gender icon, age, signature and up to three tags. It also wires a tap on the row to
 * open the detail screen.
 */
package com.cyrelin.client.fairy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.activity.FairyDetailActivity;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.cyrelin.client.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FairyListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<FairyDetailData> data;

    public FairyListAdapter(Context mContext, LayoutInflater mInflater){
        this.mContext = mContext;
        this.mInflater = mInflater;
    }

    public List<FairyDetailData> getData() {
        return data;
    }

    public void setData(List<FairyDetailData> data) {
        this.data = data;
    }

    public void addData(List<FairyDetailData> tmp){
        // With no list yet, the caller's list is adopted as is. Otherwise its items are appended
        // to the current list, which may be the very list that was given to setData.
        if(data == null){
            data = tmp;
        }else {
            for (int i = 0; i < tmp.size(); ++i){
                data.add(tmp.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from the data list; this method and getItemId return fixed
        // values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // A recycled row is reused as it is, so every view below is set on each bind to clear
            // the previous row's values. This includes empty text and hidden tags.
            convertView = mInflater.inflate(R.layout.listitem_fairy, parent,false);
        }

        final FairyDetailData item = data.get(position);
        if(item != null) {
            View viewRoot = convertView.findViewById(R.id.view_root);
            // The listener is replaced on each bind so that a recycled row opens the item it now
            // shows. It passes that item's avatar as "pic" and its uid as "id".
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentJump = new Intent(mContext, FairyDetailActivity.class);
                    intentJump.putExtra("pic", item.getAvatar());
                    intentJump.putExtra("id", item.getUid());
                    mContext.startActivity(intentJump);
                }
            });

            CircleImageView imageUer = (CircleImageView) convertView.findViewById(R.id.img_user);
            TextView textNickName = (TextView) convertView.findViewById(R.id.text_nickname);
            ImageView imgSex = (ImageView) convertView.findViewById(R.id.img_sex);
            TextView textAge = (TextView) convertView.findViewById(R.id.text_age);
            TextView textDes = (TextView) convertView.findViewById(R.id.text_des);
            TextView text_1 = (TextView) convertView.findViewById(R.id.text_1);
            TextView text_2 = (TextView) convertView.findViewById(R.id.text_2);
            TextView text_3 = (TextView) convertView.findViewById(R.id.text_3);

            String strAvatar = item.getAvatar();
            if (strAvatar != null) {
                // The suffix from AliyunPictureUtil.thumbWidth(100) is appended to the avatar URL.
                // The sad-face image shows while loading and on error.
                Picasso.with(mContext).load(strAvatar + AliyunPictureUtil.thumbWidth(100)).placeholder(R.mipmap.unhappy_face).error(R.mipmap.unhappy_face).into(imageUer);
            } else {
                // Loading a null path still shows the placeholder, which replaces any picture left
                // over from a recycled row.
                Picasso.with(mContext).load((String) null).placeholder(R.mipmap.unhappy_face).into(imageUer);
            }
            String strName = item.getNickname();
            if (strName != null) {
                textNickName.setText(strName);
            } else {
                textNickName.setText("");
            }
            int gender = item.getGender();
            // 1 = male
            if (gender == 1) {
                // Any gender value other than 1, such as 0, gets the female icon.
                imgSex.setBackgroundResource(R.mipmap.male);
            } else {
                imgSex.setBackgroundResource(R.mipmap.female);
            }
            String strAge = item.getAge();
            if (strAge != null) {
                textAge.setText(strAge);
            } else {
                textAge.setText("");
            }
            String strDes = item.getSignature();
            if (strDes != null) {
                textDes.setText(strDes);
            } else {
                textDes.setText("");
            }
            // All three tag views are hidden first, then one is shown per tag. With two tags,
            // text_1 and text_2 appear and text_3 stays hidden; tags past the third are not shown.
            text_1.setVisibility(View.GONE);
            text_2.setVisibility(View.GONE);
            text_3.setVisibility(View.GONE);
            if (item.getTags() != null) {
                if (item.getTags().size() >= 1) {
                    text_1.setText(item.getTags().get(0));
                    text_1.setVisibility(View.VISIBLE);
                }
                if (item.getTags().size() >= 2) {
                    text_2.setText(item.getTags().get(1));
                    text_2.setVisibility(View.VISIBLE);
                }
                if (item.getTags().size() >= 3) {
                    text_3.setText(item.getTags().get(2));
                    text_3.setVisibility(View.VISIBLE);
                }
            }
        }


        return convertView;
    }
}
