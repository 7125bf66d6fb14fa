// Stand-in for the JCE serialization library (not available): the field type codes of the
// stand-in's wire format. Each field is [type][tag] followed by its value, big-endian.
package com.qq.taf.jce;

final class JceType {
    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int LONG = 3;
    static final int FLOAT = 4;
    static final int DOUBLE = 5;
    static final int STRING = 6;
    static final int MAP = 7;
    static final int LIST = 8;
    static final int STRUCT_BEGIN = 9;
    static final int STRUCT_END = 10;
    static final int BYTES = 11;

    private JceType() {
    }
}
