package com.game.app.model;

/** A prize of the lottery: its name and picture. */
public class LotteryPrize {
    public String name;
    public String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
