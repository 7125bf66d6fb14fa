/*
 * Contract for a request adapter: onInitiated hands it the Net instance, and request maps each
 * input of type IN to a Single that emits one CommonResponse.
 */
package com.tencent.blackkey.backend.frameworks.network.adapter;

import com.tencent.blackkey.backend.frameworks.network.Net;
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

public interface IRequestAdapter<IN> {
    void onInitiated(@NotNull
    Net net);

    @NotNull
    Single<CommonResponse> request(IN request);
}
