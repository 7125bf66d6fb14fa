package com.tencent.qqmusicplayerprocess.network.base;

/**
 * Takes over one result code of a request (RequestArgs.addListener): getType is the code.
 */
public interface TypedResultListener {

    int getType();

    void onResult(int code);
}
