package com.game.app.model;

/** One image of a lottery draw. */
public class LotteryImageItem {
    public String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
