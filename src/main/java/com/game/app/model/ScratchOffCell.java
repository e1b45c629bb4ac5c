/*
 * A scratch card's title and description plus two image addresses, the card's background and its
 * check image, returned by the Url-named getters.
 */
package com.game.app.model;

/** A scratch card of the scratch tab. */
public class ScratchOffCell {
    public String title;
    public String description;
    public String background;
    public String checkImage;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBackgroundUrl() {
        return background;
    }

    public String getCheckImageUrl() {
        return checkImage;
    }
}
