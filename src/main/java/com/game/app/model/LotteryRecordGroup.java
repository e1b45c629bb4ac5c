package com.game.app.model;

import java.util.List;

/** The records of one lottery draw under its title. */
public class LotteryRecordGroup {
    public String title;
    /**
     * Null when the backend sends no records for the draw.
     */
    public List<LotteryRecordItem> records;

    public String getTitle() {
        return title;
    }

    public List<LotteryRecordItem> getRecords() {
        return records;
    }
}
