/*
 * JCE struct that carries an int type, a byte array and two strings as tags 0 to 3. writeTo always
 * writes type but skips any null field, and readFrom reads every tag as not required.
 */
package com.tencent.qqmusicbaby.babysing.upload;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class UploadPicReq extends JceStruct {
    static int cache_type;
    public int type = 0;
    /**
     * Passed to in.read so that the byte-array overload is chosen for tag 1; the static block sets
     * its single byte to 0.
     */
    static byte[] cache_data = new byte[1];
    public byte[] data = null;
    /**
     * These defaults apply only through the no-argument constructor; the four-argument one
     * overwrites every field, nulls included.
     */
    public String bussinessID = "T041";
    public String bussinessType = "M000";

    static {
        cache_data[0] = 0;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(this.type, 0);
        if (this.data != null) {
            out.write(this.data, 1);
        }
        if (this.bussinessID != null) {
            out.write(this.bussinessID, 2);
        }
        if (this.bussinessType != null) {
            out.write(this.bussinessType, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        this.type = in.read(this.type, 0, false);
        this.data = in.read(cache_data, 1, false);
        this.bussinessID = in.readString(2, false);
        this.bussinessType = in.readString(3, false);
    }

    public UploadPicReq(int type, byte[] data, String bussinessID, String bussinessType) {
        this.type = type;
        this.data = data;
        this.bussinessID = bussinessID;
        this.bussinessType = bussinessType;
    }

    public UploadPicReq() {
    }
}
