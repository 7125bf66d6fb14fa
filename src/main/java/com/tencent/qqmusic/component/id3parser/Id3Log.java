/*
 * Holds the one shared "id3lib" logger the parser writes to; setLogProxy reroutes its output.
 */
package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.log.Logger;

public class Id3Log {
	
	public static final Logger LOG = new Logger("id3lib");

	public static void setLogProxy(Logger.LogProxy proxy) {
		System.out.println("id3lib@setLogProxy:" + proxy);
		LOG.setListener(proxy);
	}
}
