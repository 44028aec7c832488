/*
 * Shows a list of picture URLs as thumbnails and opens the photo browser on a tap. setData
 * supplies the URLs. getView sizes each image and loads the URL with the
 * AliyunPictureUtil.thumbWidth(110) suffix through Picasso. On a tap it hands the whole list and
 * the tapped position to PhotoBrowser.
 */
package com.cyrelin.client.fairy;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrelin.client.R;
import com.cyrelin.client.activity.PhotoBrowser;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FairyPicAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<String> data;

    public FairyPicAdapter(Context mContext, LayoutInflater mInflater){
        this.mContext = mContext;
        this.mInflater = mInflater;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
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
        // A row is inflated only when no recycled one is given; the height, picture and listener
        // are reset on every bind.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.picitem_fairy, parent,false);
        }
        ImageView iamge = (ImageView)convertView.findViewById(R.id.img_user);
        DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams parames = iamge.getLayoutParams();
        // Each image is made a third of the screen width tall, for example 360 px on a screen 1080
        // px wide.
        parames.height = screenWidth/3;
        iamge.setLayoutParams(parames);
        Picasso.with(mContext).load(data.get(position) + AliyunPictureUtil.thumbWidth(110)).placeholder(R.mipmap.unhappy_face).error(R.mipmap.unhappy_face).into(iamge);

        LinearLayout rout = (LinearLayout)convertView.findViewById(R.id.div_root);
        rout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoBrowser.class);
                // This cast needs the list given to setData to be an ArrayList. The browser gets
                // every URL and starts at the tapped position, which the listener captures from
                // this bind.
                intent.putStringArrayListExtra(PhotoBrowser.PHOTOS_KEY, (ArrayList<String>) data);
                intent.putExtra(PhotoBrowser.POSITION_KEY,position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
