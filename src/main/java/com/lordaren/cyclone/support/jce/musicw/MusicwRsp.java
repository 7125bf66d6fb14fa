/*
 * Response envelope holding an overall status code, a timestamp, a message and a popup value, plus
 * a map of Downstream replies keyed by string. Fields are written with tags 0 to 4 and read back
 * with the same tags, all as optional. A null msg or map is simply not written.
 */
package com.lordaren.cyclone.support.jce.musicw;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * musicw公共返回数据
 */
public final class MusicwRsp extends JceStruct {

    static Map<String, Downstream> defaultDownstreams;

    /**
     * 错误码
     */
    public int code = 0;
    /**
     * 时间戳
     */
    public long ts = 0L;
    /**
     * 错误码内如
     */
    public String msg = "";
    /**
     * 弹窗控制
     */
    public int popup = 0;
    /**
     * 一次回包可以多回
     */
    public Map<String, Downstream> downstreams = null;

    static {
        defaultDownstreams = new HashMap<>();
        Downstream downstream = new Downstream();
        // Sample entry that tells the JCE reader the map holds string keys and Downstream struct
        // values.
        defaultDownstreams.put("", downstream);
    }

    public MusicwRsp() {
    }

    public MusicwRsp(int code, long ts, String msg, int popup, Map<String, Downstream> downstreams) {
        this.code = code;
        this.ts = ts;
        this.msg = msg;
        this.popup = popup;
        this.downstreams = downstreams;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(code, 0);
        os.write(ts, 1);
        if (null != msg) {
            os.write(msg, 2);
        }
        os.write(popup, 3);
        if (null != downstreams) {
            os.write(downstreams, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Each primitive read passes the field's current value, which the reader returns when that
        // tag is absent from the input.
        code = is.read(code, 0, false);
        ts = is.read(ts, 1, false);
        msg = is.readString(2, false);
        popup = is.read(popup, 3, false);
        downstreams = (Map<String, Downstream>) is.read((Object) defaultDownstreams, 4, false);
    }
}
