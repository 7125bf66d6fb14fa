/*
 * Maps vivo push state codes to fixed status texts for logging. getStatusMessage chooses a text
 * per listed code, falls back to a default text for anything else, and always appends the code in
 * parentheses. VivoPushManager uses it for both the turn-on and turn-off state callbacks.
 */
package com.tencent.component.thirdpartypush.vivo;

import java.util.Locale;

public class VivoPushCodes {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SUCCESS_ALREADY = 1;
    public static final int CODE_NOT_SUPPORTED = 101;
    public static final int CODE_INIT_ERROR = 102;
    public static final int CODE_QUOTA_EXCEEDED = 1001;
    public static final int CODE_TOO_FREQUENT = 1002;
    public static final int CODE_TIMEOUT = 1003;
    public static final int CODE_BLACKLISTED = 1004;
    public static final int CODE_SERVICE_UNAVAILABLE = 1005;


    /**
     * Private constructor, because the class is used only through its static members.
     */
    private VivoPushCodes() {
    }


    public static String getStatusMessage(int code) {
        String statusMsg;
        // The case labels work because each constant is a compile-time int.
        switch (code) {
            case CODE_SUCCESS:
                statusMsg = "操作成功";
                break;
            case CODE_SUCCESS_ALREADY:
                statusMsg = "操作成功，此动作在未操作前已经设置成功";
                break;
            case CODE_NOT_SUPPORTED:
                statusMsg = "系统不支持";
                break;
            case CODE_INIT_ERROR:
                statusMsg = "PUSH 初始化异常，请重现初始化 PUSH";
                break;
            case CODE_QUOTA_EXCEEDED:
                statusMsg = "一天内调用次数超标";
                break;
            case CODE_TOO_FREQUENT:
                statusMsg = "操作频率过快";
                break;
            case CODE_TIMEOUT:
                statusMsg = "操作超时";
                break;
            case CODE_BLACKLISTED:
                statusMsg = "应用处于黑名单";
                break;
            case CODE_SERVICE_UNAVAILABLE:
                statusMsg = "当前 push 服务不可用";
                break;
            // Any unlisted code, such as 2 or -1, gets the default text but still shows its
            // number.
            default:
                statusMsg = "未知状态";
                break;
        }
        // For example, code 1003 becomes the CODE_TIMEOUT text followed by "(1003)". The default
        // locale governs how the digits are formatted.
        return String.format(Locale.getDefault(), "%s(%d)", statusMsg, code);
    }
}
