package com.game.app.model;

/** An entry of the reward (balance) details. */
public class BalanceDetailItem extends CoinDetailItem {
}
