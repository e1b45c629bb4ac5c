/*
 * Holds one row of the game list's adapter, a game or an ad, told apart by itemType. The game
 * fields have only getters, so the constructor leaves them null. Fields marked transient are left
 * out of serialization: the row type, the ad view, and the counts and often-played mark set after
 * loading.
 */
package com.evtalix.sdk.entity;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of the game list: a game from the server's game_lists, or an ad row holding its ad view. */
public class GameEntry implements MultiItemEntity {
    public static final int TYPE_GAME = 0;
    public static final int TYPE_AD = 1;

    /**
     * Read through the adapter by SpanSizeProvider: TYPE_GAME takes one of three columns, any
     * other type the full width.
     */
    private transient int itemType = TYPE_GAME;
    /**
     * For an ad row this stays as given until its feed ad renders; AdInteractionListener then sets
     * it.
     */
    private transient View adView;
    private transient int numberOfPeople;
    private transient int playCount;
    private transient boolean oftenPlay;

    private String gameId;
    private String gameName;
    private String iconUrl;
    private String squareIconUrl;
    private H5GameEntity h5GameEntity;

    public GameEntry(int itemType, View adView) {
        this.itemType = itemType;
        this.adView = adView;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSquareIconUrl() {
        return squareIconUrl;
    }

    public H5GameEntity getH5GameEntity() {
        return h5GameEntity;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isOftenPlay() {
        return oftenPlay;
    }

    public void setOftenPlay(boolean oftenPlay) {
        this.oftenPlay = oftenPlay;
    }
}
