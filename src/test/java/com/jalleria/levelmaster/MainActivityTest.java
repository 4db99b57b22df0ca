/*
 * Drives the real MainActivity under Robolectric: each test builds a fresh activity, finds its
 * WebView and checks through the shadows what the page bridge, ads, banner, WebView clients, file
 * chooser, permission helper and OtherCall do. Ad callbacks posted to the main looper run only
 * when idle() drains it, so tests call idle() before checking any answer that comes later. Answers
 * to the page show up as the WebView's last loaded URL.
 */
package com.jalleria.levelmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalsatec.sdk.otherCall.OtherCall;
import com.dalsatec.sdk.otherCall.OtherCallCallBack;
import com.dalsatec.sdk.permission.PermissionCheckAndGet;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Static because m is static and is called by OtherCall with no test instance.
	 */
	private static String otherCallValue;
	private MainActivity activity;
	private FrameLayout layout;
	private WebView webView;
	private ShadowWebView web;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// android.R.id.content holds the FrameLayout that onCreate set as content view; its first
		// child is the WebView.
		layout = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		webView = (WebView) layout.getChildAt(0);
		web = shadowOf(webView);
	}

	private void callByJs(String action) throws Exception
	{
		// The bridge's class is reached only by reflection here; the last argument names the page
		// function that gets the answer, so answers appear as loads of javascript:fn('...').
		Object bridge = web.getJavascriptInterface("jalleria");
		Method method = bridge.getClass().getMethod("callByJs", String.class, String.class, String.class);
		method.setAccessible(true);
		method.invoke(bridge, action, "", "fn");
	}

	private static void idle()
	{
		// Runs every task already posted to the main looper, such as ad listener callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(int requestCode, String[] names, int... grantResults)
	{
		// Replays the platform's permission result path: the Activity reads the names and grant
		// results from these extras and calls onRequestPermissionsResult with the given request
		// code, which MainActivity forwards to its PermissionCheckAndGet.
		Intent result = new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults);
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, result);
		idle();
	}

	private int screenHeight()
	{
		// Height in pixels of the default display, the base of every bottom-anchored margin
		// checked below.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	@Test
	public void startLoadsThePageWithItsBridgeAndAHiddenBanner() throws Exception
	{
		// The page comes from the app's assets and must both call the bridge and define the
		// function that answers are passed to.
		assertEquals("file:///android_asset/file/index.html", web.getLastLoadedUrl());
		try (InputStream page = activity.getAssets().open("file/index.html"))
		{
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("jalleria.callByJs('canShowVideo', '', 'fn')"));
			assertTrue(html.contains("function jalleria_callBack(data)"));
		}
		assertTrue(web.getJavascriptInterface("jalleria") != null);
		// The banner is added after the WebView, so it is the layout's second child, and it stays
		// hidden until showBanner.
		assertEquals(MainActivity.ads.banner, layout.getChildAt(1));
		assertEquals(View.INVISIBLE, MainActivity.ads.banner.getVisibility());
	}

	@Test
	public void canShowVideoAnswersFalseOnErrorAndTrueOnceLoaded() throws Exception
	{
		callByJs("canShowVideo");
		// An error answers the waiting canShowVideo at once with false; onError is called directly
		// on this thread, so no idle() is needed.
		MainActivity.ads.onError(new AdError(5004, "no ad"));
		assertEquals("javascript:fn('false')", web.getLastLoadedUrl());

		callByJs("canShowVideo");
		// This time the true answer arrives only after idle() runs the callbacks posted to the
		// main looper.
		idle();
		assertEquals("javascript:fn('true')", web.getLastLoadedUrl());

		// Once loaded, the answer comes at once on the bridge's own thread, and is loaded on the UI thread.
		webView.loadUrl("about:blank");
		Thread bridge = new Thread(() ->
		{
			try
			{
				callByJs("canShowVideo");
			}
			catch (Exception e)
			{
				// Wrapped unchecked because a Runnable cannot throw checked exceptions; the thread
				// then ends and the later assert fails.
				throw new IllegalStateException(e);
			}
		});
		bridge.start();
		bridge.join();
		// Checked before idle(): had the bridge thread loaded the answer itself, this would
		// already read fn('true').
		assertEquals("about:blank", web.getLastLoadedUrl());
		idle();
		assertEquals("javascript:fn('true')", web.getLastLoadedUrl());
	}

	@Test
	public void showAdsAnswersTrueOnRewardAndFalseOnEarlyClose() throws Exception
	{
		callByJs("showAds");
		idle();
		// A video shown to the end with its reward answers true once the posted callbacks run.
		assertEquals("javascript:fn('true')", web.getLastLoadedUrl());

		callByJs("showAds");
		// onADClose called directly, before the posted show callbacks have run, answers false.
		MainActivity.ads.onADClose();
		assertEquals("javascript:fn('false')", web.getLastLoadedUrl());
	}

	@Test
	public void bannerShowsAboveTheBottomMarginAndHides()
	{
		// Left 10, bottom margin 20, width 300, height 50: the top margin is screen height − 20 −
		// 50, so the banner's lower edge sits 20 px above the screen bottom; the 50 is checked
		// only through that margin.
		MainActivity.ads.showBanner(10, 20, 300, 50);
		idle();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) MainActivity.ads.banner.getLayoutParams();
		assertEquals(View.VISIBLE, MainActivity.ads.banner.getVisibility());
		assertEquals(10, params.leftMargin);
		assertEquals(screenHeight() - 20 - 50, params.topMargin);
		assertEquals(300, params.width);

		MainActivity.ads.hideBannder();
		idle();
		assertEquals(View.INVISIBLE, MainActivity.ads.banner.getVisibility());
	}

	@Test
	public void linksLoadInTheViewOrOpenOutsideAndErrorsShowADialog()
	{
		WebViewClient client = web.getWebViewClient();
		// An ordinary web link returns true and loads into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
		assertEquals("https://example.com/page", web.getLastLoadedUrl());

		// This URL is not loaded into the view; it goes out as an ACTION_VIEW Intent.
		client.shouldOverrideUrlLoading(webView, "https://example.com/lidashuout");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/lidashuout", opened.getDataString());

		// A tel: URL also starts an outside activity, and the WebView keeps its earlier page as
		// its last load.
		client.shouldOverrideUrlLoading(webView, "tel:10086");
		assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("https://example.com/page", web.getLastLoadedUrl());

		// A load error shows an alert dialog with a fixed message.
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "down", "https://example.com/page");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("打开失败，当前维护中，或者网络不可用", shadowOf(dialog).getMessage().toString());
	}

	/**
	 * A gallery that knows one photo, for the content: Uris that a picker gives.
	 */
	public static class Gallery extends ContentProvider
	{
		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".png" });
			return cursor;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	@Test
	public void fileChooserHandsOnThePickedFileOrNullWhenCancelled()
	{
		final List<Uri> picked = new ArrayList<>();
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>()
		{
			@Override
			public void onReceiveValue(Uri[] value)
			{
				// Keeps the first Uri, or null for a cancelled pick, so the three rounds can be
				// compared in order.
				picked.add(value == null ? null : value[0]);
			}
		};
		File photo = new File("/sdcard/DCIM/photo.png");

		web.getWebChromeClient().onShowFileChooser(webView, callback, null);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A file: Uri comes back with its path used as is.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		web.getWebChromeClient().onShowFileChooser(webView, callback, null);
		// A cancel with no data gives the callback null.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

		// Registers Gallery under the authority gallery, so the content: Uri below resolves
		// through its query.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		web.getWebChromeClient().onShowFileChooser(webView, callback, null);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/photo")));

		// The file: pick and the content: pick both end as the file Uri of the same photo.
		assertEquals(Uri.fromFile(photo), picked.get(0));
		assertNull(picked.get(1));
		assertEquals(Uri.fromFile(photo), picked.get(2));
	}

	@Test
	public void webViewCShowsLoadsAndHidesAndBackGoesBack() throws Exception
	{
		// With bottom margin 10 and height 100, the top margin is screen height − 110.
		activity.myWebView.showWebViewC("https://example.com/c", 5, 10, 200, 100);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(screenHeight() - 10 - 100, params.topMargin);
		assertEquals(View.VISIBLE, webView.getVisibility());
		// The load arrives later, so this polls up to 50 times, sleeping 20 ms and draining the
		// main looper each time, about one second at most.
		for (int i = 0; i < 50 && !"https://example.com/c".equals(web.getLastLoadedUrl()); i++)
		{
			Thread.sleep(20);
			idle();
		}
		assertEquals("https://example.com/c", web.getLastLoadedUrl());

		activity.myWebView.hideWebViewC();
		assertEquals("about:blank", web.getLastLoadedUrl());
		assertEquals(View.INVISIBLE, webView.getVisibility());

		// With two entries, one goBack moves to the first entry, which has nothing before it, so
		// canGoBack turns false.
		web.pushEntryToHistory("https://example.com/1");
		web.pushEntryToHistory("https://example.com/2");
		// onKeyDown returns true when the back key was used by the WebView history.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.myWebView.canGoBack());
	}

	@Test
	public void permissionsAnswerAtOnceOrThroughTheirRequestCodes()
	{
		final List<String> answers = new ArrayList<>();
		OtherCallCallBack callBack = new OtherCallCallBack()
		{
			@Override
			public void onReturn(String data)
			{
				answers.add(data);
			}
		};
		String camera = Manifest.permission.CAMERA;
		PermissionCheckAndGet permissions = activity.permissionCheckAndGet;

		// Already granted: the callback answers true at once, with no dialog and no request.
		shadowOf(activity.getApplication()).grantPermissions(camera);
		permissions.checkAndGet(camera, "需要相机", callBack);
		assertEquals("[true]", answers.toString());

		shadowOf(activity.getApplication()).denyPermissions(camera);
		permissions.checkAndGet(camera, "需要相机", callBack);
		// Denied: the text passed to checkAndGet shows in a dialog, and its negative button goes
		// on to the system request with code 1.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要相机", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		// A denial answers false and also shows a toast.
		answer(1, new String[] { camera }, PackageManager.PERMISSION_DENIED);
		assertEquals("[true, false]", answers.toString());
		assertEquals("权限已拒绝", ShadowToast.getTextOfLatestToast());

		final List<String> staticAnswers = new ArrayList<>();
		// checkAndGets and the static checkAndGetPermission both use code 2; the first answer goes
		// to the instance callback, the second only to the static call's callback, so each list
		// gains exactly one true.
		permissions.checkAndGets(new String[] { camera }, callBack);
		answer(2, new String[] { camera }, PackageManager.PERMISSION_GRANTED);
		PermissionCheckAndGet.checkAndGetPermission(new String[] { camera }, new OtherCallCallBack()
		{
			@Override
			public void onReturn(String data)
			{
				staticAnswers.add(data);
			}
		});
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		answer(2, new String[] { camera }, PackageManager.PERMISSION_GRANTED);
		assertEquals("[true, false, true]", answers.toString());
		assertEquals("[true]", staticAnswers.toString());

		// Several permissions count as granted only when every one of them is.
		String[] cameraAndMicrophone = { camera, Manifest.permission.RECORD_AUDIO };
		permissions.checkAndGets(cameraAndMicrophone, callBack);
		// Results pair with names by position: camera granted, microphone denied.
		answer(2, cameraAndMicrophone, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
		assertEquals("[true, false, true, false]", answers.toString());
	}

	/**
	 * The target that OtherCall finds by name; it only stores the value it receives for the
	 * assertion.
	 */
	public static void m(String value, OtherCallCallBack callBack)
	{
		otherCallValue = value;
	}

	@Test
	public void otherCallCallsTheNamedStaticMethodAndPrintsAnUnknownClass()
	{
		// Class and method are looked up by name, and the test expects m to receive hello from the
		// value string passed.
		OtherCall.CallFuction(MainActivityTest.class.getName(), "m", "7-+-hello");
		assertEquals("hello", otherCallValue);
		// An unknown class must not throw: the test passes as long as this call returns.
		OtherCall.CallFuction("com.jalleria.levelmaster.NoSuchClass", "m", "7-+-hello");
	}
}
