/*
 * Feeds a sticky-header list of account records: rows for top-ups, calls and flower gifts, grouped
 * under text headers. getView obtains each row through getItem, which first marks whether the
 * record falls on the same date as the one before it. Such rows hide the day label, so a day
 * number appears once per run of records. Headers come from a list parallel to the details and
 * indexed by the same position, so that list must be at least as long.
 */
package com.cyrelin.client.money.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.money.model.ConsumeDetail;
import com.cyrelin.client.money.util.MoneyShowUtil;
import com.cyrelin.client.money.util.TalkTimeShowUtil;
import com.cyrelin.client.money.util.TimestampUtil;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.squareup.picasso.Picasso;

import java.sql.Timestamp;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ConsumeCategoryAdapter extends BaseAdapter implements StickyListHeadersAdapter{
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    private LayoutInflater mInflater;
    private ArrayList<String> mSectionHeaders;
    private ArrayList<ConsumeDetail> mDetails;
    private Context mContext;

    public ConsumeCategoryAdapter(Context context, ArrayList<String> sectionHeaders,
                                  ArrayList<ConsumeDetail> details){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSectionHeaders = sectionHeaders;
        mDetails = details;
    }

    @Override
    public int getCount() {
        // The row count comes from the details alone, while the header methods read
        // mSectionHeaders at the same positions.
        return mDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Marks whether this entry falls on the same day as the previous one
        ConsumeDetail preDetail, nowDetail;
        // The first row has no predecessor, so it always shows its day.
        if(position == 0){
            nowDetail = mDetails.get(position);
            nowDetail.setSameDay(false);
        }else{
            preDetail = mDetails.get(position - 1);
            nowDetail = mDetails.get(position);

            // Record times are multiplied by 1000 to give Timestamp milliseconds; the L suffix
            // keeps the product in long arithmetic.
            Timestamp preTime = new Timestamp(preDetail.getTime() * 1000L);
            Timestamp nowTime = new Timestamp(nowDetail.getTime() * 1000L);
            boolean isTheSameDay = TimestampUtil.isTheSameDate(preTime, nowTime);
            if(isTheSameDay){
                nowDetail.setSameDay(true);
            }else{
                nowDetail.setSameDay(false);
            }
        }
        return nowDetail;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.account_center_consume_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_account_center_icon);
            viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_account_center_day);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_account_center_title);
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_account_center_amount);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_account_center_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem sets the same-day flag as a side effect, so it must be called here rather than
        // reading mDetails directly.
        ConsumeDetail detail = (ConsumeDetail)getItem(position);
        boolean isSameDay = detail.isSameDay();
        // Same-day rows use INVISIBLE, which keeps the label's space. Other rows show the
        // TimestampUtil.getDay result with the 号 suffix.
        if(isSameDay){
            viewHolder.tv_day.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.tv_day.setVisibility(View.VISIBLE);
            int day = TimestampUtil.getDay(detail.getTime()*1000L);
            viewHolder.tv_day.setText(Integer.toString(day) + "号");
        }

        configureView(viewHolder, detail);
        return convertView;
    }

    /**
     * Each branch sets title, name, amount and icon. A type other than 1, 2 or 3 sets none of
     * them, leaving a recycled row's earlier content.
     */
    private void configureView(ViewHolder holder, ConsumeDetail detail){
        // Type 1 is a top-up. Its icon and payment line are set only for the channels alipay and
        // wechat, and its amount gets a plus sign, while types 2 and 3 get a minus.
        if(detail.getConsumeType() == 1){
            holder.tv_title.setText("平台充值");
            if(detail.getChannel().equals("alipay")){
                holder.tv_name.setText("通过支付宝支付");
                Picasso.with(mContext).load(R.mipmap.alipay).into(holder.iv_icon);
            }
            if(detail.getChannel().equals("wechat")){
                holder.tv_name.setText("通过微信支付");
                Picasso.with(mContext).load(R.mipmap.wechat).into(holder.iv_icon);
            }
            holder.tv_amount.setText("+" + MoneyShowUtil.getMoneyStr(detail.getConsume()));
        }

        if(detail.getConsumeType() == 2){
            // Call length is end minus start, e.g. 100 to 160 gives 60, formatted by
            // TalkTimeShowUtil.
            int time = detail.getEndTime() - detail.getStartTime();
            String timeStr = TalkTimeShowUtil.getTalkTimeStr(time);
            holder.tv_title.setText("通话 " + timeStr);
            holder.tv_name.setText(detail.getNickname());
            holder.tv_amount.setText("-" + MoneyShowUtil.getMoneyStr(detail.getConsume()));
            // The avatar URL gets the suffix that AliyunPictureUtil.thumbWidth(100) builds, with a
            // default image shown while loading.
            Picasso.with(mContext).load(detail.getAvatar()
                    + AliyunPictureUtil.thumbWidth(100))
                    .placeholder(R.mipmap.avatar_def).into(holder.iv_icon);
        }

        if(detail.getConsumeType() == 3){
            int flowerNum = detail.getFlowers();
            holder.tv_title.setText("送花" + " x" + String.valueOf(flowerNum));
            holder.tv_name.setText(detail.getNickname());
            holder.tv_amount.setText("-" + MoneyShowUtil.getMoneyStr(detail.getConsume()));
            Picasso.with(mContext).load(detail.getAvatar()
                    + AliyunPictureUtil.thumbWidth(100))
                    .placeholder(R.mipmap.avatar_def).into(holder.iv_icon);
        }

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are recycled without a holder, so the month text view is looked up on each
        // bind.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.account_center_month_item, parent, false);
        }
        TextView header_month = (TextView) convertView.findViewById(R.id.tv_account_center_month);
        header_month.setText(mSectionHeaders.get(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the header string's hash, so adjacent rows with equal header text share
        // one sticky header.
        return mSectionHeaders.get(position).hashCode();
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_day;
        TextView tv_title;
        TextView tv_amount;
        TextView tv_name;
    }
}
