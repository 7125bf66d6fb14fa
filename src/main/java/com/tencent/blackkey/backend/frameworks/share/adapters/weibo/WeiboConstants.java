/*
 * Holds the constants for the Weibo share adapter. In the helper, REDIRECT_URL and SCOPE build the
 * AuthInfo, LOG_PREFIX starts every log tag, and SUPPORT_API_VERSION is the lowest client API
 * level that gets multi-message shares.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo;

public class WeiboConstants {
    protected static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String LOG_PREFIX = "weiboshare#";
    public static final int SUPPORT_API_VERSION = 10351;
    public static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * Comma-separated permission list with no spaces, joined at compile time into one string and
     * passed unchanged as the OAuth scope.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    public static final int TIMEOUT_MS = 30000;
    public static final int PAGE_SIZE = 100;
    public static final String WEIBO_URL = "http://weibo.com/";
    public static final String KEY_PROFILE_URL = "profile_url";
    public static final String KEY_NAME = "name";
    public static final String KEY_SCREEN_NAME = "screen_name";
}
