/*
 * Holds the current lottery draw: its number, date and time as strings, and lists of images,
 * prizes and grouped records. No field has a default, so any of them stays null when it is not
 * set.
 */
package com.game.app.model;

import java.util.List;

/** The current lottery draw: number, images, date and time, prizes, and the latest records. */
public class LotteryInfo {
    public String lotteryNumber;
    public String date;
    public String time;
    public List<LotteryImageItem> images;
    public List<LotteryPrize> prizes;
    /**
     * Each group has a title and its LotteryRecordItem rows.
     */
    public List<LotteryRecordGroup> recordGroups;

    public String getLotteryNumber() {
        return lotteryNumber;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public List<LotteryImageItem> getImages() {
        return images;
    }

    public List<LotteryPrize> getPrizes() {
        return prizes;
    }

    public List<LotteryRecordGroup> getRecordGroups() {
        return recordGroups;
    }
}
