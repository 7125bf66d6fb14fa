/*
 * Encodes and decodes JCE structures with UTF-8 and reads single attributes from WUP headers.
 * encode installs a handler that logs illegal-argument errors during writing and stores the last
 * one in a static field guarded by the class lock. consumeError returns that message and clears
 * it, so each error is reported once.
 */
package com.tencent.wns.util;

import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.OnIllegalArgumentException;
import com.qq.jce.wup.UniAttribute;
import com.tencent.component.utils.LogUtil;
import com.tencent.wns.log2.WnsLogger;

import java.nio.ByteBuffer;

public class WupTool
{
    /**
     * Written by the encode handler and read by consumeError, both inside synchronized
     * (WupTool.class).
     */
    private static String lastError;

    private static final String CHARSET = "UTF-8";

    public static byte[] encode(JceStruct head)
    {
        if (head == null)
            return null;

        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(CHARSET);
        os.setOnIllegalArgumentException(new OnIllegalArgumentException()
        {
            @Override
            public void onException(IllegalArgumentException e, ByteBuffer bs,int oldLen,int newLen)
            {
                WnsLogger.error("WUPTOOL", "IllegalArgumentException bs = "+bs+" oldLen = "+oldLen+" newLen = "+newLen,e);
                synchronized (WupTool.class)
                {
                    WupTool.lastError = " IllegalArgumentException bs = "+bs+" oldLen = "+oldLen+" newLen = "+newLen;
                }
            }
        });
        head.writeTo(os);
        byte[] jceBytes = os.toByteArray();

        return jceBytes;
    }

    /**
     * Needs a public no-argument constructor on the type; empty input or a reflection failure
     * returns null. Exceptions thrown by readFrom are not caught and reach the caller.
     */
    public static <T extends JceStruct> T decode(Class<T> type, byte[] bytes)
    {
        if (bytes == null || bytes.length <= 0) return null;

        try
        {
            T instance = type.newInstance();
            JceInputStream is = new JceInputStream(bytes);
            is.setServerEncoding(CHARSET);
            instance.readFrom(is);

            return instance;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
    }

    /**
     * Returns " " rather than null when no error is stored, so callers can append the result
     * directly.
     */
    public static String consumeError()
    {
        String ret = null;
        synchronized (WupTool.class)
        {
            ret = WupTool.lastError;
            WupTool.lastError = null;
        }
        
        if(ret == null){
            ret = " ";
        }
        return ret;
    }

    /**
     * 根据属性名称从 WUP HEADER 提取对应的值 <br>
     * 
     * 如果属性值不存在或出错则返回 NULL 
     */
    public static final Object unpackAttribute(String name, byte[] data) {
        if (data == null || TextUtils.isEmpty(name)) {
            return null;
        }

        // A failed decode, such as malformed data, is logged, and the method then returns null.
        UniAttribute input = new UniAttribute();
        input.setEncodeName(CHARSET);
        try {
            input.decode(data);
            return input.get(name);
        }catch(Exception e) {
            LogUtil.e("WupTool", "unpackAttribute() " + e.getMessage());
        }
        return null;
    }
}
