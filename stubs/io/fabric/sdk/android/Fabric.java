/*
 * Stand-in for Fabric (io.fabric.sdk.android, not served), the crash-reporting service's entry point: with(context,
 * kits) starts each kit once, here without reporting to any server.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;
    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Starts the kits on the first call; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context, kits);
            for (Kit kit : kits) {
                kit.onStart(singleton.context);
                Log.d("Fabric", "started " + kit.getClass().getSimpleName());
            }
        }
        return singleton;
    }

    /** A service started by Fabric. */
    public abstract static class Kit {
        protected abstract void onStart(Context context);
    }
}
