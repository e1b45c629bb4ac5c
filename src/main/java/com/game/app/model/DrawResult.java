package com.game.app.model;

/**
 * The backend's answer to a luck draw: the chances left, the prize just drawn (id and name) and
 * the mode of the next draw's prize (1 coins, 2 other rewards).
 */
public class DrawResult {
    public int restCount;
    public int rewardId;
    public String rewardCode;
    /**
     * Describes the next draw, not the prize in rewardId.
     */
    public int drawMode;

    public int getRestCount() {
        return restCount;
    }

    public int getRewardId() {
        return rewardId;
    }

    public String getRewardCode() {
        return rewardCode;
    }

    public int getDrawMode() {
        return drawMode;
    }
}
