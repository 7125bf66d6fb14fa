/*
 * Turns one finished CGI request and its response into a single statistics record: report derives
 * a result code, sizes, timings and the server IP, uploads them as JSON through
 * StatisticsUploadManager and writes a debug log line. buildRetryInfo condenses the same facts
 * into a comma-separated key=value string for a retry log. The static resolve methods, shared with
 * ModuleCgiReportTask, work out which server IP a request went to. As a ReportTask, an instance
 * can be queued on NetworkReporter, whose background thread then calls report.
 */
package com.tencent.qqmusic.cgireport;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusic.module.common.network.ip.IPValidator;
import com.tencent.qqmusic.statistics.StatisticsUploadManager;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.request.CgiRequest;

import java.net.InetAddress;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CgiReportTask<T extends CgiRequest> implements ReportTask {
    private static final String TAG = "CgiStatisticTask";
    /**
     * May be null; report then keeps zero lengths, an empty area and result code 0.
     */
    protected CommonResponse response;
    /**
     * Request being reported; its args.cid decides whether report uploads anything and which type
     * is logged.
     */
    protected T task;

    /**
     * Sampling switch and value; report and the subclass check only the Boolean, which is fixed at
     * true here, so every report with a valid command id goes on to upload.
     */
    @NonNull
    public static Pair<Boolean, Integer> getSampleConfig() {
        return new Pair<>(true, 20);
    }

    public CgiReportTask(T task, CommonResponse response) {
        this.task = task;
        this.response = response;
    }

    /**
     * Maps a cid of zero or below to null so report skips the request; e.g. cid 0 gives null, cid
     * 123 gives "123".
     */
    private String getCommandId() {
        long commandId = this.task.args.cid;
        return commandId <= 0 ? null : String.valueOf(commandId);
    }

    /**
     * Only feeds the debug log: cid 1500000 gives 2, and a cid of 1000000 or less gives 1.
     */
    private int getReportType() {
        return this.task.args.cid > 1000000 ? 2 : 1;
    }

    @Override
    public void report() {

        // 请求发起的commandID，空表示不上报
        String commandId = getCommandId();
        if (TextUtils.isEmpty(commandId)) {
            return;
        }

        boolean needReport = (Boolean) getSampleConfig().first;
        if (!needReport) {
            return;
        }

        // 服务器类型
        int typeReport = getReportType();
        long startTime = task.getStartTime();
        long totalTime = task.getTotalTime();
        long connectTime = task.getNetworkTime();
        // The decoded body size stays 0 when there is no body; it is logged but not uploaded.
        int requestLength = 0;

        // Cgi请求的Body
        if (task.getDecodedBody() != null) {
            requestLength = task.getDecodedBody().length;
        }

        int responseLength = 0;
        String area = "";
        int code = 0;
        if (response != null) {
            if (response.getData() != null) {
                responseLength = response.getData().length;
            }
            area = response.getHeader("Area");
            // HTTP状态码
            code = response.statusCode;
            // A transport error (status -1 or a non-zero errorCode) reports errorCode; a success
            // status other than 304 reports the server's retCode; otherwise the HTTP status stays.
            // E.g. status 200, errorCode 0 and retCode 1000 give 1000; status -1 with errorCode 5
            // gives 5.
            if (code != -1 && response.errorCode == 0) {
                if (NetworkCodeChecker.isSuccess(code)) {
                    if (response.statusCode != 304) {
                        code = response.getRetCode();
                    }
                }
            } else {
                code = response.errorCode;
            }
        }
        task.updateSupport();
        // May block on a DNS lookup when the request's host is a domain name.
        String serverIp = getServerIp();


        JSONObject json = new JSONObject();
        try {
            json.put("_key", "cgi");
            // Operation time in whole seconds, e.g. 12345678 ms becomes 12345.
            json.put("_opertime", System.currentTimeMillis() / 1000);
            json.put("commandid", commandId);
            json.put("wns", task.isWns());
            json.put("serverip", serverIp);
            json.put("successcost", totalTime);
            json.put("area", area == null ? "" : area);
            json.put("tmcost", connectTime);
            json.put("repsize", responseLength);
            json.put("resultcode", code);

            // A JSONException skips only the upload; the debug log below is still written.
            StatisticsUploadManager.INSTANCE.uploadStatistics("", json.toString());
        } catch (JSONException e) {
        }
        task.logDebug(TAG, "reportKey=%s,start=%d,elapsed=%d,total=%d," +
                "reqLen=%d,respLen=%d,type=%d,err=%d,vip=%s", commandId, startTime,
                totalTime, connectTime, requestLength, responseLength, typeReport,
                code, serverIp);
    }

    /**
     * Protected so a subclass can change how the reported IP is found; the default resolves it
     * from the request.
     */
    protected String getServerIp() {
        return resolveServerIp(task);
    }

    /**
     * 生成重试的FailedIp的错误日志
     */
    public static String buildRetryInfo(CgiRequest cgiRequest, CommonResponse response) {
        // Unlike report, a successful status is always replaced by retCode, 304 included.
        int wns = cgiRequest.isWns() ? 1 : 0;

        long totalTime = cgiRequest.getTotalTime();
        int request = cgiRequest.getDecodedBody().length;
        String serverIp = resolveServerIp(cgiRequest);
        int responseLength = 0;
        String area = "";
        int code = 0;
        if (response != null) {
            if (response.getHeaders() != null) {
                area = response.getHeader("Area");
                if (area == null) {
                    area = "";
                }
            }
            if (response.getData() != null) {
                responseLength = response.getData().length;
            }
            code = response.statusCode;
            if (code != -1 && response.errorCode == 0) {
                if (NetworkCodeChecker.isSuccess(code)) {
                    code = response.getRetCode();
                }
            } else {
                code = response.errorCode;
            }
        }
        // Produces, for example, wns=0,freeflow=3,code=0,time2=120,req=50,resp=300 when no IP or
        // area is known; the vip and area pairs are left out when empty, and
        // ModuleCgiReportTask.parseKeyValues splits such strings back into a map.
        StringBuilder sb = new StringBuilder();
        sb.append("wns=").append(wns);
        sb.append(",");
        sb.append(StatKeys.KEY_FREE_FLOW)
                .append('=').append(StatKeys.TYPE_THREE);
        sb.append(",");
        if (!TextUtils.isEmpty(serverIp)) {
            sb.append("vip=").append(serverIp).append(",");
        }
        if (!TextUtils.isEmpty(area)) {
            sb.append("area=").append(area).append(",");
        }
        sb.append(StatKeys.KEY_CODE).append('=').append(code);
        sb.append(",");
        sb.append(StatKeys.KEY_TIME2).append('=').append(totalTime).append(',');
        sb.append(StatKeys.KEY_REQ).append('=').append(request).append(',');
        sb.append(StatKeys.KEY_RESP).append('=').append(responseLength);
        String info = sb.toString();
        cgiRequest.logError(TAG, "[generateRetryInfo] %s", info);
        return info;
    }

    /**
     * 解析请求使用的服务器ip
     */
    protected static String resolveServerIp(@NonNull Request request) {
        // wns请求直接返回wns的vip
        if (request.isWns()) {
            return com.lordaren.cyclone.Cyclone.Network.WifiInfo2.getVip();
        }

        // An empty final host falls back to the URL's host, an IP literal is returned unchanged,
        // and anything else is resolved by DNS.
        String host = request.finalHost;
        if (TextUtils.isEmpty(host)) {
            // 先从url取出域名，再将域名解析为ip
            return resolveHostIp(request.getUrl());
        }
        if (IPValidator.getInstance().isValid(host)) {
            return host;
        }
        return resolveDomain(host);
    }

    /**
     * 将域名解析为ip
     */
    public static String resolveDomain(@NonNull String domain) {
        try {
            // Returns the textual form of the address getByName finds; any failure, including an
            // unknown host, is logged and yields an empty string, which buildRetryInfo treats as
            // no IP.
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception e) {
            Logger.e(TAG, "[domainToIp][domain=%s] %s", domain,
                    e.toString());
            return "";
        }
    }

    /**
     * 将url解析为ip
     */
    public static String resolveHostIp(String url) {
        // A null, empty or malformed URL yields an empty string; a malformed one is logged first.
        if (!TextUtils.isEmpty(url)) {
            try {
                return resolveDomain(new URL(url).getHost());
            } catch (Exception e) {
                Logger.e(TAG, "[getHostAddress][url=%s] %s", url, e.toString());
            }
        }
        return "";
    }
}
