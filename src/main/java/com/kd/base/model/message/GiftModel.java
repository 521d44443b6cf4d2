/*
 * Holds one gift as plain mutable fields with getters and setters, and nothing is checked.
 * isSelect is plain state, so keeping only one gift selected is up to the code that sets it.
 */
package com.kd.base.model.message;

/**
 * A gift that can be sent in chat. price is in coins; isSelect marks the gift picked in the panel.
 */
public class GiftModel {

    private int id;
    private String name;
    private String img;
    private String svga;
    /**
     * price is a long and count an int, so price * count is computed in long arithmetic: 520 * 3
     * gives 1560 with no int overflow.
     */
    private long price;
    private int count;
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
