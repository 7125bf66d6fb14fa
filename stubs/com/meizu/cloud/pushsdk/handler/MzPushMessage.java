// Stand-in for the Meizu push SDK (not available): a notification message.
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

public class MzPushMessage implements Serializable {
    private final int pushType;
    private final int notifyId;
    private final String title;
    private final String content;
    private final String selfDefineContentString;

    public MzPushMessage(int pushType, int notifyId, String title, String content, String selfDefineContentString) {
        this.pushType = pushType;
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public int getPushType() {
        return pushType;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
