/*
 * Holds the app's custom permission name as a string constant for code.
 */
package com.jalleria.levelmaster;

public final class Manifest
{

	public static final class permission
	{

		public static final String KW_SDK_BROADCAST = "com.jalleria.levelmaster.permission.KW_SDK_BROADCAST";
	}

}
