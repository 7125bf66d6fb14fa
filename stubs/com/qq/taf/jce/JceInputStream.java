// Stand-in for the JCE serialization library (not available): reads the tagged fields that
// JceOutputStream writes. Fields are read in rising tag order; a field with a smaller tag is
// skipped, and a missing field gives the default (or JceDecodeException when required). Lists and
// maps take their element types from the first element of the default passed in.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private final ByteBuffer bs;
    private String encoding = "UTF-8";

    public JceInputStream(byte[] data) {
        bs = ByteBuffer.wrap(data);
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    /** Moves to the field with this tag; false (position kept) when it is not there. */
    private boolean skipToTag(int tag) {
        try {
            while (bs.remaining() >= 2) {
                int pos = bs.position();
                // Each field head here is two whole bytes, type then tag, and skipValue expects
                // fixed-width numbers; the JCE library packs type and tag into one head byte and
                // writes numbers in as few bytes as fit, so its data does not read correctly here.
                int type = bs.get() & 0xff;
                int fieldTag = bs.get() & 0xff;
                if (type == JceType.STRUCT_END || fieldTag > tag) {
                    bs.position(pos);
                    return false;
                }
                if (fieldTag == tag) {
                    bs.position(pos);
                    return true;
                }
                skipValue(type);
            }
        } catch (BufferUnderflowException e) {
            throw new JceDecodeException("truncated data");
        }
        return false;
    }

    private int readHeadType() {
        int type = bs.get() & 0xff;
        bs.get();
        return type;
    }

    private void skipValue(int type) {
        switch (type) {
            case JceType.BYTE: bs.position(bs.position() + 1); break;
            case JceType.SHORT: bs.position(bs.position() + 2); break;
            case JceType.INT:
            case JceType.FLOAT: bs.position(bs.position() + 4); break;
            case JceType.LONG:
            case JceType.DOUBLE: bs.position(bs.position() + 8); break;
            case JceType.STRING:
            case JceType.BYTES: {
                int len = bs.getInt();
                bs.position(bs.position() + len);
                break;
            }
            case JceType.LIST: {
                int n = bs.getInt();
                for (int i = 0; i < n; i++) {
                    skipValue(readHeadType());
                }
                break;
            }
            case JceType.MAP: {
                int n = bs.getInt();
                for (int i = 0; i < 2 * n; i++) {
                    skipValue(readHeadType());
                }
                break;
            }
            case JceType.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceType.STRUCT_END:
                break;
            default:
                throw new JceDecodeException("unknown field type " + type);
        }
    }

    private void skipToStructEnd() {
        while (true) {
            int type = readHeadType();
            if (type == JceType.STRUCT_END) {
                return;
            }
            skipValue(type);
        }
    }

    private long readNumber(int type) {
        switch (type) {
            case JceType.BYTE: return bs.get();
            case JceType.SHORT: return bs.getShort();
            case JceType.INT: return bs.getInt();
            case JceType.LONG: return bs.getLong();
            default: throw new JceDecodeException("not a whole number, type " + type);
        }
    }

    private double readReal(int type) {
        switch (type) {
            case JceType.FLOAT: return bs.getFloat();
            case JceType.DOUBLE: return bs.getDouble();
            default: return readNumber(type);
        }
    }

    private boolean missing(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            return false;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return true;
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return missing(tag, isRequire) ? b : readNumber(readHeadType()) != 0;
    }

    public byte read(byte b, int tag, boolean isRequire) {
        return missing(tag, isRequire) ? b : (byte) readNumber(readHeadType());
    }

    public short read(short n, int tag, boolean isRequire) {
        return missing(tag, isRequire) ? n : (short) readNumber(readHeadType());
    }

    public int read(int n, int tag, boolean isRequire) {
        return missing(tag, isRequire) ? n : (int) readNumber(readHeadType());
    }

    public long read(long n, int tag, boolean isRequire) {
        return missing(tag, isRequire) ? n : readNumber(readHeadType());
    }

    public float read(float n, int tag, boolean isRequire) {
        return missing(tag, isRequire) ? n : (float) readReal(readHeadType());
    }

    public double read(double n, int tag, boolean isRequire) {
        return missing(tag, isRequire) ? n : readReal(readHeadType());
    }

    public String readString(int tag, boolean isRequire) {
        if (missing(tag, isRequire)) {
            return null;
        }
        int type = readHeadType();
        if (type != JceType.STRING) {
            throw new JceDecodeException("not a string, tag " + tag);
        }
        byte[] bytes = new byte[bs.getInt()];
        bs.get(bytes);
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public String read(String s, int tag, boolean isRequire) {
        String value = readString(tag, isRequire);
        return value == null ? s : value;
    }

    public byte[] read(byte[] b, int tag, boolean isRequire) {
        if (missing(tag, isRequire)) {
            return b;
        }
        int type = readHeadType();
        if (type != JceType.BYTES) {
            throw new JceDecodeException("not bytes, tag " + tag);
        }
        byte[] bytes = new byte[bs.getInt()];
        bs.get(bytes);
        return bytes;
    }

    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        if (missing(tag, isRequire)) {
            return null;
        }
        readHeadType();
        JceStruct struct;
        try {
            struct = o.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("cannot create " + o.getClass().getName());
        }
        struct.readFrom(this);
        skipToStructEnd();
        return struct;
    }

    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
        if (missing(tag, isRequire)) {
            return null;
        }
        readHeadType();
        Map.Entry<K, V> sample = m == null || m.isEmpty() ? null : m.entrySet().iterator().next();
        HashMap<K, V> result = new HashMap<>();
        int n = bs.getInt();
        for (int i = 0; i < n; i++) {
            K key = (K) read(sample == null ? null : sample.getKey(), 0, true);
            V value = (V) read(sample == null ? null : sample.getValue(), 1, true);
            result.put(key, value);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> readList(Collection<T> l, int tag, boolean isRequire) {
        if (missing(tag, isRequire)) {
            return null;
        }
        readHeadType();
        T sample = l == null || l.isEmpty() ? null : l.iterator().next();
        int n = bs.getInt();
        ArrayList<T> result = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            result.add((T) read(sample, 0, true));
        }
        return result;
    }

    /**
     * Reads a field of the same kind as the default o (a boxed number, String, byte[], JceStruct,
     * Map or List); with no default, the field's own type decides.
     */
    public Object read(Object o, int tag, boolean isRequire) {
        if (o instanceof Byte) return read(((Byte) o).byteValue(), tag, isRequire);
        if (o instanceof Boolean) return read(((Boolean) o).booleanValue(), tag, isRequire);
        if (o instanceof Short) return read(((Short) o).shortValue(), tag, isRequire);
        if (o instanceof Integer) return read(((Integer) o).intValue(), tag, isRequire);
        if (o instanceof Long) return read(((Long) o).longValue(), tag, isRequire);
        if (o instanceof Float) return read(((Float) o).floatValue(), tag, isRequire);
        if (o instanceof Double) return read(((Double) o).doubleValue(), tag, isRequire);
        if (o instanceof String) return read((String) o, tag, isRequire);
        if (o instanceof byte[]) return read((byte[]) o, tag, isRequire);
        if (o instanceof JceStruct) return read((JceStruct) o, tag, isRequire);
        if (o instanceof Map) return readMap((Map<?, ?>) o, tag, isRequire);
        if (o instanceof Collection) return readList((Collection<?>) o, tag, isRequire);
        if (o != null && o.getClass().isArray()) {
            List<?> list = readList(new ArrayList<Object>(), tag, isRequire);
            if (list == null) {
                return null;
            }
            Object array = Array.newInstance(o.getClass().getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) {
                Array.set(array, i, list.get(i));
            }
            return array;
        }
        if (missing(tag, isRequire)) {
            return null;
        }
        int type = bs.get(bs.position()) & 0xff;
        switch (type) {
            case JceType.BYTE: return read((byte) 0, tag, true);
            case JceType.SHORT: return read((short) 0, tag, true);
            case JceType.INT: return read(0, tag, true);
            case JceType.LONG: return read(0L, tag, true);
            case JceType.FLOAT: return read(0f, tag, true);
            case JceType.DOUBLE: return read(0d, tag, true);
            case JceType.STRING: return readString(tag, true);
            case JceType.BYTES: return read(new byte[0], tag, true);
            case JceType.MAP: return readMap(null, tag, true);
            case JceType.LIST: return readList(null, tag, true);
            default: throw new JceDecodeException("cannot read field of type " + type + " without a default");
        }
    }
}
