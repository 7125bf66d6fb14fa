// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): plays WeChat's part for this app's
// sign-in and share code, written from the app's callers only.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    /** The page of the song. */
    public String musicUrl;
    /** The song's audio. */
    public String musicDataUrl;

    @Override
    public boolean checkArgs() {
        return (musicUrl != null && !musicUrl.isEmpty()) || (musicDataUrl != null && !musicDataUrl.isEmpty());
    }
}
