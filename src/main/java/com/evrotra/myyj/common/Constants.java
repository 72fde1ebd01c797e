package com.evrotra.myyj.common;

/**
 * 常量
 */
public class Constants {
	/** Which flow started the last WeChat payment: 1 an order (CommonTools.jumptowx), 2 a recharge. */
	public static int wxPaySource;
}
