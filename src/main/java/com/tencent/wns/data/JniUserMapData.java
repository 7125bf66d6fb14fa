/*
 * A JCE struct with a single field at tag 0: a map from string keys to byte arrays. writeTo omits
 * the field when the map is null. readFrom gives the JCE reader a shared, lazily built sample map
 * whose only entry shows it the key and value types.
 */
package com.tencent.wns.data;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public class JniUserMapData extends JceStruct
{
	public Map<String, byte[]> data = null;
	
	public JniUserMapData() {
	}

	public JniUserMapData(Map<String, byte[]> data) {
		this.data = data;
	}

	public void writeTo(JceOutputStream os)
	{
		if (data != null) {
			os.write(data, 0);
		}
	}
	
	static Map<String, byte[]> cache_data;
	
	public void readFrom(JceInputStream is)
	{
		if(cache_data == null)
		{
			cache_data = new HashMap<String, byte[]>();
			byte []defaultValue = new byte[1];
			defaultValue[0] = 0;
			cache_data.put("", defaultValue);
		}
		this.data = (Map<String, byte[]>)is.read(cache_data, 0, false);
	}
	
}
