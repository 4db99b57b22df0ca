/*
 * Hosts one WebView page in a FrameLayout and connects the page's helpers to the Activity.
 * onCreate builds the view and the helpers; permission results, activity results and the back key
 * are then forwarded to them. selectPhoto and ads are static, so code elsewhere can reach them,
 * and each onCreate replaces them.
 */
package com.jalleria.levelmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalsatec.sdk.permission.PermissionCheckAndGet;
import com.dalsatec.sdk.selectPhoto.SelectPhoto;
import com.dalsatec.sdk.webView.MyWebView;
import com.jalleria.ads.AdsManager;

/**
 * 应用入口：一个WebView页面，加上广告、选图和权限的帮助类
 *
 */
public class MainActivity extends Activity
{
	public static SelectPhoto selectPhoto;
	public static AdsManager ads;
	MyWebView myWebView;
	PermissionCheckAndGet permissionCheckAndGet;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		setContentView(layout);

		WebView webView = new WebView(this);
		// Added first, so it sits at index 0 beneath views added to the layout later, such as the
		// ad banner.
		layout.addView(webView);
		selectPhoto = new SelectPhoto(this);
		myWebView = new MyWebView(this, webView, selectPhoto);
		permissionCheckAndGet = new PermissionCheckAndGet(this);
		ads = new AdsManager(this, layout);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		permissionCheckAndGet.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every activity result goes to SelectPhoto, which ignores request codes that are not its
		// own.
		selectPhoto.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through the page history first; the default back handling runs only once no
		// history is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack())
		{
			myWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
