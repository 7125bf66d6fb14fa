/*
 * Sends caller-supplied bytes as a request and returns the reply undecoded. The constructor picks
 * args.body over args.extra, falls back to an empty array, gzips when useCache is set, and signs
 * the final bytes. parseResponse copies the status, headers and data, or uses status -1 when there
 * is no response.
 */
package com.tencent.qqmusicplayerprocess.network.request;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.zip.ZipUtils;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;

/**
 * 来自客户端的原始请求.
 */
public class RawRequest extends Request {

    public RawRequest(RequestArgs args) {
        super(args, false);

        if (!TextUtils.isEmpty(args.extra)) {
            // String.getBytes() uses the platform default charset.
            body = args.extra.getBytes();
        }

        // Checked after extra, so an explicit byte body wins when both are set.
        if (args.body != null) {
            body = args.body;
        }

        if (body == null) {
            body = new byte[0];
        }

        // Compression happens before signing, so the signature covers the compressed bytes that
        // are actually sent.
        if (args.useCache) {
            body = ZipUtils.gzipCompress(body);
        }

        SignRequestHelper.generate(args, body);
    }

    @Override
    public CommonResponse parseResponse(NetworkResponse response) {
        final CommonResponse result;

        if (response != null) {
            result = new CommonResponse(
                    cmdId,
                    response.statusCode,
                    args.bundle,
                    response.headers);
            result.setData(response.data);

        } else {
            result = new CommonResponse(cmdId,
                    -1,
                    args.bundle);
        }

        return result;
    }

}
