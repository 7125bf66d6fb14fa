// Stand-in for the JCE serialization library (not available): told when the output buffer
// cannot grow to the size a write needs.
package com.qq.taf.jce;

import java.nio.ByteBuffer;

public interface OnIllegalArgumentException {
    void onException(IllegalArgumentException e, ByteBuffer bs, int oldLen, int newLen);
}
