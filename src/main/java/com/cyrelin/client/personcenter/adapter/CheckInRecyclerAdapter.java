/*
 * Adapter that fills a RecyclerView with check-in award records, one row per element of the list
 * given to the constructor. The adapter stores that list reference and reads it directly, so
 * getItemCount and every bind reflect its current contents. onCreateViewHolder inflates a row and
 * caches its four views in a CheckInViewHolder. onBindViewHolder then writes the amount, the
 * consecutive-day title, the double badge and the formatted update time into those views.
 */
package com.cyrelin.client.personcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.personcenter.model.CheckInAwardEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class CheckInRecyclerAdapter extends RecyclerView.Adapter<CheckInRecyclerAdapter.CheckInViewHolder>{
    private List<CheckInAwardEntity.CheckInAward> mCheckInAwardList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * One formatter shared by every adapter instance, producing year/month/day separated by
     * slashes.
     */
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public CheckInRecyclerAdapter(Context context, List<CheckInAwardEntity.CheckInAward> checkInAwardList) {
        mCheckInAwardList = checkInAwardList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public CheckInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets RecyclerView layout params, but attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.checkin_record_item, parent, false);
        return new CheckInViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CheckInViewHolder holder, int position) {
        CheckInAwardEntity.CheckInAward checkInAward = mCheckInAwardList.get(position);
        // The amount is divided by 100 before display; if it is an integral value such as 250, the
        // division truncates and the row shows "+2".
        holder.tv_money.setText("+"+(checkInAward.getAmount()/100L));
        holder.tv_Title.setText(String.format("每日签到: 连续第%d天", checkInAward.getKeepDay()));
        // Visibility is set on every bind because holders are recycled and could keep a badge from
        // an earlier row. Only the value 2 shows the badge, and INVISIBLE keeps the badge's space
        // so rows stay aligned.
        holder.iv_doubleView.setVisibility(checkInAward.getIsDouble() == 2 ? View.VISIBLE : View.INVISIBLE);
        holder.tv_subtile.setText(simpleDateFormat.format(checkInAward.getUpdateTime()));
    }

    @Override
    public int getItemCount() {
        return mCheckInAwardList.size();
    }


    /**
     * Looks up the row's views once, so binding does not repeat findViewById calls.
     */
    public static class CheckInViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_Title;
        private TextView tv_subtile;
        private TextView tv_money;
        private ImageView iv_doubleView;
        public CheckInViewHolder(View itemView) {
            super(itemView);
            tv_Title = (TextView) itemView.findViewById(R.id.tv_checkin_item_title);
            tv_subtile = (TextView) itemView.findViewById(R.id.tv_checkin_item_subtitle);
            tv_money = (TextView) itemView.findViewById(R.id.tv_checkin_item_money);
            iv_doubleView = (ImageView) itemView.findViewById(R.id.iv_checkin_item_double);
        }
    }
}
