/*
 * Logs at error level under two tags, one for general errors and one for order events.
 */
package com.evrotra.myyj.common;

import android.util.Log;

/**
 * 日志工具
 */
public class LogTools {
	private static final String ERROR_TAG = "myyj";
	private static final String ORDER_TAG = "myyj-order";

	public static void printErrorLog(String message) {
		// String.valueOf turns a null message into the text "null".
		Log.e(ERROR_TAG, String.valueOf(message));
	}

	public static void printErrorLog(String message, Exception e) {
		Log.e(ERROR_TAG, String.valueOf(message), e);
	}

	public static void printOrderLog(String message) {
		Log.e(ORDER_TAG, String.valueOf(message));
	}
}
