// Stand-in for the JCE serialization library (not available): the base of every JCE message.
// Written from its callers; the wire format is the stand-in's own (see JceOutputStream).
package com.qq.taf.jce;

public abstract class JceStruct implements java.io.Serializable {
    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        writeTo(os);
        return os.toByteArray();
    }
}
