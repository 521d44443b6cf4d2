/*
 * Keeps one gift's data on a chat message in plain mutable fields, with no checks. Each getter
 * returns exactly what its setter stored.
 */
package com.kd.base.helper.im.bean;

/**
 * A gift sent in chat; price is in coins and svga is its animation.
 */
public class GiftMessageInfo extends MessageInfo {

    /**
     * Numeric fields start at 0 and string fields at null until a setter runs.
     */
    private int id;
    private String name;
    private String img;
    private String svga;
    private long price;
    /**
     * Stored apart from price; this class never multiplies the two.
     */
    private int count;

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
}
