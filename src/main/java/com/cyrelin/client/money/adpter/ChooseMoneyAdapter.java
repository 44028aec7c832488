/*
 * Supplies the grid of top-up amounts, each cell showing the amount, its value times the ratio, a
 * selection background with a tick, and a hot badge. The activity calls changeBg on taps and
 * setmRatio when the server ratio arrives. Both store the value and call notifyDataSetChanged, so
 * every visible cell is rebound.
 */
package com.cyrelin.client.money.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.money.model.Money;

import java.util.ArrayList;

public class ChooseMoneyAdapter extends BaseAdapter {
    private ArrayList<Money> mList;
    private double mRatio;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts at 2 to match the activity's default selection; only this index gets the selected
     * background and a visible tick.
     */
    private int mSelectedPosition = 2;

    public ChooseMoneyAdapter(Context context, ArrayList<Money> list, double ratio){
        mList = list;
        mRatio = ratio;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled cells reuse the holder stored in the tag, so each branch below sets both states
        // to clear any previous binding.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.payment_item, null);
            holder.tv_daibi = (TextView) convertView.findViewById(R.id.tv_pay_daibi);
            holder.tv_rmb = (TextView) convertView.findViewById(R.id.tv_pay_rmb);
            holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_payment_hot);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_pay_selected);
            holder.relativeLayoutBg = (RelativeLayout)convertView.findViewById(R.id.rl_choosemoney_bg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        Money em = mList.get(position);
        if(position == mSelectedPosition) {
            holder.relativeLayoutBg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choosemoney_item_selected_bg));
            holder.iv_selected.setVisibility(View.VISIBLE);
        }else {
            holder.relativeLayoutBg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choosemoney_item_normal_bg));
            holder.iv_selected.setVisibility(View.INVISIBLE);
        }
        holder.tv_daibi.setText(mList.get(position).getValue().toString() + " " + mContext.getResources().getString(R.string.app_money));
        // The converted figure is the amount times mRatio printed as a double, e.g. 60 with ratio
        // 0.5 shows 30.0.
        holder.tv_rmb.setText(String.valueOf(em.getValue() * mRatio) + " " + mContext.getResources().getString(R.string.app_rmb));
        // The hot badge is decided by index alone and shown only on position 1.
        holder.iv_hot.setVisibility(position == 1? View.VISIBLE: View.INVISIBLE);
        return convertView;
    }

    public void setmRatio(double ratio){
        mRatio = ratio;
        notifyDataSetChanged();
    }

    public void changeBg(int position){
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        RelativeLayout relativeLayoutBg;
        TextView tv_daibi;
        TextView tv_rmb;
        ImageView iv_hot;
        ImageView iv_selected;
    }
}
