/*
 * Sends several module calls in one CGI body and tracks each module's result across retries.
 * buildBody stores the module arguments, appends a cgiKey listing their methods, and packs them
 * with the common parameters. parseResponse merges each parsed ModuleResp into moduleResp.
 * notifyListener reports true when the outer code or any item code is one isNegative flags. retry
 * then re-encodes only failed or missing modules, re-signs the new body and refreshes the cgiKey.
 * recordRetry collects per-module report strings in responses and, for secure requests, in
 * debugInfos, which putDebugInfo attaches to the response.
 */
package com.tencent.qqmusicplayerprocess.network.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.url.UrlUtils;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.cgi.response.ModuleRespParser;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.params.CommonParamPacker;
import com.lordaren.cyclone.Cyclone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多模块 CGI 请求.
 */
public class ModuleRequest extends CgiRequest {

    private static final String TAG10 = "ModuleRequest#ModuleCgiRequest";

    /**
     * 请求包中的多模块参数
     */
    @Nullable
    public ModuleRequestArgs moduleRequestArgs;

    /**
     * 底层框架解析过的所有模块返回
     */
    @Nullable
    public ModuleResp moduleResp;

    /**
     * 用于日志打点
     */
    @NonNull
    public Map<String, List<String>> responses = new HashMap<>();

    /**
     * Per-module retry details keyed by module key, filled only when args.secure is set, and
     * handed out as multi-headers by putDebugInfo.
     */
    @NonNull
    private Map<String, List<String>> debugInfos = new HashMap<>();

    public ModuleRequest(RequestArgs args) {
        super(args);
    }

    @NonNull
    @Override
    protected byte[] buildBody(RequestArgs args) {
        // moduleRequestArgs is stored before getFallbackUrl runs, because that method reads it.
        // Without moduleArgs, the parent builds the body.
        if (args.moduleArgs != null) {
            moduleRequestArgs = args.moduleArgs;
            getFallbackUrl();
            return encode(moduleRequestArgs);
        } else {
            return super.buildBody(args);
        }
    }

    /**
     * Appends a cgiKey of the item methods joined by "_", in the item map's order. For example,
     * methods a and b give "a_b". Nothing is appended when cgiKey is disabled, there are no module
     * args, or the request is wns.
     */
    private void getFallbackUrl() {
        if (!createUrlRotator() || moduleRequestArgs == null || isWns()) {
            return;
        }

        final StringBuilder builder = new StringBuilder();
        for (final ModuleRequestItem item : moduleRequestArgs.getItems().values()) {
            builder.append(item.method).append("_");
        }
        // Removes the trailing "_". With no items the builder stays empty and the cgiKey value is
        // empty.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        url = UrlUtils.addParam(url, "cgiKey", builder.toString());
    }

    /**
     * Common parameters are merged with args.headers and packed by the request converter of the
     * module args being encoded.
     */
    private byte[] encode(ModuleRequestArgs moduleRequestArgs) {
        Map<String, String> commonHeaders = CommonParamPacker.getInstance().mergeParams(args.headers);
        byte[] data = moduleRequestArgs.getConverter().requestConverter.pack(moduleRequestArgs, commonHeaders);
        return data;
    }

    public static boolean createUrlRotator() {
        return Cyclone.current.isCgiKeyEnabled();
    }

    @Override
    protected void reportResponse(CommonResponse response) {
        Cyclone.controller.report.reportModuleCgi(this, response);
    }

    @Override
    protected boolean notifyListener(CommonResponse response) {
        // No parsed module response means nothing can be flagged, so false.
        if (moduleResp == null) {
            return false;
        }
        // 外层code
        if (isNegative(moduleResp.code)) {
            return true;
        }
        // 内曾请求返回的每个code都要
        for (ModuleResp.ModuleItem item : moduleResp.getItems().values()) {
            if (isNegative(item.code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void retry() {
        // The new body must be signed before super.retry sends it. The cgiKey is rebuilt from
        // moduleRequestArgs, not from the reduced retry set.
        body = encode(buildRetryArgs());
        SignRequestHelper.generate(args, body);
        getFallbackUrl();
        super.retry();
    }

    /**
     * Returns the subset of modules to resend: all of them if no module response was parsed,
     * otherwise those missing from the response or with a negative code. Example: of three modules
     * where only one returned a negative code, only that one is resent. Missing request args give
     * an empty set.
     */
    private ModuleRequestArgs buildRetryArgs() {
        final ModuleRequestArgs result = ModuleRequestArgs.create();

        // 首次正常请求不应该走到这里
        if (moduleRequestArgs == null) {
            logDebug(TAG10, "[getRetryRequestArgs] moduleRequestArgs is null");
            return result;
        }

        // 首次请求回来的内层结果为null，直接全部重新请求
        if (moduleResp == null) {
            logDebug(TAG10, "[getRetryRequestArgs] mModuleResp is null");
            return moduleRequestArgs;
        }

        final Map<String, ModuleResp.ModuleItem> items = moduleResp.getItems();

        for (Map.Entry<String, ModuleRequestItem> it
                : moduleRequestArgs.getItems().entrySet()) {

            final String key = it.getKey();

            if (!items.containsKey(key)) {
                result.addItem(it.getValue());
                logDebug(TAG10, "[getRetryRequestArgs]" +
                        " add key:" + key + " empty ModuleItemResp");
                continue;
            }

            final int code = items.get(key).code;
            if (isNegative(code)) {
                logDebug(TAG10, "[getRetryRequestArgs]" +
                        " add key:" + key + " code:" + code);
                result.addItem(it.getValue());
            }
        }

        return result;
    }

    @Override
    public CommonResponse parseResponse(NetworkResponse response) {
        final CommonResponse result = super.parseResponse(response);
        mergeModuleResp(result);
        return result;
    }

    /**
     * A null parse leaves earlier results untouched. On a retry, the outer code is overwritten and
     * items are replaced per key, so modules that succeeded earlier stay alongside the retried
     * ones.
     */
    private void mergeModuleResp(CommonResponse response) {
        if (moduleRequestArgs == null) {
            return;
        }
        final ModuleResp moduleResp = ModuleRespParser.parseBytes(response.getData(),
                moduleRequestArgs.getConverter());
        if (moduleResp == null) {
            return;
        }

        if (this.moduleResp == null) {
            this.moduleResp = moduleResp;
        } else {
            this.moduleResp.code = moduleResp.code;
            this.moduleResp.getItems().putAll(moduleResp.getItems());
        }
    }

    @Override
    public void deliver(CommonResponse response) {
        // Raw bytes are emptied after parsing. Callers get the merged moduleResp instead, which
        // includes results from every attempt.
        response.setData(new byte[0]);
        // 赋值ModuleResp
        response.moduleResp = moduleResp;
        super.deliver(response);
    }

    @Override
    protected void putDebugInfo(CommonResponse response) {
        response.setMultiHeaders(debugInfos);
    }

    /**
     * For each requested module with no response item or a negative code, adds a report string
     * under its key. Secure requests also add a general retry entry to debugInfos.
     */
    @Override
    protected void recordRetry(CommonResponse response) {
        if (moduleRequestArgs == null) {
            logError(TAG10, "[addRetryInfo] mModuleReq is null");
            return;
        }

        Set<Map.Entry<String, ModuleRequestItem>> entries = moduleRequestArgs.getItems().entrySet();
        ModuleResp.ModuleItem moduleResp;
        for (Map.Entry<String, ModuleRequestItem> entry : entries) {
            String key = entry.getKey();
            moduleResp = this.moduleResp == null ? null : this.moduleResp.getItems().get(key);

            if (moduleResp == null || isNegative(moduleResp.code)) {
                List<String> items = responses.get(key);
                if (items == null) {
                    items = new ArrayList<>();
                    responses.put(key, items);
                }
                items.add(Cyclone.controller.report.generateModuleRetryInfo(this, entry.getValue(), moduleResp, response));
                if (args.secure) {
                    List<String> debugItems = debugInfos.get(key);
                    if (debugItems == null) {
                        debugItems = new ArrayList<>();
                        debugInfos.put(key, debugItems);
                    }

                    debugItems.add(Cyclone.controller.report.generateRetryInfo(this, response));
                }
            }
        }
    }
}
