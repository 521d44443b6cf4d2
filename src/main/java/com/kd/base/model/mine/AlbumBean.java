/*
 * Holds the album as one list of strings, kept by reference and null until set.
 */
package com.kd.base.model.mine;

import java.util.List;

/**
 * The user's photo album.
 */
public class AlbumBean {

    private List<String> photos;

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
