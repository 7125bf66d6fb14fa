package com.tencent.blackkey.backend.frameworks.network.adapter;

import com.tencent.blackkey.backend.frameworks.network.Net;
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;

import io.reactivex.Single;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\0$\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H&J\u001b\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\b2\u0006\u0010\u0007\u001a\u00028\0H&\u00a2\u0006\u0002\u0010\n\u00a8\u0006\u000b"}, d2 = {"Lcom/tencent/blackkey/backend/frameworks/network/adapter/IRequestAdapter;", "IN", "", "onInitiated", "", "net", "Lcom/tencent/blackkey/backend/frameworks/network/Net;", "request", "Lio/reactivex/Single;", "Lcom/tencent/blackkey/backend/frameworks/network/request/CommonResponse;", "(Ljava/lang/Object;)Lio/reactivex/Single;", "network_release"})
public interface IRequestAdapter<IN> {
    void onInitiated(@NotNull
    Net net);

    @NotNull
    Single<CommonResponse> request(IN request);
}
