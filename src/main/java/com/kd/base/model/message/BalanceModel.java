/*
 * Holds the coin balance in a long, so amounts above the int limit of 2147483647 still fit.
 */
package com.kd.base.model.message;

/**
 * The user's coin balance.
 */
public class BalanceModel {

    private long amount;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
