/*
 * Builds XML-like text in a lazily created StringBuffer by appending <tag>value</tag> pairs,
 * optionally Base64-encoding each value, plus raw fragments; getContent returns the accumulated
 * text and clear discards it.
 */
package com.tencent.qqmusiccommon.util.parser;

import com.tencent.qqmusic.module.common.encoding.Base64Util;
import com.tencent.qqmusic.module.common.encoding.CharsetConstants;

public class XmlWriter {

    protected static final String ID_TAG = "cid";

    protected StringBuffer buffer;
    /**
     * Holds -1 until setId is called.
     */
    protected long id = -1;

    public XmlWriter() {

    }

    /**
     * A null or empty value still writes an empty pair such as "<name></name>". Plain values are
     * appended exactly as given, with no character escaping.
     */
    protected static void appendElement(StringBuffer buffer, String tag, String value, boolean cdata) {
        if (buffer == null) {
            return;
        }

        buffer.append("<").append(tag).append(">");

        if (value != null) {
            if (value.length() > 0) {
                if (cdata) {
                    // With cdata set, the value is Base64-encoded using CharsetConstants.CHARSET;
                    // if that charset step throws, the platform default charset is used instead.
                    try {
                        byte[] binaries = value.getBytes(CharsetConstants.CHARSET);

                        byte[] encoded = Base64Util.encode(binaries);

                        buffer.append(new String(encoded, CharsetConstants.CHARSET));
                    } catch (Exception ex) {
                        byte[] binaries = value.getBytes();

                        byte[] encoded = Base64Util.encode(binaries);

                        buffer.append(new String(encoded));
                    }
                } else {
                    buffer.append(value);
                }
            }
        }

        buffer.append("</").append(tag).append(">");
    }

    /**
     * Also appends an element, so setId(7) adds "<cid>7</cid>" at the current position in the
     * content.
     */
    public void setId(int id) {
        this.id = (long) id;
        addInt(ID_TAG, id);
    }

    public long getId() {
        return id;
    }

    public final void addInt(String tag, int value) {
        addElement(tag, value + "", false);
    }

    public final void addLong(String tag, long value) {
        addElement(tag, value + "", false);
    }

    public final void appendRaw(String raw) {
        if (raw == null || raw.length() == 0) {
            return;
        }

        if (buffer == null) {
            buffer = new StringBuffer();
        }

        buffer.append(raw);
    }

    public final void addElement(String tag, String value, boolean cdata) {
        if (tag == null || tag.length() == 0) {
            return;
        }

        if (buffer == null) {
            buffer = new StringBuffer();
        }

        appendElement(buffer, tag, value, cdata);
    }

    public void clear() {
        buffer = null;
    }

    /**
     * Null until the first element or raw text is added, and again after clear.
     */
    public String getContent() {
        if (buffer == null) {
            return null;
        }

        return buffer.toString();
    }

    /**
     * Does not create the buffer, so it needs an earlier addElement, addInt, addLong or appendRaw
     * call on this writer.
     */
    public void append(String str) {
        buffer.append(str);
    }
}
