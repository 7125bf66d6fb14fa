// Stand-in for the QQ open SDK (com.tencent.tauth): plays QQ's part for this app's share code,
// written from the app's callers only.
package com.tencent.tauth;

/** How QQ answers a share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
