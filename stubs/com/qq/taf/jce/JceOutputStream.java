// Stand-in for the JCE serialization library (not available): writes tagged fields. Each field is
// one type byte, one tag byte, then the value (numbers big-endian; strings and byte arrays with an
// int length; lists and maps with an int count, elements under tag 0 and map values under tag 1;
// structs as their fields followed by a STRUCT_END field).
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    private ByteBuffer bs;
    private String encoding = "UTF-8";
    private OnIllegalArgumentException onIllegalArgumentException;

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        bs = ByteBuffer.allocate(capacity);
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public void setOnIllegalArgumentException(OnIllegalArgumentException listener) {
        onIllegalArgumentException = listener;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[bs.position()];
        System.arraycopy(bs.array(), 0, out, 0, out.length);
        return out;
    }

    private void reserve(int len) {
        if (bs.remaining() >= len) {
            return;
        }
        int newLen = (bs.capacity() + len) * 2;
        try {
            ByteBuffer grown = ByteBuffer.allocate(newLen);
            grown.put(bs.array(), 0, bs.position());
            bs = grown;
        } catch (IllegalArgumentException e) {
            if (onIllegalArgumentException != null) {
                onIllegalArgumentException.onException(e, bs, bs.capacity(), newLen);
            }
            throw e;
        }
    }

    /**
     * Type and tag always take one byte each in this stub, while the JCE library packs both into a
     * single byte when the tag is below 15.
     */
    private void head(int type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        reserve(2);
        bs.put((byte) type);
        bs.put((byte) tag);
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        head(JceType.BYTE, tag);
        reserve(1);
        bs.put(b);
    }

    public void write(short n, int tag) {
        head(JceType.SHORT, tag);
        reserve(2);
        bs.putShort(n);
    }

    /**
     * Always four bytes in this stub, while the library writes zero as a head with no value and a
     * small int as the narrowest of byte, short or int.
     */
    public void write(int n, int tag) {
        head(JceType.INT, tag);
        reserve(4);
        bs.putInt(n);
    }

    public void write(long n, int tag) {
        head(JceType.LONG, tag);
        reserve(8);
        bs.putLong(n);
    }

    public void write(float n, int tag) {
        head(JceType.FLOAT, tag);
        reserve(4);
        bs.putFloat(n);
    }

    public void write(double n, int tag) {
        head(JceType.DOUBLE, tag);
        reserve(8);
        bs.putDouble(n);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        head(JceType.STRING, tag);
        reserve(4 + bytes.length);
        bs.putInt(bytes.length);
        bs.put(bytes);
    }

    public void write(byte[] bytes, int tag) {
        head(JceType.BYTES, tag);
        reserve(4 + bytes.length);
        bs.putInt(bytes.length);
        bs.put(bytes);
    }

    public void write(JceStruct struct, int tag) {
        head(JceType.STRUCT_BEGIN, tag);
        struct.writeTo(this);
        head(JceType.STRUCT_END, 0);
    }

    public <T> void write(Collection<T> list, int tag) {
        head(JceType.LIST, tag);
        reserve(4);
        bs.putInt(list == null ? 0 : list.size());
        if (list != null) {
            for (T item : list) {
                write(item, 0);
            }
        }
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        head(JceType.MAP, tag);
        reserve(4);
        bs.putInt(map == null ? 0 : map.size());
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        }
    }

    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else {
            // Arrays other than byte[], such as int[] or Object[], throw here, though the library
            // writes them as lists.
            throw new IllegalArgumentException("cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
