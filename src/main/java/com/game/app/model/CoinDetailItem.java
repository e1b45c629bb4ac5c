/*
 * A coin detail entry: title, amount and time, all kept as strings; the balance and cash detail
 * items extend it.
 */
package com.game.app.model;

/** An entry of the coin details. */
public class CoinDetailItem {
    public String title;
    public String number;
    public String time;

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }
}
