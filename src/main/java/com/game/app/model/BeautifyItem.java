package com.game.app.model;

/**
 * A skin of the beautify tab. unlockType 0 is free; guide names the permission that enabling
 * it needs, as GuideActivity's layout type: 0 none, 1 drawing over other apps, 2 usage access.
 * enabled is kept on the device.
 */
public class BeautifyItem {
    public int id;
    public String name;
    public String image;
    public boolean unlocked;
    /**
     * Any value other than 0 means the skin must be unlocked first.
     */
    public int unlockType;
    /**
     * Must stay in step with GuideActivity's layout types 0, 1 and 2.
     */
    public int guide;
    public boolean enabled;

    public boolean isUnlocked() {
        return unlocked;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getImageUrl() {
        return image;
    }
}
