/*
 * Records player property changes by writing each value into a caller-supplied Bundle under the
 * given key, replacing any earlier value for that key; a Uri is stored as its string form. The
 * constructor seeds the error and error-code keys with 0 when they are absent, so both keys are
 * present after construction.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.blackkey.media.player.PlayerPropertyListener;

public class BundleStatCollector implements PlayerPropertyListener {

    private final Bundle bundle;

    public BundleStatCollector(@NonNull Bundle bundle) {
        this.bundle = bundle;

        // A value that is already in the bundle is kept; only a missing key gets the 0 default.
        if (!bundle.containsKey(PlayStatConstants.INSTANCE.getError())) {
            onValueChanged(PlayStatConstants.INSTANCE.getError(), 0);
        }

        if (!bundle.containsKey(PlayStatConstants.INSTANCE.getErrorCode())) {
            onValueChanged(PlayStatConstants.INSTANCE.getErrorCode(), 0);
        }
    }

    @Override
    public void onValueChanged(String key, int value) {
        bundle.putInt(key, value);
    }

    @Override
    public void onValueChanged(String key, long value) {
        bundle.putLong(key, value);
    }

    @Override
    public void onValueChanged(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    @Override
    public void onValueChanged(String key, String value) {
        bundle.putString(key, value);
    }

    @Override
    public void onValueChanged(String key, Uri uri) {
        bundle.putString(key, uri.toString());
    }
}
