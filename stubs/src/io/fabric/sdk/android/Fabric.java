/* Stand-in for the Fabric SDK (no registry serves it): starting the kits needs no work here. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts nothing; Fabric initialises each kit.
     */
    public static void with(Context context, Object... kits) {
    }
}
