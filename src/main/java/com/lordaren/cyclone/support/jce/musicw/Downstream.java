/*
 * Carries one reply entry: a status code, a message, a popup value and payload bytes, stored as a
 * JCE struct. writeTo and readFrom use the same tags 0 to 3, so a written instance reads back
 * field for field. A null msg or data is left out of the output, and every tag is read as
 * optional.
 */
package com.lordaren.cyclone.support.jce.musicw;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 下行数据
 */
public final class Downstream extends JceStruct {

    /**
     * One-byte array handed to the reader only so that tag 3 uses the byte-array read.
     */
    static byte[] defaultData;

    /**
     * 错误码
     */
    public int code = 0;
    /**
     * 错误码内如
     */
    public String msg = "";
    /**
     * 弹窗控制
     */
    public int popup = 0;
    /**
     * 下行数据
     */
    public byte[] data = null;

    static {
        defaultData = new byte[1];
        defaultData[0] = (byte) 0;
    }

    public Downstream() {
    }

    public Downstream(int code, String msg, int popup, byte[] data) {
        this.code = code;
        this.msg = msg;
        this.popup = popup;
        this.data = data;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(code, 0);
        if (null != msg) {
            os.write(msg, 1);
        }
        os.write(popup, 2);
        if (null != data) {
            os.write(data, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        code = is.read(code, 0, false);
        msg = is.readString(1, false);
        popup = is.read(popup, 2, false);
        data = is.read(defaultData, 3, false);
    }
}
