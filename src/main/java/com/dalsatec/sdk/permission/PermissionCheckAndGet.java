/*
 * Checks and requests Android runtime permissions for an activity held in a static field, and
 * reports outcomes through OtherCallCallBack as "true" or "false". Requests for a single
 * permission use request code 1 and keep their callback in an instance field. Requests for several
 * permissions use code 2 and a static field. The host activity must forward its own
 * onRequestPermissionsResult to this object's method, which routes by request code. The
 * constructor must run before any other member is used, because they all read the static activity.
 */
package com.dalsatec.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.dalsatec.sdk.otherCall.OtherCallCallBack;

/**
 * 权限检查和获取类
 *
 */
public class PermissionCheckAndGet
{
	/**
	 * Static, so every instance and the static checkAndGetPermission share it; each new instance
	 * replaces it.
	 */
	public static Activity activity;
	public PermissionCheckAndGet(Activity activity)
	{
		PermissionCheckAndGet.activity = activity;
	}
	
	/**
	 * Below API 23 permissions are granted at install time, so the check simply reports true
	 * there.
	 */
	public boolean checkPermissionGranted(String permission)
	{
		// Android 6.0 以下,不需要动态获取权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			//Check if the permission is granted before call it
			return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}
		else
		{
			return true;
		}
	}

	
	/*
	 * @param permission 要获取的权限
	 * 
	 * @param callBack 获取成功后的回调，获取失败会自动调用toast提示
	 */
	OtherCallCallBack callBack;
	/**
	 * Runs on the UI thread, and the callback it stores is later answered by
	 * onRequestPermissionsResult under request code 1; a newer request overwrites an earlier
	 * pending callback.
	 */
	public void requestPermission(final String permission, final OtherCallCallBack callBack)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// 不需要显示说明时，请求权限并提示用户授予
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
				{
					ActivityCompat.requestPermissions(activity, new String[]
					{ permission },1);
					// Storing the callback after requesting is enough, since this runs on the UI
					// thread and the result is delivered there later.
					PermissionCheckAndGet.this.callBack = callBack;
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(activity, "如果需要该功能，请授予应用相关权限", Toast.LENGTH_LONG).show();
						}
					});
				}
				else
				{
					ActivityCompat.requestPermissions(activity, new String[]
					{ permission }, 1);
					PermissionCheckAndGet.this.callBack = callBack;
				}
				
			}
		});
	}
	
	/*
	 * @param permission 要获取的权限
	 * 
	 * @param tip 提示的字符串
	 * 
	 * @param callBack 获取成功后的回调，获取失败会自动调用toast提示
	 */
	public void checkAndGet(final String permission, String tip, final OtherCallCallBack callBack)
	{
		// When the permission is missing, the dialog's button starts the request. When it is
		// already held, the callback gets "true" at once on the calling thread.
		if(!checkPermissionGranted(permission))
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(tip);
			builder.setTitle("注意");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					requestPermission(permission,callBack);
				}
			});

			// Showing the dialog is posted to the UI thread, so checkAndGet may be called from any
			// thread.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					builder.create().show();
				}
			});
			
		}else
		{
			callBack.onReturn("true");
		}
	}
	
	/**
	 * Shared by checkAndGets and checkAndGetPermission; the latest caller's callback is the one
	 * answered for request code 2.
	 */
	static OtherCallCallBack callBacks;
	public void checkAndGets(final String[] permission,final OtherCallCallBack callBack )
	{
		callBacks = callBack;
		ActivityCompat.requestPermissions(activity, permission, 2);
	}
	
	public static void checkAndGetPermission(String[] param,final OtherCallCallBack callBack )
	{
		callBacks = callBack;
		ActivityCompat.requestPermissions(activity, param, 2);
	}

	/**
	 * Code 1 looks only at the first result, while code 2 requires every result to be granted.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == 1)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				if (callBack != null)
				{
					callBack.onReturn("true");
				}
			}
			else
			{
				//用户拒绝授权
				showToast("权限已拒绝");
				callBack.onReturn("false");
			}
		}
		else if (requestCode == 2)
		{
			// Starting from length > 0 makes an empty result, such as a cancelled request, count
			// as denied; for example, results [granted, denied] give false.
			boolean granted = grantResults.length > 0;
			for (int grantResult : grantResults)
			{
				granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
			}
			if (granted)
			{
				if(callBacks != null)callBacks.onReturn("true");
			}
			else
			{
				showToast("权限已拒绝");
				if(callBacks != null)callBacks.onReturn("false");
			}
		}
	}
	
	/**
	 * Posted to the UI thread, so it can be called from any thread.
	 */
	private void showToast(final String string)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(activity, string, Toast.LENGTH_LONG).show();
			}
		});
	}
}
