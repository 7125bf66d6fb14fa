// Stand-in for the JCE WUP library (not available): named values packed into one message. Each
// entry is written as its name, its class name and its JCE-encoded value, so get() can rebuild
// the value (a JceStruct needs a public no-arg constructor).
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniAttribute {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private String encodeName = "UTF-8";

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("put name or value is null");
        }
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }

    public Set<String> getKeySet() {
        return values.keySet();
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        List<Object> entries = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            JceOutputStream value = new JceOutputStream();
            value.setServerEncoding(encodeName);
            value.write(entry.getValue(), 0);
            entries.add(entry.getKey());
            entries.add(entry.getValue().getClass().getName());
            entries.add(value.toByteArray());
        }
        // The entries go out as one flat JCE list of name, class name and value bytes, a layout of
        // this stub; the WUP library stores them as a JCE map keyed by name, so its messages and
        // these differ.
        os.write(entries, 0);
        return os.toByteArray();
    }

    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        is.setServerEncoding(encodeName);
        List<Object> entries = is.readList(null, 0, true);
        values.clear();
        for (int i = 0; i + 2 < entries.size(); i += 3) {
            String name = (String) entries.get(i);
            String className = (String) entries.get(i + 1);
            JceInputStream value = new JceInputStream((byte[]) entries.get(i + 2));
            value.setServerEncoding(encodeName);
            values.put(name, value.read(defaultOf(className), 0, true));
        }
    }

    private static Object defaultOf(String className) {
        try {
            Class<?> type = Class.forName(className);
            if (JceStruct.class.isAssignableFrom(type)) {
                return type.newInstance();
            }
            if (type == byte[].class) {
                return new byte[0];
            }
            if (type == String.class) {
                return "";
            }
            if (type == Integer.class) return 0;
            if (type == Long.class) return 0L;
            if (type == Short.class) return (short) 0;
            if (type == Byte.class) return (byte) 0;
            if (type == Boolean.class) return false;
            if (type == Float.class) return 0f;
            if (type == Double.class) return 0d;
            if (Map.class.isAssignableFrom(type)) return new HashMap<>();
            return null;
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("cannot rebuild " + className);
        }
    }
}
