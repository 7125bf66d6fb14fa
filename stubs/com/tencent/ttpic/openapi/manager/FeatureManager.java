/*
 * Stand-in for the camera-effects SDK's feature loader: the SDK's native feature libraries
 * can't be had here. Loading the basic features marks the SDK ready.
 */
package com.tencent.ttpic.openapi.manager;

import com.tencent.aekit.api.standard.AEModule;

public final class FeatureManager {

    private FeatureManager() {
    }

    public static boolean loadBasicFeatures() {
        AEModule.markLoaded();
        return true;
    }
}
