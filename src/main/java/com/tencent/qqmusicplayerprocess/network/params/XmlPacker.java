/*
 * Serialises a parameter map into an XML document string. buildXml writes the declaration and
 * opens root. It then adds one element per map entry in iteration order, appends the caller's raw
 * XML fragment and closes root.
 */
package com.tencent.qqmusicplayerprocess.network.params;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class XmlPacker {
    public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public static final String OPEN_TAG = "<";
    public static final String CLOSE_TAG = "</";
    public static final String TAG_END = ">";
    private static final String ROOT_TAG = "root";

    public static String buildXml(String paramXml, Map<String, String> params){
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append(XML_DECLARATION);

        appendOpenTag(xmlBuilder, ROOT_TAG);

        for (Map.Entry<String, String> param : params.entrySet()) {
            appendElement(xmlBuilder, param.getKey(), param.getValue());
        }

        // The fragment is inserted as is, without escaping, and skipped when null or empty.
        if (!TextUtils.isEmpty(paramXml)) {
            xmlBuilder.append(paramXml);
        }

        appendCloseTag(xmlBuilder, ROOT_TAG);
        return xmlBuilder.toString();
    }

    private static void appendElement(@NonNull StringBuilder builder, String tagName, String tagContent) {
        // Escaping replaces & first, so the &lt; and &gt; entities it adds are not escaped again;
        // key qq with value 1<2&3 gives <qq>1&lt;2&amp;3</qq>.
        builder.append(OPEN_TAG).append(tagName).append(TAG_END);
        // Content is escaped so markup characters stay text.
        builder.append(tagContent == null ? null
                : tagContent.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        builder.append(CLOSE_TAG).append(tagName).append(TAG_END);
    }

    private static void appendOpenTag(@NonNull StringBuilder builder, String tagName) {
        builder.append(OPEN_TAG).append(tagName).append(TAG_END);
    }

    private static void appendCloseTag(@NonNull StringBuilder builder, String tagName) {
        builder.append(CLOSE_TAG).append(tagName).append(TAG_END);
    }
}
