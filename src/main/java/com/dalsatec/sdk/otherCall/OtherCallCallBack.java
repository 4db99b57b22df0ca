/*
 * Single-method callback through which called code hands back a string result.
 */
package com.dalsatec.sdk.otherCall;

/**
 * 
 * 基础类的方法调用，都是传一个oncallBack的对象进行回调结果
 *
 */
public interface OtherCallCallBack
{
	public void onReturn(String data);
}
