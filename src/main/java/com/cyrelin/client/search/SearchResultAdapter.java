/*
 * Lists search results from a FairyDetailData list handed in by setData, which stores the caller's
 * list reference as is. Drawing reads that list by position, and a row tap records the nickname in
 * the shared search history before opening the detail screen for that user id.
 */
package com.cyrelin.client.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.fairy.detail.FairyDetailActivity;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    List<FairyDetailData> data;
    private LayoutInflater mInflater;
    private Context mContext;
    public SearchResultAdapter(Context context, LayoutInflater inflater){
        mContext = context;
        mInflater = inflater;
    }

    public List<FairyDetailData> getData() {
        return data;
    }

    public void setData(List<FairyDetailData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list before the first reply counts as zero rows, so getView is not asked for rows
        // before setData supplies data.
        return data == null ? 0 : data.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.listitem_searchresult,parent,false);
        }
        // A null entry in the list returns the row view unchanged, without binding data or a click
        // listener.
        final FairyDetailData item = data.get(position);
        if (item == null) {
            return convertView;
        }
        CircleImageView imageUer = (CircleImageView)convertView.findViewById(R.id.img_user);
        TextView textNickName = (TextView)convertView.findViewById(R.id.text_nickname);
        ImageView imgSex = (ImageView)convertView.findViewById(R.id.img_sex);
        TextView textAge = (TextView)convertView.findViewById(R.id.text_age);
        TextView textDes = (TextView)convertView.findViewById(R.id.text_des);
        String strAvatar = item.getAvatar();
        // Picasso loads the avatar asynchronously into the view; each text field below is set only
        // when its value is non-null.
        if(strAvatar!=null) {
            Picasso.with(mContext).load(strAvatar).into(imageUer);
        }
        String strName = item.getNickname();
        if(strName!=null){
            textNickName.setText(strName);
        }
        // gender 1 is male
        if(item.getGender()== 1){
            imgSex.setBackgroundResource(R.mipmap.male);
        }else{
            imgSex.setBackgroundResource(R.mipmap.female);
        }
        String strAge = item.getAge();
        if(strAge!=null){
            textAge.setText(strAge);
        }
        String strDes = item.getSignature();
        if(strDes!=null){
            textDes.setText(strDes);
        }
        View viewRoot = convertView.findViewById(R.id.view_root);
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add skips a nickname already in the history, so repeated taps on the same user
                // leave one entry.
                CurrentSearchHistory.getInstances().add(item.getNickname());
                // The numeric uid is passed on as a string.
                FairyDetailActivity.start(mContext, String.valueOf(item.getUid()));
            }
        });
        return convertView;
    }
}
