/*
 * Binds a fixed nine-cell grid of daily-bonus cards from one DailyBonus. Positions 0 to 5 show
 * days 1 to 6, position 7 shows day 7, and positions 6 and 8 are hidden spacers, so day 7 sits
 * centered in a three-column bottom row. Each card's background depends on whether its day is
 * before, equal to or after the current day; handleDecorate adds a doubling badge, and coloringAll
 * or coloringSection style the amount text. Nothing is bound unless the bonus list holds exactly
 * seven entries.
 */
package com.cyrelin.client.bonus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.account.model.element.DailyBonus;

import java.util.ArrayList;

public class DailyBonusAdapter extends RecyclerView.Adapter<DailyBonusAdapter.DailyBonusViewHolder>{

    private Context context;
    private DailyBonus dailyBonus;
    /**
     * Built once from the context and reused for every item.
     */
    private LayoutInflater mInflater;

    /**
     * Keeps the DailyBonus reference without copying, so later changes to it show on the next
     * bind.
     */
    public DailyBonusAdapter(Context context, DailyBonus data) {
        this.context = context;
        this.dailyBonus = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public DailyBonusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches the item itself.
        View view = mInflater.inflate(R.layout.bonus_daily_item_layout, parent, false);
        return new DailyBonusViewHolder(view);
    }

    /**
     * Positions map to days by hand in the switch below, not by index arithmetic, because the
     * spacer at 6 shifts day 7 to position 7.
     */
    @Override
    public void onBindViewHolder(DailyBonusViewHolder holder, int position) {
        // Cards are bound only for exactly seven amounts; any other size, or a null list, leaves
        // every cell as the layout inflated it.
        if (dailyBonus.getBonus() != null && dailyBonus.getBonus().size() == 7) {
            switch (position) {
                case 0:
                    // get returns an Integer divided by 100 in int arithmetic before widening, so
                    // 1050 shows as 10.
                    long bonus_1 = dailyBonus.getBonus().get(0) / 100;
                    handleDecorate(holder, bonus_1, 1);
                    // Day 1 has no unclaimed branch: past it gets the claimed image, on it the
                    // claim image, otherwise the layout image stays; the amount is always fully
                    // colored.
                    if (1 < dailyBonus.getDay()) {
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claimed_day_1);
                    } else if (1 == dailyBonus.getDay()) {
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claim_day_1);
                    }
                    coloringAll(holder, bonus_1);
                    break;

                case 1:
                    long bonus_2 = dailyBonus.getBonus().get(1) / 100;
                    handleDecorate(holder, bonus_2, 2);
                    // Days before the current one and the current one are fully colored with the
                    // claimed or claim image; later days get the split coloring and unclaimed
                    // image. Cases 2 to 5 repeat this pattern.
                    if (2 < dailyBonus.getDay()) {
                        coloringAll(holder, bonus_2);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claimed_day_2);
                    } else if (2 == dailyBonus.getDay()) {
                        coloringAll(holder, bonus_2);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claim_day_2);
                    } else {
                        coloringSection(holder, bonus_2);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_unclaim_day_2);
                    }
                    break;

                case 2:
                    long bonus_3 = dailyBonus.getBonus().get(2) / 100;
                    handleDecorate(holder, bonus_3, 3);
                    if (3 < dailyBonus.getDay()) {
                        coloringAll(holder, bonus_3);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claimed_day_3);
                    } else if (3 == dailyBonus.getDay()) {
                        coloringAll(holder, bonus_3);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claim_day_3);
                    } else {
                        coloringSection(holder, bonus_3);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_unclaim_day_3);
                    }
                    break;

                case 3:
                    long bonus_4 = dailyBonus.getBonus().get(3) / 100;
                    handleDecorate(holder, bonus_4, 4);
                    if (4 < dailyBonus.getDay()) {
                        coloringAll(holder, bonus_4);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claimed_day_4);
                    } else if (4 == dailyBonus.getDay()) {
                        coloringAll(holder, bonus_4);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claim_day_4);
                    } else {
                        coloringSection(holder, bonus_4);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_unclaim_day_4);
                    }
                    break;

                case 4:
                    long bonus_5 = dailyBonus.getBonus().get(4) / 100;
                    handleDecorate(holder, bonus_5, 5);
                    if (5 < dailyBonus.getDay()) {
                        coloringAll(holder, bonus_5);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claimed_day_5);
                    } else if (5 == dailyBonus.getDay()) {
                        coloringAll(holder, bonus_5);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claim_day_5);
                    } else {
                        coloringSection(holder, bonus_5);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_unclaim_day_5);
                    }
                    break;

                case 5:
                    long bonus_6 = dailyBonus.getBonus().get(5) / 100;
                    handleDecorate(holder, bonus_6, 6);
                    if (6 < dailyBonus.getDay()) {
                        coloringAll(holder, bonus_6);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claimed_day_6);
                    } else if (6 == dailyBonus.getDay()) {
                        coloringAll(holder, bonus_6);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claim_day_6);
                    } else {
                        coloringSection(holder, bonus_6);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_unclaim_day_6);
                    }
                    break;

                case 6:
                    // Position 6 is a spacer: the whole item is made invisible but still takes its
                    // grid cell.
                    holder.holder.setVisibility(View.INVISIBLE);
                    break;

                case 7:
                    // Position 7 holds day 7 and reads bonus index 6, since position 6 was
                    // skipped.
                    long bonus_7 = dailyBonus.getBonus().get(6) / 100;
                    handleDecorate(holder, bonus_7, 7);
                    if (7 == dailyBonus.getDay()) {
                        coloringAll(holder, bonus_7);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_claim_day_7);
                    } else if (7 > dailyBonus.getDay()) {
                        coloringSection(holder, bonus_7);
                        holder.bonusBg.setImageResource(R.mipmap.bonus_unclaim_day_7);
                    }
                    break;

                case 8:
                    holder.holder.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Shows the double badge when currentItem is listed in doubleDays. The current day gets the
     * claim badge; every other listed day, including later ones, gets the claimed badge. With
     * doubling disabled no day gets a badge, and doubleDays may then be missing.
     */
    private void handleDecorate(DailyBonusViewHolder holder, long bonus, int currentItem) {
        if (!dailyBonus.isDoubleEnabled()) {
            return;
        }
        ArrayList<Integer> doubleDays = dailyBonus.getDoubleDays();
        // Null entries are skipped before unboxing; the break after the first match makes
        // duplicate day numbers harmless.
        for (Integer doubleDay : doubleDays) {
            if (doubleDay != null && doubleDay == currentItem) {
                if (dailyBonus.getDay() == currentItem) {
                    holder.bonusDecorate.setVisibility(View.VISIBLE);
                    holder.bonusDecorate.setImageResource(R.mipmap.bonus_double_claim_decorate);
                } else {
                    holder.bonusDecorate.setVisibility(View.VISIBLE);
                    holder.bonusDecorate.setImageResource(R.mipmap.bonus_double_claimed_decorate);
                }
                break;
            }
        }
    }

    /**
     * The whole text takes the first color and the digits are enlarged by 7%; for 10 the text is
     * the digits plus the two-character suffix, the digits span 0 to 2 and the color spans 0 to 4.
     */
    private void coloringAll(DailyBonusViewHolder holder, long bonus) {
        String bonusStr = "" + bonus;
        String bonusText = bonusStr + "糖币";
        SpannableString spannableString = new SpannableString(bonusText);
        spannableString.setSpan(new RelativeSizeSpan(1.07f), 0, bonusStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xfffd7728), 0, bonusText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.bonusNumber.setText(spannableString);
    }

    /**
     * Like coloringAll, but the first color covers only the digits and the two-character suffix
     * gets a second color; for 10, spans 0 to 2 and 2 to 4.
     */
    private void coloringSection(DailyBonusViewHolder holder, long bonus) {
        String bonusStr = "" + bonus;
        String bonusText = bonusStr + "糖币";
        SpannableString spannableString = new SpannableString(bonusText);
        spannableString.setSpan(new RelativeSizeSpan(1.07f), 0, bonusStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xfffd7728), 0, bonusStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff8d8d8d), bonusStr.length(), bonusText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.bonusNumber.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        // Fixed at nine to fill a three-by-three grid, independent of the list size.
        return 9;
    }

    /**
     * Caches the item's views; holder is the root view, used to hide spacer cells.
     */
    public static class DailyBonusViewHolder extends RecyclerView.ViewHolder {
        private View holder;
        private ImageView bonusBg;
        private ImageView bonusDecorate;
        private TextView bonusNumber;

        public DailyBonusViewHolder(View itemView) {
            super(itemView);
            holder = itemView;
            // Each view is looked up once here and reused on every rebind.
            bonusBg = (ImageView) itemView.findViewById(R.id.iv_daily_bg);
            bonusDecorate = (ImageView) itemView.findViewById(R.id.iv_daily_decorate);
            bonusNumber = (TextView) itemView.findViewById(R.id.tv_bonus_number);
        }
    }
}
