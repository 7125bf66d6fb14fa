/*
 * Extracts a numeric result code from a response body, which may be XML or JSON. isXmlContent
 * sniffs the first bytes to choose a reader and its key list. The first key in list order that has
 * a value is parsed as an int. Null input, no matching key, a non-numeric value or any parse
 * exception all yield 1000008.
 */
package com.tencent.qqmusicplayerprocess.network.request;

import com.tencent.qqmusiccommon.util.parser.JsonReader;
import com.tencent.qqmusiccommon.util.parser.Reader;
import com.tencent.qqmusiccommon.util.parser.XmlReader;
import com.lordaren.cyclone.CycloneLog;

/**
 * 返回code解析器.
 */
public class RespCodeParser {

    private static final String TAG = "RespCodeParser";

    private static final byte XML_START_BYTE = '<';

    private static final int MAX_PREFIX_SCAN = 3;

    /**
     * Listed in priority order: a value at an earlier path wins over a later one.
     */
    private static final String[] XML_RESULT_PATHS = new String[]{
            "root.meta.ret",
            "root.result",
            "root.body.meta.ret",
            "root.ret",
            "root.cmdItem.ret"
    };

    private static final String[] JSON_RESULT_KEYS = new String[]{"code", "ret"};

    public static int parseRespCode(byte[] bytes) {
        int resultCode = 1000008;

        if (bytes != null) {
            try {
                final boolean isXml = isXmlContent(bytes);
                final Reader reader = isXml ? new XmlReader() : new JsonReader();
                final int pathLength = isXml ? XML_RESULT_PATHS.length : JSON_RESULT_KEYS.length;
                final String[] paths = isXml ? XML_RESULT_PATHS : JSON_RESULT_KEYS;

                reader.addKeys(paths);
                reader.parseBytes(bytes);

                // getString(i) returns the value for the i-th key registered through addKeys.
                for (int i = 0; i < pathLength; ++i) {

                    final String ret = reader.getString(i);
                    if (ret == null) {
                        // go on
                    } else {
                        // A NumberFormatException here is caught below, so a value like "ok"
                        // returns 1000008.
                        return Integer.parseInt(ret);
                    }
                }
            } catch (Exception e) {
                CycloneLog.error(TAG, "[parseResultCode] ", e);
                // avoid crash
            }
        }

        return resultCode;
    }


    /**
     * XML-aware 的内容检测, 允许前面有空格.
     */
    private static boolean isXmlContent(byte[] bytes) {
        // Skips spaces only within the first three bytes. For example, "  <root" is XML, while "
        // <root" is not, because '<' sits at index 3. Empty input or a tab or newline ends the
        // scan, so the body is treated as JSON.
        boolean isXml = false;

        // 优先检测前三个字节
        for (int i = 0; i < bytes.length && i < MAX_PREFIX_SCAN; ++i) {
            if (bytes[i] == XML_START_BYTE) {
                isXml = true;
                break;
            } else if (bytes[i] == ' ') {
                // go on
            } else {
                break;
            }
        }

        return isXml;
    }
}
