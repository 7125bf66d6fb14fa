/*
 * JCE struct for a reply with code at tag 0, subcode at 1, msg at 2 and url at 3; writeTo always
 * writes both ints and skips a null msg or url, and readFrom reads each tag as not required.
 */
package com.tencent.qqmusicbaby.babysing.upload;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class UploadPicRsp extends JceStruct {
    public int code = 0;
    public String msg = "";
    public int subcode = 0;
    public String url = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(this.code, 0);
        out.write(this.subcode, 1);
        if (this.msg != null) {
            out.write(this.msg, 2);
        }
        if (this.url != null) {
            out.write(this.url, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        this.code = in.read(this.code, 0, false);
        this.subcode = in.read(this.subcode, 1, false);
        this.msg = in.readString(2, false);
        this.url = in.readString(3, false);
    }

    /**
     * Arguments follow tag order (code, subcode, msg, url), not the order in which the fields are
     * declared.
     */
    public UploadPicRsp(int code, int subcode, String msg, String url) {
        this.code = code;
        this.subcode = subcode;
        this.msg = msg;
        this.url = url;
    }

    public UploadPicRsp() {
    }
}
