/*
 * Reports a module request, which bundles several items into one CGI call, as one statistics
 * record per item rather than one per call. report derives a request-level code from the HTTP
 * response, then walks the items of moduleRequestArgs. For each item it swaps in the item's own
 * code and response size from the matching entry of the parsed ModuleResp, and attaches any retry
 * strings stored under the item's key. buildRetryInfo builds a per-item retry string in the
 * parent's key=value layout, and parseKeyValues splits such a string back into a map.
 */
package com.tencent.qqmusic.cgireport;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.statistics.StatisticsUploadManager;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.request.ModuleRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleCgiReportTask extends CgiReportTask<ModuleRequest> {
    private static final String TAG = "ModuleRequest#ModuleCgiReportTask";

    public ModuleCgiReportTask(ModuleRequest task, CommonResponse response) {
        super(task, response);
    }

    @Override
    public void report() {
        // Nothing is reported without a request or its item arguments; no cid check applies here,
        // since each item's own key serves as the command id.
        if (task == null || task.moduleRequestArgs == null) {
            return;
        }

        boolean needReport = (Boolean) getSampleConfig().first;
        if (!needReport) {
            return;
        }

        ModuleRequestArgs moduleRequestArgs = task.moduleRequestArgs;

        long startTime = task.getStartTime();
        long totalTime = task.getTotalTime();
        long connectTime = task.getNetworkTime();

        ModuleResp moduleResp = task.moduleResp;
        String area = "";
        // HTTP状态码
        int code = 0;
        // Set only when the code came from moduleResp, so items may then override it with their
        // own code.
        boolean codeFromModule = false;
        // Status -1 reports errorCode, a success status other than 304 reports the whole
        // response's module code when it was parsed, and any other status stays as is; errorCode
        // is not consulted when a status exists. E.g. status 200 with moduleResp.code 0 gives 0
        // and marks the code as module-level.
        if (response != null) {
            area = response.getHeader("Area");
            code = response.statusCode;
            if (code == -1) {
                code = response.errorCode;
            } else if (NetworkCodeChecker.isSuccess(code)) {
                if (response.statusCode != 304) {
                    // 内部Code
                    if (moduleResp != null) {
                        code = moduleResp.code;
                        codeFromModule = true;
                    }
                }
            }
        }

        int baseCode = code;
        for (Map.Entry<String, ModuleRequestItem> entry : moduleRequestArgs.getItems().entrySet()) {
            String key = entry.getKey();
            code = baseCode;
            ModuleRequestItem item = entry.getValue();

            // The item's own key, not the map key used to match responses and retries, becomes
            // commandid.
            String commandId = item.getKey();

            if (TextUtils.isEmpty(commandId)) {
                // 请求发起的commandID，空表示不上报
                continue;
            }

            int requestLength = requestLength(item);
            int responseLength = 0;
            if (moduleResp != null) {
                // Items are matched to response entries by the same map key; e.g. with status 200
                // and module code 0, an item whose entry has code 2000 reports 2000.
                ModuleResp.ModuleItem moduleItem = (ModuleResp.ModuleItem) moduleResp.getItems().get(key);
                if (moduleItem != null) {
                    responseLength = responseLength(moduleItem);
                    // code is reset per item, so an item with no matching response entry
                    // reports the request-level code.
                    if (codeFromModule) {
                        // 内部Code
                        code = moduleItem.code;
                    }
                }
            }

            task.updateSupport();
            // Resolved once per item, so a domain host may be looked up by DNS for each item.
            String serverIp = getServerIp();

            JSONObject json = new JSONObject();
            try {
                json.put("_key", "cgi");
                json.put("_opertime", System.currentTimeMillis() / 1000);
                json.put("commandid", commandId);
                json.put("wns", task.isWns());
                json.put("serverip", serverIp);
                json.put("successcost", totalTime);
                json.put("area", area == null ? "" : area);
                json.put("tmcost", connectTime);
                json.put("repsize", responseLength);
                json.put("resultcode", code);
                // Retry strings stored under the item's map key become fields numbered from one,
                // e.g. two entries give retry1 and retry2; a missing or empty list adds none.
                List<String> debugInfo = (List<String>) task.responses.get(key);
                if (debugInfo != null && !debugInfo.isEmpty()) {
                    int cnt = debugInfo.size();
                    for (int index = 0; index < cnt; index++) {
                        String retryInfo = debugInfo.get(index);

                        json.put("retry" + (index + 1), retryInfo);
                    }
                }
                // One upload per item; a JSONException drops only that item's upload, while the
                // log line below is still written.
                StatisticsUploadManager.INSTANCE.uploadStatistics("", json.toString());
            } catch (JSONException e) {

            }
            task.logDebug(TAG, "reportKey=%s,start=%d,elapsed=%d,total=%d," +
                    "reqLen=%d,respLen=%d,type=%d,err=%d,vip=%s", commandId, startTime,
                    totalTime, connectTime, requestLength, responseLength,
                    StatKeys.TYPE_ONE, code, serverIp);
        }
    }

    /**
     * Measures the parameters' string form in characters, not bytes; report only logs it, while
     * buildRetryInfo puts it in the req field.
     */
    private static int requestLength(ModuleRequestItem item) {
        return item.param.toString().length();
    }

    /**
     * Length in characters of the item's JSON as serialized again by GsonHelper; 0 when the item
     * or its JSON is absent.
     */
    private static int responseLength(@Nullable ModuleResp.ModuleItem moduleItem) {
        if (moduleItem != null && moduleItem.json != null) {
            return GsonHelper.safeToJson(moduleItem.json).length();
        }
        return 0;
    }

    /**
     * 生成重试的FailedIp的errorinfo
     */
    public static String buildRetryInfo(ModuleRequest request, ModuleRequestItem item,
                                        @Nullable ModuleResp.ModuleItem moduleItem, CommonResponse response) {
        // Same layout as CgiReportTask.buildRetryInfo, but the request and response sizes are
        // those of this one item, and the response size is counted only when the response carries
        // data.
        int wns = request.isWns() ? 1 : 0;
        long totalTime = request.getTotalTime();
        int requestLength = requestLength(item);
        String serverIp = resolveServerIp(request);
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
                responseLength = responseLength(moduleItem);
            }
            code = response.statusCode;
            // A missing moduleItem falls to errorCode even with a valid status, and a success
            // status is replaced by the item's code with no 304 exception. E.g. status 200 and
            // item code 1000 give 1000; status 200 without an item gives errorCode.
            if (code != -1 && moduleItem != null) {
                if (NetworkCodeChecker.isSuccess(code)) {
                    // 内部Code
                    code = moduleItem.code;
                }
            } else {
                code = response.errorCode;
            }
        }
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
        sb.append(StatKeys.KEY_REQ).append('=').append(requestLength).append(',');
        sb.append(StatKeys.KEY_RESP).append('=').append(responseLength);
        String errorinfo = sb.toString();
        request.logError(TAG, "[generateRetryInfo] %s", errorinfo);
        return errorinfo;
    }

    /**
     * Splits on commas, then on '='; a piece that does not split into exactly two parts is
     * dropped, such as a value containing '=' or an empty value, and a repeated key keeps its last
     * value. E.g. "wns=1,code=0" gives {wns=1, code=0}; null or empty input gives an empty map.
     */
    @NonNull
    public static Map<String, String> parseKeyValues(@Nullable String errorInfo) {
        Map<String, String> paraMap = new HashMap<>();
        if (!TextUtils.isEmpty(errorInfo)) {
            String[] params = errorInfo.split(",");
            for (String param : params) {
                String[] para = param.split("=");
                if (para.length == 2) {
                    paraMap.put(para[0], para[1]);
                }
            }
        }
        return paraMap;
    }
}
