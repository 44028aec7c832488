/*
 * Holds an integer balance, 0 by default, with a plain getter and setter.
 */
package com.cyrelin.client.network.networkdata;

public class UserMoneyData {
    int balance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
