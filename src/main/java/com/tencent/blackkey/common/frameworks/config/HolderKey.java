package com.tencent.blackkey.common.frameworks.config;

import androidx.annotation.NonNull;

/**
 * What BasicConfig keys its config holders by: the class a holder parses the config into and the
 * holder's key; two keys are equal when both are.
 */
final class HolderKey {
    @NonNull
    private final Class<?> klass;
    private final String key;

    HolderKey(@NonNull Class<?> klass, String key) {
        this.klass = klass;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HolderKey)) {
            return false;
        }
        HolderKey other = (HolderKey) o;
        return klass.equals(other.klass) && (key == null ? other.key == null : key.equals(other.key));
    }

    @Override
    public int hashCode() {
        return 31 * klass.hashCode() + (key == null ? 0 : key.hashCode());
    }
}
