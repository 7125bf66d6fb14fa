/*
 * A JCE struct with a single field at tag 0: a map from integer keys to byte arrays. writeTo omits
 * the field when the map is null. readFrom hands the JCE reader a shared sample map so the reader
 * knows the key and value types to decode.
 */
package com.tencent.wns.data;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public class JniUserData extends JceStruct
{
	public Map<Integer, byte[]> data = null;
	
	public JniUserData() {
	}

	public JniUserData(Map<Integer, byte[]> data) {
		this.data = data;
	}

	public void writeTo(JceOutputStream os)
	{
		if (data != null) {
			os.write(data, 0);
		}
	}
	
	static Map<Integer, byte[]> cache_data;
	
	public void readFrom(JceInputStream is)
	{
		// The sample map is built once and kept in a static field. Its single entry only tells the
		// reader the types, and it is not returned as data.
		if(cache_data == null)
		{
			cache_data = new HashMap<Integer, byte[]>();
			byte []defaultValue = new byte[1];
			defaultValue[0] = 0;
			cache_data.put(0, defaultValue);
		}
		this.data = (Map<Integer, byte[]>)is.read(cache_data, 0, false);
	}
	
}
