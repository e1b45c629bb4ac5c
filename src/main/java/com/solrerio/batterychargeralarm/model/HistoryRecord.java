package com.solrerio.batterychargeralarm.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One charge session as BatteryHistoryDao stores it; times are "dd-MM-yyyy HH:mm".
 */
@Getter
@AllArgsConstructor
public class HistoryRecord {
    private final String startTime;
    private final String endTime;
    /**
     * Both percentages are kept as stored. The end is not checked against the start.
     */
    private final int startPercentage;
    private final int endPercentage;
}
