/*
 * Describes a free good with its stock and the number of videos that claim it. The JSON keys image
 * and video_count map to imageUrl and videoCount. Only stock and watchedCount have setters.
 * Example: videoCount 5 with watchedCount 3 leaves two videos to watch.
 */
package com.game.app.model;

import com.google.gson.annotations.SerializedName;

/** A free good: claimed after videoCount videos; watchedCount is kept on the device. */
public class GoodsItem {
    public int id;
    public String title;
    public double price;
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("video_count")
    public int videoCount;
    public int stock;
    public int watchedCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getWatchedCount() {
        return watchedCount;
    }

    public void setWatchedCount(int watchedCount) {
        this.watchedCount = watchedCount;
    }
}
