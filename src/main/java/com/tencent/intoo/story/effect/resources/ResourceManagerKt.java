package com.tencent.intoo.story.effect.resources;

public final class ResourceManagerKt
{

	/**
	 * The log tag drops the Kt from the class name.
	 */
	private static final String TAG = "ResourceManager";

}
