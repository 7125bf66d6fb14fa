/*
 * Request envelope that bundles shared string pairs with several named Upstream calls, so one
 * message can carry more than one service request. Both maps are optional JCE fields at tags 0 and
 * 1, and each is skipped on write when null.
 */
package com.lordaren.cyclone.support.jce.musicw;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * musicw上行请求
 */
public final class MusicwReq extends JceStruct {

    static Map<String, String> defaultComm;
    static Map<String, Upstream> defaultUpstreams;

    /**
     * 通讯数据
     */
    public Map<String, String> comm = null;
    /**
     * 一次上行可以多请求
     */
    public Map<String, Upstream> upstreams = null;

    static {
        defaultComm = new HashMap<>();
        // The single empty-key entry gives the JCE map reader sample key and value types; this map
        // is only passed to the reader.
        defaultComm.put("", "");
    }

    static {
        defaultUpstreams = new HashMap<>();
        Upstream upstream = new Upstream();
        // Likewise, an Upstream prototype tells the reader to decode each map value as that
        // struct.
        defaultUpstreams.put("", upstream);
    }

    public MusicwReq() {
    }

    public MusicwReq(Map<String, String> comm, Map<String, Upstream> upstreams) {
        this.comm = comm;
        this.upstreams = upstreams;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (null != comm) {
            os.write(comm, 0);
        }
        if (null != upstreams) {
            os.write(upstreams, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        comm = (Map<String, String>) is.read((Object) defaultComm, 0, false);
        upstreams = (Map<String, Upstream>) is.read((Object) defaultUpstreams, 1, false);
    }
}
