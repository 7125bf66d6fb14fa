// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): plays WeChat's part for this app's
// sign-in and share code, written from the app's callers only.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }

    @Override
    public boolean checkArgs() {
        return text != null && !text.isEmpty();
    }
}
