/*
 * Prepares, sends and parses CGI requests on top of Request. The constructor builds the body
 * (gzipped when useCache is set) and signs it, builds a UrlRotation from the domain-switch entry
 * matched against the path, and derives a cache time from config or a <cid> tag when none is set.
 * parseResponse strips a zero-byte prefix and inflates the payload for format codes 5 and 0, and
 * turns bad payloads into errors through buildErrorResponse, which also runs a connection test.
 * shouldRetry may swap in an unused alternate domain, and deliver attaches the retry summaries of
 * secure requests and then reports the result.
 */
package com.tencent.qqmusicplayerprocess.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.url.UrlUtils;
import com.tencent.qqmusic.module.common.util.ObjectUtils;
import com.tencent.qqmusic.module.common.zip.ZipUtils;
import com.tencent.qqmusiccommon.appconfig.CgiConfig;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.netlog.HtmlErrorChecker;
import com.tencent.qqmusicplayerprocess.network.netlog.NetworkInfoWriter;
import com.tencent.qqmusicplayerprocess.network.netlog.NetworkUtilsKt;
import com.tencent.qqmusicplayerprocess.network.params.RequestParamPacker;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.domain.DomainSwitchItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;

public class CgiRequest extends Request {

    private static final String TAG = "CgiRequest";
    private static final String CID_START_TAG = "<cid>";
    private static final String CID_END_TAG = "</cid>";

    /**
     * One report record per performed retry, added by recordRetry and exposed through
     * getRetryRecords.
     */
    private final ArrayList<String> retryRecords;

    /**
     * Readable retry summaries, filled only for secure requests and attached to the response by
     * putDebugInfo.
     */
    private final ArrayList<String> retryDebugInfo;

    /**
     * Alternate domains for this request and which of them were tried; it is created once, so its
     * state spans every retry of the request.
     */
    private final UrlRotation urlRotator;

    public CgiRequest(RequestArgs requestArgs) {
        super(requestArgs);
        this.retryRecords = new ArrayList<>();
        this.retryDebugInfo = new ArrayList<>();

        prepareRequest(requestArgs);
        urlRotator = createUrlRotator();
        // Only requests without module args and without a positive cache time get one derived, and
        // the result can stay negative (-1) when neither config nor a <cid> tag supplies it.
        if (requestArgs.moduleArgs == null && requestArgs.cacheTime <= 0) {
            requestArgs.setCacheTime(parseCid(requestArgs.extra == null ? "" : requestArgs.extra, requestArgs.path));
        }
        logVerbose(TAG, "[CgiRequest] cid=%d", requestArgs.cacheTime);
    }

    /**
     * Order matters here: the body is built, then gzipped when useCache is set, and only then
     * passed to the signer, so the signer sees the bytes that will be sent.
     */
    private void prepareRequest(RequestArgs requestArgs) {
        addGzipHeader(requestArgs);
        this.body = buildBody(requestArgs);

        if (requestArgs.useCache) {
            this.body = ZipUtils.gzipCompress(this.body);
        }

        SignRequestHelper.generate(requestArgs, body);

        retryLimit = getByteLength(body);
    }

    private void addGzipHeader(RequestArgs requestArgs) {
        // The gzip header is added only when format code 0 meets code 400.
        if (requestArgs.formatCode == 0 && requestArgs.code == 400) {
            requestArgs.headers.put("gzip", "1");
        }
    }

    /**
     * A non-empty extra string takes precedence and is packed together with the headers; otherwise
     * the raw body is used; otherwise an empty array, so the result is never null.
     */
    @NonNull
    protected byte[] buildBody(RequestArgs requestArgs) {
        if (!TextUtils.isEmpty(requestArgs.extra)) {
            return RequestParamPacker
                    .buildRequestWithParams(requestArgs.extra, requestArgs.headers)
                    .getBytes();
        } else if (requestArgs.body != null) {
            return requestArgs.body;
        } else {
            return new byte[0];
        }
    }

    /**
     * Takes the first domain-switch entry whose key occurs anywhere in the path, in map iteration
     * order, and copies its area-to-URL headers. With no match the rotator gets an empty map, so
     * its limit is 0 and rotate returns an empty string on every call.
     */
    private UrlRotation createUrlRotator() {
        Map<String, String> mergedDomains = new HashMap<>();

        String path = args.path;
        DomainSwitchItem switchInfo = null;
        if (!TextUtils.isEmpty(path)) {
            for (Map.Entry<String, DomainSwitchItem> entry : Cyclone.config.domainSwitchMap.entrySet()) {
                if (path.contains(entry.getKey())) {
                    switchInfo = entry.getValue();
                    break;
                }
            }
        }

        if (switchInfo != null && switchInfo.headers != null) {
            mergedDomains.putAll(switchInfo.headers);
        }

        return new UrlRotation(mergedDomains);
    }

    /**
     * Reports the error code when there was no HTTP status (-1) or an error code is set, else the
     * parsed ret code for a connection-success status, else the status itself. A null response
     * gives code=0; status -1 with error 1000005 gives code=1000005.
     */
    protected static String buildLogSummary(CgiRequest request, CommonResponse response) {
        int code = 0;
        if (response != null) {
            code = (response.statusCode == -1 || response.errorCode != 0)
                    ? response.errorCode
                    : (NetworkCodeChecker.isConnectionCode(response.statusCode) ? response.getRetCode() : response.statusCode);
        }

        return "code=" + code
                + ",url=" + request.getUrl()
                + ",time=" + request.getTotalTime()
                + ",wait=" + request.getQueueTime();
    }

    /**
     * A cid configured for the URL wins, and the <cid> tag in extra is read only when that value
     * is missing or negative. For extra "a<cid>300</cid>" the start index is 1+5=6, the end index
     * is 9 and the substring "300" gives 300. A missing or misordered tag, or non-numeric text,
     * leaves the value negative.
     */
    private long parseCid(String extraData, String url) {
        Long configCid = Cyclone.controller.cid.findUrlCid(url);
        long cid = configCid == null ? -1l : configCid;
        if (cid < 0 && !TextUtils.isEmpty(extraData.trim())) {
            int startIndex = extraData.indexOf(CID_START_TAG);
            int endIndex = extraData.indexOf(CID_END_TAG);
            if (endIndex > startIndex && startIndex >= 0) {
                startIndex += CID_START_TAG.length();
                try {
                    cid = Long.parseLong(extraData.substring(startIndex, endIndex));
                } catch (NumberFormatException e) {
                    logError(TAG, "[parseCid] Catch exception: " + e);
                }
            }
        }
        if (cid < 0) {
            logInfo(TAG, "[parseCid] fail:" + cid + " url:" + url);
        }
        return cid;
    }

    /**
     * Rewrites errors whose content looks like HTML to 1000012, then lets ConnectionTestStrategy
     * probe the fallback URL and rewrite e.error in place before the base class builds the
     * response. reportEnabled is true when the probe returned 200 and also when no probe was
     * needed.
     */
    @Override
    public CommonResponse buildErrorResponse(NetworkError e) {
        logError(TAG, "[parseNetworkError] NetworkError=%s", e.toString());

        NetworkInfoWriter.getInstance().push(this, e, null);

        if (e.error != 1000012 && HtmlErrorChecker.isHtmlError(e)) {
            logError(TAG, "[parseNetworkError] Illegal HTML content.");
            e = new NetworkError(1000012, e.message, null);
        }

        reportEnabled = ConnectionTestStrategy.handleConnectionError(this, e, getFallbackUrl());

        return super.buildErrorResponse(e);
    }

    /**
     * Decoding applies only to format codes 5 and 0 outside a 304. When the prefix is wrong, an
     * HTML page maps to 1000012 and any other body to 1000004. After decoding, a null result
     * (inflate failed) maps to 1000005 and an empty result maps to 1000013.
     */
    @Override
    public CommonResponse parseResponse(NetworkResponse response) {
        logDebug(TAG, "[parseNetworkResponse] response=%s", response.toString());
        NetworkInfoWriter.getInstance().push(this, null, response);
        byte[] data = response.data;
        flags = getByteLength(data);
        if (shouldDecrypt(response)) {
            if (isZeroPrefixed(data)) {
                data = decryptData(data, args.formatCode);
                if (data == null) {
                    return buildErrorResponse(new NetworkError(1000005, "Decrypt response data failed.", response));
                } else if (data.length <= 0) {
                    return buildErrorResponse(new NetworkError(1000013, "Data with illegal length after decrypt.", response));
                }
            } else {
                if (HtmlErrorChecker.isHtmlResponse(response)) {
                    return buildErrorResponse(new NetworkError(1000012, "Illegal HTML content.", response));
                } else {
                    NetworkError e = new NetworkError(1000004, "Response data not start with five zero byte.", response);
                    if (data != null) {
                        logError(TAG, "[parseNetworkResponse] Response data not start with five zero byte: %s", new String(data));
                    }
                    return buildErrorResponse(e);
                }
            }
        }
        CommonResponse commonResponse = new CommonResponse(cmdId, response.statusCode, args.bundle, response.headers);
        commonResponse.setData(data);
        // The ret code is parsed from the decoded bytes, and notifyListener and shouldRetry rely
        // on it.
        commonResponse.setRetCode(RespCodeParser.parseRespCode(data));
        logDebug(TAG, "[parseNetworkResponse] response=%s", commonResponse.toString());

        return commonResponse;
    }

    /**
     * 是否需要通知上层
     */
    protected boolean notifyListener(CommonResponse response) {
        // A null response or a negative ret code counts as needing notice, and shouldRetry treats
        // that as a retry trigger.
        return response == null || isNegative(response.getRetCode());
    }

    @Override
    public void deliver(CommonResponse response) {
        // Debug info must be attached before super.deliver hands the response on; reporting runs
        // after delivery.
        if (args.secure) {
            putDebugInfo(response);
        }
        super.deliver(response);
        reportResponse(response);
    }

    protected void putDebugInfo(CommonResponse response) {
        // Retry summaries are keyed by the cache time as a string, so cacheTime 300 gives the key
        // "300".
        Map headers = new HashMap<>();
        headers.put("" + args.cacheTime, retryDebugInfo);
        response.setMultiHeaders(headers);
    }

    /**
     * Retries only when wns is off, a URL is set, the code is not a network-broken one (1100016 is
     * exempt from that check) and the host type is neither 2 nor 1. At least one failure sign must
     * also hold: a bad status, a response needing notice, or an error code other than 0, 1000008
     * or 1100005.
     */
    @Override
    public boolean shouldRetry(CommonResponse response) {
        final boolean isWnsNotAvailable = !wns;
        final boolean isBadStatusCode = response == null || !NetworkCodeChecker.isConnectionCode(response.statusCode);
        final boolean isDeliver = notifyListener(response);
        final boolean isDebug = !ObjectUtils.containsAnyVarargs(CgiConfig.getHostType(), 2, 1);
        final int retCode = null == response ? 0 : response.errorCode;
        final boolean ifRetCodeOutOfCondition = !ObjectUtils.containsAnyVarargs(retCode, 0, 1000008, 1100005);
        boolean isConnectionBroken = retCode == 1100016;
        boolean isNetworkBroken = NetworkUtilsKt.isNetBroken(retCode)
                && !isConnectionBroken;
        cacheResult = false;
        // The area comes from the response's Area header, falls back to stringParam, and is passed
        // to CgiDnsManager only when known.
        String area = response != null ? response.getHeader("Area") : null;
        if (area == null) {
            area = this.stringParam;
        }
        if (area != null) {
            CgiDnsManager.INSTANCE.setArea(this.stringBody, area);
        }
        boolean needRetry = false;
        String newUrl = null;
        if (isWnsNotAvailable && !TextUtils.isEmpty(url) && !isNetworkBroken && isDebug
                && (isBadStatusCode || isDeliver || ifRetCodeOutOfCondition)) {
            if (!this.wns) {
                // Marks the failed domain, or the domain mapped to the area, as used, so the
                // rotate call that follows picks a different one.
                this.urlRotator.recordResult(this.url, area);
            }
            // An empty result means the retry limit is spent, no unused domain is left, or the
            // path yields no domain, and in that case no retry happens.
            newUrl = urlRotator.rotate(args.path);
            if (!TextUtils.isEmpty(newUrl)) {
                needRetry = true;
                recordRetry(response);
                this.wns = false;
                this.url = newUrl;
                // cacheResult becomes true only when the error was 1100016 and a new URL was
                // found.
                this.cacheResult = isConnectionBroken;
            }
        }
        logDebug(TAG, "[needRetry] debug=%b,bz=%b,sc=%b,rc=%b,ec=%d,area=%s,need=%b,retryUrl=%s",
                !isDebug,
                !isWnsNotAvailable,
                isBadStatusCode,
                isDeliver,
                retCode,
                area,
                needRetry,
                newUrl
        );
        return needRetry;
    }

    @Override
    public String getLogTag() {
        // Example: wns off with retryCount 2 gives "type=http][retry-2".
        return "type=" + (wns ? "wns" : "http") + (retryCount > 0 ? "][retry-" + retryCount : "");
    }

    protected void reportResponse(CommonResponse response) {
        Cyclone.controller.report.reportCgi(this, response);
    }

    /**
     * Format 0 is always accepted. Format 5 needs more than five bytes whose first five are zero,
     * so a body of exactly five zeros is rejected. Other formats never match.
     */
    private boolean isZeroPrefixed(byte[] data) {
        switch (args.formatCode) {
            case 0:
                return true;
            case 5:
                if (data == null || data.length <= 5) {
                    return false;
                } else {
                    for (int i = 0; i < 5; i++) {
                        if (data[i] != 0) {
                            return false;
                        }
                    }
                    return true;
                }
            default:
                return false;
        }
    }

    private boolean shouldDecrypt(NetworkResponse response) {
        // 304 Not Modified responses carry no body to decode, so they skip decoding.
        return ObjectUtils.containsAnyVarargs(args.formatCode, 5, 0)
                && (response.statusCode != 304);
    }

    protected static boolean isNegative(int ret) {
        return ret < 0;
    }

    /**
     * Called once for each rotation that found a new URL. The report record is always kept, and
     * the readable summary only for secure requests.
     */
    protected void recordRetry(CommonResponse response) {
        retryRecords.add(Cyclone.controller.report.generateRetryInfo(this, response));
        if (args.secure) {
            retryDebugInfo.add(buildLogSummary(this, response));
        }
    }

    public ArrayList<String> getRetryRecords() {
        return retryRecords;
    }

    /**
     * Skips the first formatCode bytes and inflates the rest. With formatCode 5, five zero bytes
     * followed by 20 deflate bytes inflate those 20 bytes. Returns null for null input, an empty
     * remainder or a failed inflate.
     */
    public static byte[] decryptData(byte[] data, int formatCode) {
        if (data == null) {
            return null;
        }
        byte[] savedata = new byte[data.length - formatCode];
        byte[] result = null;
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            long skipSize = dis.skip(formatCode);
            if (formatCode != skipSize) {
                CycloneLog.warn(TAG, "[decryptData] skip:" + formatCode + " actualSkip:" + skipSize);
            }
            int realLen = dis.read(savedata);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (realLen > 0) {
                baos.write(savedata, 0, realLen);
                result = inflate(baos.toByteArray());
            }
        } catch (IOException e) {
            CycloneLog.error(TAG, "[decryptData] ", e);
        }
        return result;
    }

    /**
     * Feeds the whole buffer to a fresh Inflater, which expects zlib-wrapped data, and drains it
     * in 1 KB chunks until it finishes or produces nothing. A format exception leaves null. end()
     * frees the Inflater's native memory.
     */
    public static byte[] inflate(byte[] buffer) {
        byte[] data = null;
        Inflater decompressor = new Inflater();
        decompressor.reset();
        decompressor.setInput(buffer);

        ByteArrayOutputStream o = new ByteArrayOutputStream(buffer.length);
        try {
            byte[] buf = new byte[1024];
            while (true) {
                if (decompressor.finished()) {
                    break;
                }
                int i = decompressor.inflate(buf);
                if (i > 0) {
                    o.write(buf, 0, i);
                } else {
                    break;
                }
            }
            data = o.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompressor.end();
        return data;
    }

    /**
     * Looks up the switch entry by the exact domain of the CGI's URL, unlike the substring match
     * on the path in createUrlRotator. Falls back to the global default test URL, and the result
     * is the address the connection test probes.
     */
    private String getFallbackUrl() {
        String domain = UrlUtils.getDomain(args.cgi.getUrl());
        DomainSwitchItem switchInfo = Cyclone.config.domainSwitchMap.get(domain);
        if (switchInfo != null && !TextUtils.isEmpty(switchInfo.fallbackUrl)) {
            return switchInfo.fallbackUrl;
        }
        return Cyclone.config.defaultTestUrl;
    }
}
