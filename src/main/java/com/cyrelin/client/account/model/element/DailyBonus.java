/*
 * Serializable bean holding one daily-bonus state, so it can travel as an Intent extra; its
 * getters and setters do no checks and store the lists by reference.
 */
package com.cyrelin.client.account.model.element;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyBonus implements Serializable{

    private boolean hasBonus;
    /**
     * Per-day amounts, indexed by day minus one; the adapter draws cards only when exactly seven
     * are present.
     */
    private ArrayList<Integer> bonus;
    private boolean doubleEnabled;
    /**
     * Displayed divided by 100 with integer division, so 50099 shows as 500.
     */
    private long doubleLimit;
    private int day; // bonus.get(day-1)
    /**
     * Day numbers, not indices; read only when doubleEnabled is true.
     */
    private ArrayList<Integer> doubleDays;

    public boolean isHasBonus() {
        return hasBonus;
    }

    public void setHasBonus(boolean hasBonus) {
        this.hasBonus = hasBonus;
    }

    public ArrayList<Integer> getBonus() {
        return bonus;
    }

    public void setBonus(ArrayList<Integer> bonus) {
        this.bonus = bonus;
    }

    public boolean isDoubleEnabled() {
        return doubleEnabled;
    }

    public void setDoubleEnabled(boolean doubleEnabled) {
        this.doubleEnabled = doubleEnabled;
    }

    public long getDoubleLimit() {
        return doubleLimit;
    }

    public void setDoubleLimit(long doubleLimit) {
        this.doubleLimit = doubleLimit;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public ArrayList<Integer> getDoubleDays() {
        return doubleDays;
    }

    public void setDoubleDays(ArrayList<Integer> doubleDays) {
        this.doubleDays = doubleDays;
    }
}
