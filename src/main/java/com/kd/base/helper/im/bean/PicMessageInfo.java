/*
 * Holds a picture message as two ImgBean sizes, thump and origin, each with a URL and pixel
 * dimensions. Both references stay null until set, so check them before reading a size.
 */
package com.kd.base.helper.im.bean;

/**
 * A picture chat message with its thumbnail and original.
 */
public class PicMessageInfo extends MessageInfo {

    private ImgBean thump;
    private ImgBean origin;

    public ImgBean getThump() {
        return thump;
    }

    public void setThump(ImgBean thump) {
        this.thump = thump;
    }

    public ImgBean getOrigin() {
        return origin;
    }

    public void setOrigin(ImgBean origin) {
        this.origin = origin;
    }

    /**
     * One size of the picture; width and height are 0 when unknown.
     */
    public static class ImgBean {

        /**
         * ImgBean is a static nested class, so it can be created without a message object.
         */
        private String picUrl;
        /**
         * Both dimensions default to 0, so check for 0 before dividing to get an aspect ratio.
         */
        private int imgWidth;
        private int imgHeight;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }
    }
}
