/*
 * Loads the JniLib native library on class initialization and exposes its single native getClock
 * call.
 */
package com.kwai.videoeditor.utils;

import android.content.Context;

public class CPU
{
	static
	{
		System.loadLibrary("JniLib");
	}

	public static native String getClock(Context aContext, byte[] aFileName);
}
