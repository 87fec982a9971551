/*
 * Wraps android.util.Log behind a fixed minimum level. Non-null error messages are written, and a
 * NullPointerException thrown while logging them is dropped. The d, w and i calls write nothing
 * while logLevel stays Log.ERROR, since it ranks above those levels. Null messages are skipped at
 * every level.
 */
package com.cymezo.core.fendalor.common;

import android.util.Log;

public class LogFendalor {
	
	/**
	 * Lowering this to Log.DEBUG would let the d, w and i calls through.
	 */
	private static final int logLevel = Log.ERROR;
	
	public static final void e(String tag, String msg) {	
		if (msg != null) {
			try {
				Log.e(tag,msg);
			} catch (NullPointerException ex) {
			}
			
			
			
		}
		
	}
	
	public static final void e(String tag, String msg, Throwable tr) {
		if (msg != null) {
			try {
				Log.e(tag,msg,tr);
			} catch (NullPointerException ex) {
			}
			
		}	
	}
	
	public static final void d(String tag, String msg) {
		if (logLevel <= Log.DEBUG && msg != null)
			Log.d(tag,msg);		
	}
	
	public static final void d(String tag, String msg, Throwable tr) {
		if (logLevel <= Log.DEBUG && msg != null) 
			Log.d(tag,msg,tr);		
	}
	
	public static final void w(String tag, String msg) {
		if (logLevel <= Log.WARN && msg != null)
			Log.w(tag, msg);
	}
	
	public static final void i(String tag, String msg) {
		if (logLevel <= Log.INFO && msg != null) {
			Log.i(tag, msg);
		}
	}

}
