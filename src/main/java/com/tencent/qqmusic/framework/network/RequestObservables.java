/*
 * Wraps a network request described by RequestArgs into an RxJava Single that emits the response
 * parsed as the given class.
 */
package com.tencent.qqmusic.framework.network;

import androidx.annotation.NonNull;

import com.tencent.qqmusicplayerprocess.network.RequestArgs;

import io.reactivex.Single;

public class RequestObservables {
    public RequestObservables() {
    }

    public static <T> Single<T> requestSingle(@NonNull RequestArgs args, Class<T> clazz) {
        return Single.create(new RequestSingleSource(args, clazz));
    }
}
