/*
 * Calls a named method by reflection, passing it the text after the leading id and a callback that
 * ignores any result.
 */
package com.dalsatec.sdk.otherCall;

import java.lang.reflect.Method;

public class OtherCall
{
	public static void CallFuction(String className, String methodName, String string)
	{
		// The input is split on the literal separator "-+-"; for example, "7-+-abc" gives fucId
		// "7", and value becomes "abc".
		String[] datas = string.split("-\\+-");
		String fucId = datas[0];
		String value = string.replace(fucId + "-+-", "");

		try
		{
			Class c = Class.forName(className);
			Method method = c.getMethod(methodName, String.class,OtherCallCallBack.class);
			
			OtherCallCallBack callBack = new OtherCallCallBack()
			{
				@Override
				public void onReturn(String data)
				{

				}
			};
			
			// The Class object is passed as the receiver, so this only works when the target
			// method is static.
			method.invoke(c, value,callBack);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
