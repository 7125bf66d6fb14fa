/*
 * Holds shared constants for the client, grouped by topic into nested interfaces so callers write
 * names such as Const.FileTraceConfig.MAX_FILE_SIZE. Nothing here holds state. The one piece with
 * behavior is the BusinessType enum, which crosses process boundaries as its ordinal through an
 * Android Parcel and is mapped back by fromOrdinal. Some values come in pairs that must agree,
 * such as the string and numeric forms of a version. Durations and sizes are written as products
 * so their units can be read off.
 */
package com.tencent.wns.data;

import android.os.Parcel;

import java.io.File;

public final class Const {

    /**
     * Fields of an interface are implicitly public static final, so every group here is a set of
     * compile-time constants copied into the callers' class files. Changing a value means
     * recompiling the callers as well. These four states run 0 to 3.
     */
    public interface StatusCode  {
        short STATUS_IDLE = 0;
        short STATUS_CONNECTING = 1;
        short STATUS_CONNECTED = 2;
        short STATUS_CLOSED = 3;

    }

    public interface LogTags {
        public String EMPTY_TAG = "";
        public String TAG_WTLOGIN = "WtLogin";
        public String TAG_WNS_CLIENT = "WnsClient";
        public String TAG_WNS_BINDER = "WnsBinder";
        public String TAG_WNS_ALARM = "WnsAlarm";
        public String TAG_NONE = "";
        public String TAG_REPORTER = "Reporter";
        public String TAG_TICKET_ACCOUNT = "Ticket/Account";
    }

    public interface PushMessage {
        public String TYPE_KEY = "push.type";
        public String COUNT_KEY = "push.count";
        public String TIME_KEY = "push.time";
        public String DATA_KEY = "push.data";
        public String EXPIRED_KEY = "push.expired";

        public String DEFAULT_VALUE = "";
        public int TYPE_NONE = 0;
        public int TYPE_SINGLE = 1;
        public int TYPE_BATCH = 2;
    }

    public interface CommandCode {

        public int MAX_PAYLOAD_SIZE = 20000;

        public long DEFAULT_SEQUENCE = 0;

        public long APP_ID = 549000910;
        public long SSO_VERSION = 715019303;
        /**
         * Declared long even though it is a length, so using it to size an array needs an explicit
         * cast to int.
         */
        public long SESSION_ID_LENGTH = 16;

        public int OP_100 = 100;
        public int OP_101 = 101;
        public int OP_102 = 102;

        public int OP_103 = 103;
        public int OP_104 = 104;
        public int OP_105 = 105;
        public int OP_106 = 106;
        public int OP_107 = 107;
        
        public int RESP_240 = 240;
        public int RESP_250 = 250;
        public int RESP_300 = 300;
        public int RESP_301 = 301;

        /**
         * This group has no value 2, so code must not assume result codes are consecutive.
         */
        public int RESULT_OK = 0;
        public int RESULT_FAIL = 1;
        public int RESULT_TIMEOUT = 3;

        public int OP_200 = 200;
        public int OP_210 = 210;
        public int OP_211 = 211;
        public int OP_212 = 212;
        public int OP_213 = 213;
        public long DEFAULT_LONG = 0;
        public int OP_214 = 214;

        public int OP_220 = 220;
        
        public int OP_230 = 230;
    }

    public interface Priority {
        /**
         * The same number appears twice, once as a string and once as a long; changing one without
         * the other lets the two forms disagree.
         */
        public String VERSION_CODE_STR = "999";
        public long VERSION_CODE = 999;
        
        public int LEVEL_LOW = 0;
        public int LEVEL_MEDIUM = 1;
        public int LEVEL_HIGH = 2;
        /**
         * At -1 this sorts below LEVEL_LOW, so any numeric comparison of levels treats "none" as
         * the lowest.
         */
        public int LEVEL_NONE = -1;
    }

    public interface LoginState {
        /**
         * PENDING is also non-zero, so a test of "not zero" does not mean success; compare against
         * STATUS_SUCCESS itself.
         */
        public int STATUS_SUCCESS = 1;
        public int STATUS_PENDING = 2;
        public int STATUS_FAILED = 0;
    }

    public interface UrlScheme {
        public int TYPE_DEFAULT = 0;
        public int TYPE_SECURE = 1;

        public String SCHEME_HTTPS = "https";
        public String SCHEME_HTTP = "http";

        public int DEFAULT_HTTP_PORT = 80;
    }

    public interface Version {
        /**
         * The string and byte forms of the same version must be kept in step by hand.
         */
        public String PROTOCOL_VERSION_STR = "2.0";
        public byte PROTOCOL_VERSION = (byte) 2;
    }

    
    public interface ResultCode {
        /**
         * The positive codes skip 4 and 8, so they cannot be used as indexes into a dense table.
         */
        public static final int ERROR_UNKNOWN = -1;
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_9 = 9;
        public static final int CODE_10 = 10;
        public static final int CODE_11 = 11;
        public static final int CODE_12 = 12;
        public static final int CODE_13 = 13;
    }
    
    public interface Extra {
    }

    public interface Debug {
        /**
         * Refers forward to FileTraceConfig.LOG_DIR. Both are compile-time constants, so the
         * reference resolves and the two names always hold the same string.
         */
        public static final String LOG_ROOT_DIR = FileTraceConfig.LOG_DIR;
    }

    public interface FileTraceConfig {
        /**
         * Because these booleans are compile-time constants, a block guarded by one of them set to
         * false can be left out of the compiled code entirely. Flipping a flag needs a rebuild.
         */
        public static final boolean FILE_TRACE_ENABLED = true;
        public static final boolean FILE_FLUSH_ENABLED = true;
        public static final boolean CONSOLE_TRACE_ENABLED = false;
        public static final boolean ROTATE_ENABLED = true;
        public static final boolean VERBOSE_ENABLED = false;
        public static final boolean UPLOAD_ENABLED = false;
        
        public static final String LOGGER_NAME = "Wns.File.Tracer";
        public static final String CLIENT_LOGGER_NAME = "Wns.Client.File.Tracer";
        
        /**
         * Joined with File.separator, so the separators match the platform the code runs on ('/'
         * on Android).
         */
        public static final String LOG_DIR = "Tencent" + File.separator + "" + File.separator + "Logs";
        public static final String LOG_PREFIX = "";
        public static final String LOG_FILE_SUFFIX = ".app.log";
        
        /**
         * 8 * 1024 * 1024 = 8,388,608 bytes. The L suffixes keep the arithmetic in long.
         */
        public static final long MAX_FILE_SIZE = 8L * 1024L * 1024L;
        /**
         * 256 * 1024 = 262,144 bytes, which is exactly 32 chunks of CHUNK_SIZE (8,192 bytes).
         */
        public static final int BUFFER_SIZE = 256 * 1024;
        public static final int CHUNK_SIZE = 8 * 1024;
        public static final int MAX_RECORDS = 10000;

        public static final String BLOCK_COUNT_KEY = "debug.file.blockcount";
        public static final String KEEP_PERIOD_KEY = "debug.file.keepperiod";
        public static final String TRACE_LEVEL_KEY = "debug.file.tracelevel";

        public static final int KEEP_HOURS = 24;
        /**
         * 0x3F is binary 111111, so masking with it keeps the low six bits, giving values from 0
         * to 63.
         */
        public static final int LEVEL_MASK = 0x3F;

        /**
         * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. This is separate from KEEP_HOURS, which holds
         * 24.
         */
        public static final long KEEP_PERIOD_MS = 7L * 24L * 60L * 60L * 1000L;
    }
    
    public interface IpcConfig {
        public static final int IPC_PROTOCOL_VERSION = 3;
        public static final String CLIENT_INFO_KEY = "ipc.client.info";
        public static final String NOTIFIER_KEY = "ipc.client.notifier";
        /**
         * The class name is held as a plain string, so renaming or moving that class needs this
         * string changed by hand; the compiler will not catch a mismatch.
         */
        public static final String SERVICE_CLASS_NAME = "com.tencent.wns.service.WnsMain";
        /**
         * Works out to 150,000 ms.
         */
        public static final long CONNECT_TIMEOUT_MS = 2L * 60L * 1000L + 30L * 1000L; // 2min30s
        /**
         * Works out to 90,000 ms.
         */
        public static final long HEARTBEAT_INTERVAL_MS = 1L * 60L * 1000L + 30L * 1000L; // 1min30s
        /**
         * 15,000 ms; SESSION_TIMEOUT_MS below is 20,000 ms.
         */
        public static final long RETRY_DELAY_MS = 15L * 1000L;
        public static final long SESSION_TIMEOUT_MS = 20L * 1000L;
        
        /**
         * The numbers skip 11 and 14 to 19, and each name carries only its number.
         */
        public static final int MSG_TYPE_1 = 1;
        public static final int MSG_TYPE_2 = 2;
        public static final int MSG_TYPE_3 = 3;
        public static final int MSG_TYPE_4 = 4;
        public static final int MSG_TYPE_5 = 5;
        public static final int MSG_TYPE_6 = 6;
        public static final int MSG_TYPE_7 = 7;
        public static final int MSG_TYPE_8 = 8;
        public static final int MSG_TYPE_9 = 9;
        public static final int MSG_TYPE_10 = 10;
        public static final int MSG_TYPE_12 = 12;
        public static final int MSG_TYPE_13 = 13;
        public static final int MSG_TYPE_20 = 20;
        public static final int MSG_TYPE_21 = 21;
    }

    public interface ProtectKeys {
        public static final String CLIENT_PROTECT_KEY = "protect.client.new";
        public static final String BIZ_PROTECT_KEY = "protect.biz.new";
    }
    
    public interface Event {
        public static final String EXTRA_KEY = "event.extra";
        public static final String EXTRA2_KEY = "event.extra2";
        
        public static final int EVENT_1 = 1;
        public static final int EVENT_2 = 2;
        public static final int EVENT_4 = 4;
        public static final int EVENT_5 = 5;
        public static final int EVENT_6 = 6;
        public static final int EVENT_7 = 7;
        public static final int EVENT_8 = 8;
        public static final int EVENT_9 = 9;
        public static final int EVENT_10 = 10;
        public static final int EVENT_11 = 11;
        public static final int EVENT_12 = 12;
        public static final int EVENT_13 = 13;
        public static final int EVENT_14 = 14;
        public static final int EVENT_15 = 15;
    }
    
    public interface DefaultSize {
        public static final int DEFAULT_WIDTH = 17;
        public static final int DEFAULT_HEIGHT = 17;
    }
    
    public interface RequestFlags {
        /**
         * Each flag is a single bit, so flags combine with | and are tested with &. For example,
         * FLAG_TWO | FLAG_EIGHT = 10, and (10 & FLAG_EIGHT) != 0. Bits 11 to 15 are unassigned.
         * FLAG_1M = 1,048,576 still fits in an int.
         */
        int FLAG_ONE = 1 << 0;
        int FLAG_TWO = 1 << 1;
        int FLAG_FOUR = 1 << 2;
        int FLAG_EIGHT = 1 << 3;
        int FLAG_SIXTEEN = 1 << 4;
        int FLAG_THIRTY_TWO = 1 << 5;
        int FLAG_SIXTY_FOUR = 1 << 6;
        int FLAG_ONE_TWENTY_EIGHT = 1 << 7;
        int FLAG_TWO_FIFTY_SIX = 1 << 8;
        int FLAG_FIVE_TWELVE = 1 << 9;
        int FLAG_ONE_K = 1 << 10;
        int FLAG_64K = 1 << 16;
        int FLAG_128K = 1 << 17;
        int FLAG_256K = 1 << 18;
        int FLAG_512K = 1 << 19;
        int FLAG_1M = 1 << 20;
    }
    
    /**
     * Each constant carries a label that toString returns. Values travel through a Parcel as the
     * constant's position in declaration order.
     */
    public enum BusinessType {
        SIMPLE("SIMPLE")
        , IM("");
        
        private String type;
        
        BusinessType(String type) {
            this.type = type;
        }
        
        public String getType() {
            return type;
        }
        
        /**
         * Returns the label rather than the constant name, so string concatenation and
         * String.valueOf show the label. Enum.valueOf(String) still expects the constant name, so
         * a printed value cannot be fed back through it.
         */
        @Override
        public String toString() {
            return getType();
        }
        
        /**
         * Writes only the ordinal. Reordering, inserting or removing constants changes what a
         * given int means to the reader, so both ends must be built with the same declaration
         * order.
         */
        public void writeToParcel(Parcel dest) {
            dest.writeInt(ordinal());
        }
        
        public static BusinessType fromParcel(Parcel src) {
            return fromOrdinal(src.readInt());
        }
        
        /**
         * values() returns a new array on each call. The bounds check turns any out-of-range int
         * into null instead of throwing. For example, 1 gives IM, while 2 or -1 give null, so
         * callers of fromParcel must handle null.
         */
        public static BusinessType fromOrdinal(int ordinal) {
            final BusinessType[] types = values();
            return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
        }
    }
    
    public interface ReconnectMode {
        public static final int MODE_DEFAULT = 0;
        public static final int MODE_ALTERNATE = 1;
    }
    
    public interface HeartbeatConfig {
        /**
         * 3 minutes is 180,000 ms and 20 minutes is 1,200,000 ms.
         */
        public static final long SHORT_INTERVAL_MS = 3L * 60L * 1000L;
        public static final long LONG_INTERVAL_MS = 20L * 60L * 1000L;
        public static final int MAX_MISSED = 3;
        public static final String HEARTBEAT_EVENT_NAME = "wns.heartbeat";
    }
    
    public interface ProcessConfig {
        public static final String IDLE_TIMESPAN_KEY = "idle.timespan";
        
        public static final String SUICIDE_ENABLED_KEY = "suicide.enabled";
        public static final String SUICIDE_STARTUP_KEY = "suicide.time.startup";
        public static final String SUICIDE_VETO_KEY = "suicide.current.veto";
        
        public static final String GUEST_POSTFIX_KEY = "guest.postfix";
        
        public static final String EMPTY_KEY = "";
        
        public static final String WTLOGIN_DEBUG_IP_KEY = "wtlogin.debug.ip";
        
        public static final boolean DEFAULT_DEBUG_ENABLED = false;
        
        /**
         * 12 hours is 43,200,000 ms and 15 minutes is 900,000 ms.
         */
        public static final long HALF_DAY_MS = 12L * 60L * 60L * 1000L;
        public static final long FIFTEEN_MINUTES_MS = 15L * 60L * 1000L;
        public static final String REPORT_LOG_TITLE_KEY = "report_log_title";
        public static final String REPORT_LOG_CONTENT_KEY = "report_log_content";
    }
    
    public interface ReportKeys {
        public static final String LOGIN_WT_EVENT = "wns.internal.login.wt";
        public static final String LOGIN_B2_EVENT = "wns.internal.login.b2";
        public static final String HANDSHAKE_EVENT = "wns.internal.handshake";
        public static final String HEARTBEAT_EVENT = "wns.internal.heartbeat";
        public static final String CONNECT_EVENT = "wns.internal.connect";
        public static final String OPEN_SESSION_EVENT = "wns.internal.opensession";
        public static final String DNS_RESOLVE_EVENT = "wns.internal.dnsresolve";
        public static final String NET_MATCH_EVENT = "wns.internal.netmatchinfo";
        
        public static final String EMPTY_EVENT = "";
        
        public static final String SAMPLE_RATE_KEY = "access.samplerate";
        public static final String DATA_COUNT_KEY = "access.data.count";
        public static final String TIME_INTERVAL_KEY = "access.time.interval";
        public static final String BACKUP_SERVER_KEY = "access.server.backup";
        public static final String HB_REPORT_URL_KEY = "access.server.hb_rpt_url";
        
        public static final int MAX_RETRY_COUNT = 10;
        public static final int BATCH_SIZE = 50;
        /**
         * The product 10 * 60 * 1000 is computed in int (600,000) and only then widened to long.
         * It fits today, but larger factors could overflow before widening unless an L suffix is
         * added.
         */
        public static final long REPORT_INTERVAL_MS = 10 * 60 * 1000;
        
        /**
         * Holds null, so callers must check it before using it as a URL.
         */
        public static final String DEFAULT_REPORT_URL = null;
    }
    
    public static final String RELOGIN_ACTION = "login_action_need_relogin";
    
    public static final String RELOGIN_MSG_EXTRA = "login_extra_relogin_msg";
    
    public static final String PUSH_BROADCAST_ACTION = ".WNS_PUSH_BROADCAST";
}
