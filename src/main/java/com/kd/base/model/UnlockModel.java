/*
 * Holds one unlock flag as an int. It defaults to 0, and setUnlock accepts any int without
 * checking it.
 */
package com.kd.base.model;

public class UnlockModel {

    /**
     * 0 未解锁  1 已解锁
     */
    private int unlock;

    public void setUnlock(int unlock) {
        this.unlock = unlock;
    }

    public int getUnlock() {
        return unlock;
    }
}
