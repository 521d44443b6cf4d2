package com.kd.base.model;

/**
 * Coins an operation costs: isDecrCoin is true when coins are charged without asking, else remark is shown.
 */
public class CoinConsumeBean {

    private boolean isDecrCoin;
    private String remark;

    public boolean isDecrCoin() {
        return isDecrCoin;
    }

    public void setDecrCoin(boolean isDecrCoin) {
        this.isDecrCoin = isDecrCoin;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
