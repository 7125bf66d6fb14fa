/*
 * Declares only a private log tag; the class has no other members.
 */
package com.tencent.intoo.story.effect.beat;

public final class BeatPointProvider
{

	private static final String TAG = "BeatPointProvider";

}
