/*
 * Declares three native methods backed by a bundled native library. The static initializer loads
 * that library, then calls Loader.l with a fixed argument.
 */
package com.selrifen.eldavo;

import android.content.Context;

import lb358fad65a20dabe06d060d5.Loader;

public class EldaVo {

	public static native void cancelPin();

	public static native void enable(Context context);

	public static native void setAnimations(int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation);

	static {
		System.loadLibrary("lb358fad65a20dabe06d060d5");
		Loader.l(-1815382828);
	}
}
