/*
 * Describes one call inside a request: a service name, a method name and an opaque parameter byte
 * array, serialized as JCE tags 0, 1 and 2 with the same order for writing and reading.
 */
package com.lordaren.cyclone.support.jce.musicw;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 上行请求
 */
public final class Upstream extends JceStruct {

    static byte[] defaultParam;

    /**
     * 服务名
     */
    public String service = "";
    /**
     * 方法名
     */
    public String method = "";
    /**
     * 请求参数
     */
    public byte[] param = null;

    static {
        defaultParam = new byte[1];
        defaultParam[0] = (byte) 0;
    }

    public Upstream() {
    }

    public Upstream(String service, String method, byte[] param) {
        this.service = service;
        this.method = method;
        this.param = param;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // Each field is written only when non-null, so a tag may be absent from the output;
        // readFrom accepts that by reading every tag as optional.
        if (null != service) {
            os.write(service, 0);
        }
        if (null != method) {
            os.write(method, 1);
        }
        if (null != param) {
            os.write(param, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        service = is.readString(0, false);
        method = is.readString(1, false);
        param = is.read(defaultParam, 2, false);
    }
}
