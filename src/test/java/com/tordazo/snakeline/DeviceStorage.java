package com.tordazo.snakeline;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowStatFs;

/** Gives Robolectric's device storage figures before each app start, for the device report that the start sends. */
public class DeviceStorage implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // At the shadow's 4,096-byte blocks, this is about 16.4 GB in all and 4.1 GB free and
        // available.
        ShadowStatFs.registerStats("/", 4_000_000, 1_000_000, 1_000_000);
    }
}
