package com.game.app.model;

/** An entry of the cash-out details, with its state. */
public class CashDetailItem extends CoinDetailItem {
    /**
     * Kept as the backend's text, with no mapping to codes here.
     */
    public String state;

    public String getState() {
        return state;
    }
}
