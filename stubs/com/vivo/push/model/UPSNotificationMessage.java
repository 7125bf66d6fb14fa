// Stand-in for the vivo push SDK (not available): a notification the user clicked.
package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage implements Serializable {
    private final String title;
    private final HashMap<String, String> params;

    public UPSNotificationMessage(String title, Map<String, String> params) {
        this.title = title;
        this.params = params == null ? null : new HashMap<>(params);
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
