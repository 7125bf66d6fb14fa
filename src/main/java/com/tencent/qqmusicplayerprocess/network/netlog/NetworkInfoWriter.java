/*
 * Collects a record of each network request, its error and its response into an in-memory text
 * buffer on a dedicated HandlerThread, then appends that buffer to one log file per process and
 * day. push hands a pooled entry to the thread and handleEntry turns it into text. Once the buffer
 * passes MAX_BUFFER_SIZE, a flush message writes it out; scheduleFlush and release also force a
 * write. Construction queues a cleanup of old files in the log directory, and listLogFiles finds
 * today's file for each known process.
 */
package com.tencent.qqmusicplayerprocess.network.netlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.io.IoUtils;
import com.tencent.qqmusic.module.common.url.UrlUtils;
import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.request.ModuleRequest;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.ClientConstants;
import com.lordaren.cyclone.CycloneLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;

public class NetworkInfoWriter {

    private static final String TAG = "NetworkInfoWriter";
    private static final int MSG_PUSH = 1;
    private static final int MSG_FLUSH = 2;
    private static final int MSG_CLEAR = 3;
    private static final int MAX_FAIL_COUNT = 10;
    /**
     * Measured in buffer chars, not bytes; because the charset maps each char to one byte, it is
     * also about the size of each write.
     */
    private static final int MAX_BUFFER_SIZE = 51200;
    private static final int EXPIRE_DAYS = 5;
    /**
     * ISO-8859-1 maps every byte value 0-255 to exactly one char and back, so compressed bytes and
     * raw response bytes survive the trip through the String buffer and getBytes in flush
     * unchanged.
     */
    private static final String CHARSET_NAME = "ISO-8859-1";
    /**
     * Ends every field; the req, err and resp fields are followed by a second one.
     */
    private static final String ENTRY_SEPARATOR = "ni@@@@@@in";
    private static final String FIELD_SEPARATOR = ",";
    private static final String FILE_PREFIX = "NI";
    private static final String PART_SEPARATOR = "_";
    /**
     * Per-process name prefix that ends in the separator; buildPath appends the day number to it.
     */
    private final String logDir;
    private final List<String> excludedKeys;
    private Handler handler;
    /**
     * Counts consecutive failed flushes; it is reset by a successful write, or after
     * MAX_FAIL_COUNT when the unwritten text is dropped.
     */
    private int failCount;
    private StringBuffer buffer;
    /**
     * Keys are exact URL strings; this map is filled only in the constructor, from the configured
     * white list.
     */
    private HashMap<String, Boolean> seenKeys;
    private HandlerThread writeThread;

    /**
     * Holder idiom: the singleton, and with it the write thread, is created on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final NetworkInfoWriter INSTANCE = new NetworkInfoWriter();
    }

    private NetworkInfoWriter() {
        logDir = buildFileName(Cyclone.controller.process.logMidName());
        excludedKeys = Collections.singletonList("3g_log_rpt");
        writeThread = new HandlerThread("NETWORK-INFO-WRITE-THREAD");
        writeThread.start();
        // Every message is handled on writeThread's looper, so pushes, queued flushes and the
        // cleanup run one after another in arrival order.
        handler = new Handler(writeThread.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_PUSH && msg.obj instanceof PooledNetworkResult) {
                    try {
                        handleEntry((PooledNetworkResult) msg.obj);
                    } catch (Exception e) {
                        CycloneLog.error(TAG, "[handleMessage.push] ", e);
                    }
                } else if (msg.what == MSG_FLUSH) {
                    flush();
                } else if (msg.what == MSG_CLEAR) {
                    clearOldFiles();
                }
                return true;
            }
        });
        // Queued before any push is possible, so old files are cleared before the first entry is
        // handled.
        handler.sendEmptyMessage(MSG_CLEAR);
        buffer = new StringBuffer();
        seenKeys = new HashMap();
        // Runs before getInstance returns, so seenKeys is complete before the first push.
        for (Cgi cgi : Cyclone.config.logWhiteList) {
            recordCgi(cgi);
        }
    }

    public static NetworkInfoWriter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Any thread may call this. It only packs the three objects into a pooled entry and posts it,
     * leaving formatting and I/O to the write thread. A request whose URL contains any excluded
     * key is dropped here.
     */
    public void push(Request request, NetworkError error, NetworkResponse response) {
        for (String desist : excludedKeys) {
            if (request.getUrl().contains(desist)) {
                return;
            }
        }
        PooledNetworkResult entry = PooledNetworkResult.obtain();
        entry.error = error;
        entry.request = request;
        entry.response = response;
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_PUSH);
            msg.obj = entry;
            handler.sendMessage(msg);
        }
    }

    /**
     * Deflates the whole input in 1024-byte steps behind the five-byte zero prefix. A null input,
     * or an exception while writing, gives null.
     */
    private static byte[] compress(byte[] data) {
        byte[] zippedData = null;
        if (data != null) {
            Deflater deflater = new Deflater();
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream outputStream = null;

            try {
                outputStream = new ByteArrayOutputStream();
                // add a dummy header
                outputStream.write(new byte[]{0, 0, 0, 0, 0});
                byte[] temp = new byte[1024];
                int n;
                while (!deflater.finished()) {
                    n = deflater.deflate(temp);
                    outputStream.write(temp, 0, n);
                }
                zippedData = outputStream.toByteArray();
            } catch (Exception e) {
                CycloneLog.warn(TAG, "[encryptData] " + e.toString());
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
            deflater.end();
        }
        return zippedData;
    }

    /**
     * Builds one text record per entry: a url field with describeRequest's text, then an info
     * field holding cmdId, WNS flag, retried flag, start time and total time joined by commas.
     * Optional req, err and resp fields follow.
     */
    private void handleEntry(PooledNetworkResult entry) {
        if (entry == null) {
            return;
        }
        Request request = entry.request;
        if (request != null) {
            try {
                buffer
                        .append("url:")
                        .append(describeRequest(request))
                        .append(ENTRY_SEPARATOR)
                        .append("info:")
                        .append(request.cmdId).append(FIELD_SEPARATOR)
                        .append(request.isWns() ? 1 : 0).append(FIELD_SEPARATOR)
                        .append(request.hasRetried() ? 1 : 0).append(FIELD_SEPARATOR)
                        .append(request.getStartTime()).append(FIELD_SEPARATOR)
                        .append(request.getTotalTime()).append(ENTRY_SEPARATOR);
                // Only URLs missing from seenKeys get a req field, holding the decoded body after
                // compress, as ISO-8859-1 chars, or the text null when compress returns null.
                if (seenKeys.get(request.getUrl()) == null) {
                    byte[] reqBody = compress(request.getDecodedBody());
                    buffer
                            .append("req:").append(reqBody != null ? new String(reqBody, CHARSET_NAME) : "null")
                            .append(ENTRY_SEPARATOR)
                            .append(ENTRY_SEPARATOR);
                }
            } catch (OutOfMemoryError e) {
                CycloneLog.error(TAG, "[push] Request OOM: ", e);
                // Clearing the whole buffer drops every pending record, not just this one, to free
                // memory.
                buffer.setLength(0);
            } catch (Exception e) {
                CycloneLog.error(TAG, "[push] Request exception:", e);
            }
        }
        if (entry.error != null) {
            buffer
                    .append("err:")
                    .append(entry.error.toString())
                    .append(ENTRY_SEPARATOR)
                    .append(ENTRY_SEPARATOR);
        }
        if (entry.response != null) {
            try {
                buffer
                        .append("resp:")
                        .append(new String(entry.response.data, CHARSET_NAME))
                        .append(ENTRY_SEPARATOR)
                        .append(ENTRY_SEPARATOR);
            } catch (OutOfMemoryError e) {
                CycloneLog.error(TAG, "[push] Response OOM: ", e);
                buffer.setLength(0);
            } catch (Exception e) {
                CycloneLog.error(TAG, "[push] Response exception:", e);
            }
        }
        // The entry goes back to its pool once its fields are turned into text, so it must not be
        // touched after this.
        entry.recycle();
        if (buffer.length() > MAX_BUFFER_SIZE && handler != null) {
            // Removing any queued flush first keeps at most one MSG_FLUSH pending, however many
            // entries cross the limit.
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessage(MSG_FLUSH);
        }
    }

    /**
     * Flushes on the calling thread, then drops all queued messages, including unhandled pushes,
     * and stops the write thread.
     */
    public void release() {
        flush();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            writeThread.quit();
        }
    }

    public void scheduleFlush() {
        if (handler != null) {
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessage(MSG_FLUSH);
        }
    }

    /**
     * Synchronized because release can call it from outside the write thread. The day is computed
     * on each call, so writes after midnight go to a new file.
     */
    public synchronized void flush() {
        try {
            if (buffer.length() <= 0) {
                return;
            }
            String path = ClientConstants.LOG_DIR;
            // Only this snapshot's length is deleted afterwards, so text appended while the file
            // is being written stays for the next flush.
            String currData = buffer.toString();
            BufferedOutputStream oStream = null;
            boolean success = false;
            if (ensureDir(path)) {
                try {
                    oStream = new BufferedOutputStream(
                            new FileOutputStream(buildPath(logDir, "" + today()), true)
                    );
                    oStream.write(currData.getBytes(CHARSET_NAME));
                    success = true;
                } catch (Exception e) {
                    CycloneLog.warn(TAG, "[write] writing " + e.toString());
                } finally {
                    try {
                        if (oStream != null) {
                            oStream.close();
                        }
                    } catch (Exception e) {
                        CycloneLog.warn(TAG, "[write] close " + e.toString());
                    }
                }
            } else {
                CycloneLog.warn(TAG, "[write] ensureDir fail: " + path);
            }
            // A failed write keeps the text for a later retry; after 10 failures in a row that
            // snapshot is discarded and counting starts over.
            if (success) {
                buffer.delete(0, currData.length());
                buffer.trimToSize();
                failCount = 0;
            } else {
                failCount++;
                if (failCount >= MAX_FAIL_COUNT) {
                    CycloneLog.warn(TAG, "[write] fail time reach to max");
                    failCount = 0;
                    buffer.delete(0, currData.length());
                    buffer.trimToSize();
                }
            }
        } catch (Exception e) {
            CycloneLog.warn(TAG, "[write] " + e.toString());
        }
    }

    /**
     * Deletes the outdated log files in the log directory
     */
    public void clearOldFiles() {
        final int today = today();
        String path = ClientConstants.LOG_DIR;
        File dir = new File(path);
        boolean dirOk = ensureDir(path);
        CycloneLog.info(TAG, "[clear] clear check dir=%s, ensure=%b", dir, dirOk);
        if (dirOk) {
            File[] oldFiles = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Starts true, so an empty name, a name whose last underscore part is not an
                    // integer, or any error marks the file for deletion.
                    boolean accept = true;
                    try {
                        if (!TextUtils.isEmpty(name)) {
                            String[] list = name.split(PART_SEPARATOR);
                            if (list.length > 0) {
                                // For this writer's files, the last part is the yyyyMMdd day that
                                // buildPath appends after buildFileName's trailing separator.
                                int past = Integer.parseInt(list[list.length - 1]);
                                // Compares the yyyyMMdd dates in days; a difference of EXPIRE_DAYS
                                // or less keeps the file.
                                accept = !(daysBetween(past, today) <= EXPIRE_DAYS);
                            }
                        }
                    } catch (Exception e) {
                        CycloneLog.warn(TAG,
                                "[accept] name:" + name + ", catch exception:" + e.toString());
                    }
                    return accept;
                }
            });
            if (oldFiles != null && oldFiles.length > 0) {
                for (File file : oldFiles) {
                    try {
                        if (file.delete()) {
                            CycloneLog.info(TAG, "[clear] clear file:" + file.getName());
                        }
                    } catch (Exception e) {
                        CycloneLog.warn(TAG, "[clear] " + e.toString());
                    }
                }
            }
        }
    }

    // request bodies of these registered CGI urls are not logged
    private void recordCgi(Cgi cgi) {
        if (seenKeys == null || cgi == null) {
            return;
        }
        // Both URL forms are stored because handleEntry looks up the exact request URL string.
        seenKeys.put(cgi.getUrl(), true);
        seenKeys.put(cgi.getHttpUrl(), true);
    }

    /**
     * A plain request is described by its URL alone. A ModuleRequest also gets a cgiKey query
     * parameter joining its item keys with underscores, so keys a and b give cgiKey=a_b; with no
     * args the value is empty.
     */
    private String describeRequest(Request req) {
        String desc = req.getUrl();
        if (req instanceof ModuleRequest) {
            ModuleRequestArgs args = ((ModuleRequest) req).moduleRequestArgs;
            StringBuilder cgiKey = new StringBuilder();
            if (args != null) {
                for (ModuleRequestItem item : args.getItems().values()) {
                    cgiKey.append(item.getKey()).append(PART_SEPARATOR);
                }
                if (cgiKey.length() > 0) {
                    // Drops the trailing separator the loop leaves after the last key.
                    cgiKey.deleteCharAt(cgiKey.length() - 1);
                }
            }
            desc = UrlUtils.addQueryParam(desc, "cgiKey", cgiKey.toString());
        }
        return desc;
    }

    @NonNull
    public static File[] listLogFiles(String sdcardName) {
        List<File> files = new ArrayList();
        String[] processNames = Cyclone.controller.process.allLogMidName().toArray(new String[0]);
        for (String process : processNames) {
            File file = new File(buildPath(NetworkInfoWriter.buildFileName(process), "" + today()));
            if (file.exists()) {
                files.add(file);
            }
        }
        return files.toArray(new File[files.size()]);
    }

    /**
     * Makes sure the path is a directory: a plain file at that path is deleted before mkdirs is
     * tried. Returns false for an empty path, a failed mkdirs or an exception.
     */
    private static boolean ensureDir(String dir) {
        boolean exist = false;
        if (!TextUtils.isEmpty(dir)) {
            try {
                File file = new File(dir);
                exist = file.exists();
                if (exist && !file.isDirectory()) {
                    boolean ret = file.delete();
                    if (!ret) {
                        CycloneLog.info(TAG, "[ensureDir] path=%s delete fail.", dir);
                    }
                    exist = false;
                }
                if (!exist) {
                    exist = file.mkdirs();
                }
                CycloneLog.info(
                        TAG, "[ensureDir] path=%s, ensureDir=%b, read=%b, write=%b",
                        dir, exist, file.canRead(), file.canWrite()
                );
                return exist;
            } catch (Exception e) {
                e.printStackTrace();
                CycloneLog.info(TAG, "[ensureDir] path=%s, e=%s", dir, e.toString());
            }
        } else {
            CycloneLog.info(TAG, "[ensureDir] path=%s illegal", dir);
        }
        return false;
    }

    /**
     * Parses both ints as local midnights and rounds the millisecond gap to whole days, so a 23-
     * or 25-hour daylight-saving day still counts as one. The result is negative when from is
     * later than to.
     */
    private static long daysBetween(int from, int to) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        long diff = format.parse("" + to).getTime() - format.parse("" + from).getTime();
        return Math.round(diff / (24.0 * 60 * 60 * 1000));
    }

    private static String buildPath(String fileName, String today) {
        // No separator is added here: fileName already ends in one, so the day follows
        // NI_process_version_ directly.
        return ClientConstants.LOG_DIR + fileName + today;
    }

    private static String buildFileName(String processName) {
        return joinParts(
                FILE_PREFIX,
                processName,
                ClientConstants.VERSION + ""
        );
    }

    /**
     * Skips null or empty parts and puts a separator after every kept part, including the last;
     * parts NI, p and 7 give NI_p_7_.
     */
    private static String joinParts(String... parts) {
        final String separator = "_";
        StringBuilder builder = new StringBuilder();
        for (String p : parts) {
            if (!TextUtils.isEmpty(p)) {
                builder.append(p).append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * The current day in the default time zone, as the yyyyMMdd digits read as one int; used both
     * in file names and in age checks.
     */
    private static int today() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
    }
}
