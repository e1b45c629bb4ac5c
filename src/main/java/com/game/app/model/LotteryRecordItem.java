package com.game.app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** A row of the lottery records: a draw's header (type 1) or one record with its images (type 2). */
public class LotteryRecordItem implements MultiItemEntity {
    /**
     * 1 is a header row and 2 a record row. The adapter picks the layout by this value.
     */
    public int itemType;
    /**
     * Separate from itemType. setHeader does not change the row's type.
     */
    public boolean header;
    public String lotteryNumber;
    public boolean showStrategy;
    public String number;
    /** 0: won with coins; any other value: a prize. */
    public int sourceType;
    public List<LotteryImageItem> images;

    /**
     * Rows built here carry only a type and a draw number. Every other field keeps its default.
     */
    public LotteryRecordItem(int itemType, String lotteryNumber) {
        this.itemType = itemType;
        this.lotteryNumber = lotteryNumber;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getLotteryNumber() {
        return lotteryNumber;
    }

    public boolean isShowStrategy() {
        return showStrategy;
    }

    public String getNumber() {
        return number;
    }

    public int getSourceType() {
        return sourceType;
    }

    public List<LotteryImageItem> getImages() {
        return images;
    }
}
