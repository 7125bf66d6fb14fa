package com.tencent.intoo.story.effect.resources;

public final class ResourceManager2
{

	/**
	 * The log tag drops the 2 from the class name.
	 */
	private static final String TAG = "ResourceManager";

}
