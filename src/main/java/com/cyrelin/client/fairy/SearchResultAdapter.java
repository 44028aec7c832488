/*
 * Shows search results as rows with avatar, nickname, gender icon, age and signature, and opens a
 * detail screen when a row is tapped. The caller supplies the list through setData. A tap also
 * records the nickname in CurrentSearchHistory before the detail activity starts.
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
import com.cyrelin.client.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Null until setData runs; getCount then reports 0, so getView is asked for no rows.
     */
    List<FairyDetailData> data;

    public SearchResultAdapter(Context context,LayoutInflater inflater)
    {
        mContext = context;
        mInflater = inflater;
    }


    public List<FairyDetailData> getData() {
        return data;
    }

    /**
     * Stores the reference without redrawing; the list updates only once notifyDataSetChanged is
     * called.
     */
    public void setData(List<FairyDetailData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return  data == null ? 0 : data.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_searchresult, parent, false);
        }
        final FairyDetailData item = this.data.get(position);
        // A null entry gets no binding and no click handler, and the view is returned as inflated
        // or recycled.
        if(item != null) {

            //头像
            CircleImageView imageUer = (CircleImageView) convertView.findViewById(R.id.img_user);
            //昵称
            TextView textNickName = (TextView) convertView.findViewById(R.id.text_nickname);
            //性别
            ImageView imgSex = (ImageView) convertView.findViewById(R.id.img_sex);
            //年龄
            TextView textAge = (TextView) convertView.findViewById(R.id.text_age);
            //描述
            TextView textDes = (TextView) convertView.findViewById(R.id.text_des);

            // Each field is set only when it is non-null; Picasso loads the avatar URL into the
            // circle view.
            String strAvatar = item.getAvatar();

            if(strAvatar != null)
            {
                Picasso.with(mContext).load(strAvatar).into(imageUer);
            }


            String strName = item.getNickname();

            if(strName != null)
            {
                textNickName.setText(strName);
            }


            // 1 selects the male icon; every other value, including 0, shows the female one.
            if(item.getGender() == 1) {
                imgSex.setBackgroundResource(R.mipmap.male);
            } else {
                imgSex.setBackgroundResource(R.mipmap.female);
            }

            String strAge = item.getAge();

            if(strAge != null)
            {
                textAge.setText(strAge);
            }


            String strDes = item.getSignature();

            if(strDes != null)
            {
                textDes.setText(strDes);
            }


            View viewRoot = convertView.findViewById(R.id.view_root);

            viewRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Adds the nickname to the shared history so that SearchHistoryAdapter lists
                    // it.
                    CurrentSearchHistory.getInstances().add(item.getNickname());

                    // FairyDetailActivity receives the avatar under the extra key pic and the user
                    // id under id.
                    Intent intentJump = new Intent(mContext, FairyDetailActivity.class);
                    intentJump.putExtra("pic",item.getAvatar());
                    intentJump.putExtra("id",item.getUid());

                    mContext.startActivity(intentJump);


                }

            });
        }

        return convertView;
    }

}
