package com.tencent.intoo.story.effect.resources;

public final class ResourceCacheKt
{

	private static final String TAG = "ResourceCache";

	public static boolean isDebug()
	{
		return getDEBUG();
	}

	private static boolean getDEBUG()
	{
		// Debug is always on here, unlike PreProcessorKt.
		return true;
	}

}
