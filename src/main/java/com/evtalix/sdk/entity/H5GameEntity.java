package com.evtalix.sdk.entity;

/** Where a game's H5 page is. */
public class H5GameEntity {
    /**
     * Filled only by parsing, since there is no setter.
     */
    private String h5GameUrl;

    public String getH5GameUrl() {
        return h5GameUrl;
    }
}
