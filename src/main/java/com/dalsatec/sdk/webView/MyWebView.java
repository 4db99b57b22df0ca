/*
 * Configures a WebView that shows a bundled HTML page and links it to native code. The constructor
 * sets up storage and caching, routes link clicks, answers page file choosers with the app's photo
 * picker, and exposes a JavaScript object named jalleria. Native code talks back into the page by
 * loading javascript: URLs. showWebViewC and hideWebViewC place, show and clear the view. The
 * file-chooser callbacks are kept in fields until the picker reports a path.
 */
package com.dalsatec.sdk.webView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalleria.ads.AdsCallBack;
import com.jalleria.levelmaster.MainActivity;
import com.dalsatec.sdk.selectPhoto.SelectPhoto;
import com.dalsatec.sdk.selectPhoto.SelectPhotoListener;

import java.io.File;

public class MyWebView
{
	private Activity activity;
	private final WebView mWebView;

	private int width;
	private int height;

	public MyWebView(final Activity activity, WebView webView, SelectPhoto selectPhoto)
	{
		this.activity = activity;

		// A WebView created here is not added to any layout by this class.
		if (webView == null)
		{
			mWebView = new WebView(activity);
		}
		else
		{
			mWebView = webView;
		}

		@SuppressWarnings("deprecation")
		WebSettings websettings = mWebView.getSettings();
		mWebView.getSettings().setJavaScriptEnabled(true);
		websettings.setDomStorageEnabled(true); // 打开本地缓存提供JS调用,至关重要
		// 1024 * 1024 * 8 = 8,388,608 bytes, stored under the app's cache directory.
		websettings.setAppCacheMaxSize(1024 * 1024 * 8); // 8MB 缓存
		String appCachePath = activity.getApplicationContext().getCacheDir().getAbsolutePath();
		websettings.setAppCachePath(appCachePath);
		websettings.setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
		websettings.setAppCacheEnabled(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
		}

		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true at the end means the WebView never loads a clicked link by
				// itself: http/https links are loaded in place, except those containing the marker
				// text, which go to an external app.
				if (url.startsWith("http:") || url.startsWith("https:"))
				{
					if(url.contains("lidashuout"))
					{
						Intent intent = new Intent();
				        intent.setAction(Intent.ACTION_VIEW);
				        Uri content_url = Uri.parse(url);
				        intent.setData(content_url);
				        MyWebView.this.activity.startActivity(intent);
					}else
					{
						view.loadUrl(url);
					}
				}
				else
				{
					// Other schemes are handed to the system; if no app handles one, the exception
					// is swallowed and the click does nothing.
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						MyWebView.this.activity.startActivity(intent);
					}
					catch (Exception e)
					{
						
					}
				}
				return true;
			}

			// Any load error shows a dialog that cannot be cancelled, and its only button ends the
			// process.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("打开失败，当前维护中，或者网络不可用");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
					}
				});
				builder.setCancelable(false);

				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						builder.create().show();
					}
				});
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// From Lollipop on, the default blocks http content inside https pages; this allows
			// it.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		mWebView.setWebChromeClient(new WebChromeClient()
		{
			// These openFileChooser overloads are not overrides; older WebView versions look them
			// up by name, while newer ones call onShowFileChooser.
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg)
			{
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
			{
				// The picker's result goes back as a file Uri, or null when no path came back.
				MyWebView.this.uploadMsg = uploadMsg;
				MainActivity.selectPhoto.show(new SelectPhotoListener()
				{
					@Override
					public void selectOver(String path)
					{
						if (path != null && path != "")
						{
							uploadMsg.onReceiveValue(Uri.fromFile(new File(path)));
						}
						else
						{
							uploadMsg.onReceiveValue(null);
						}
					}
				});
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
			{
				openFileChooser(uploadMsg, acceptType);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams)
			{
				// Returning true means this code owns the callback and must call onReceiveValue
				// once, which the picker listener does with a one-element array or null.
				MyWebView.this.uploadMsgs = uploadMsg;

				MainActivity.selectPhoto.show(new SelectPhotoListener()
				{
					@Override
					public void selectOver(String path)
					{
						if (path != null && path != "")
						{
							uploadMsgs.onReceiveValue(new Uri[]
							{ Uri.fromFile(new File(path)) });
						}
						else
						{
							uploadMsgs.onReceiveValue(null);
						}
					}
				});

				return true;
			}

			// The alert is shown as a native dialog and confirmed right away, so page script
			// continues without waiting for the user.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
				b.setTitle("注意").setMessage(message).setPositiveButton("确定", null);
				AlertDialog dialog = b.create();
				dialog.show();

				result.confirm();
				return true;
			}
		});
		
		//获取宽和高
		DisplayMetrics dm = new DisplayMetrics();
		// The screen size is kept for showWebViewC, which places the view relative to the bottom
		// edge.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
		}
	
		mWebView.loadUrl("file:///android_asset/file/index.html");
		
		JalleriaWebView jalleriaWebView = new JalleriaWebView();
		// The @JavascriptInterface methods of this object become callable from page script under
		// the name jalleria.
		mWebView.addJavascriptInterface(jalleriaWebView, "jalleria");

	}
	
	
	
	/**
	 * Refreshes the stored screen size, which can change, for example after rotation.
	 */
	public void getWidthAndHeight()
	{
		//获取宽和高
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
	}
	
	/**
	 * Page script calls into native code on a background thread, so the load is posted to the UI
	 * thread; for example, fucName "onAd" with value "true" loads javascript:onAd('true').
	 */
	public void callJsByFunctionName(final String fucName,final String value)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mWebView.loadUrl("javascript:"+fucName+"('" + value + "')");
			}
		});
	}
	
	/**
	 * Unlike callJsByFunctionName, this loads on the calling thread, so the caller must already be
	 * on the UI thread.
	 */
	public void callJs(final String data)
	{
		mWebView.loadUrl("javascript:jalleria_callBack('" + data + "')");
	}
	
	/**
	 * y is measured from the bottom of the screen. For example, with height 1920, y 100 and
	 * layoutHeight 800, the top margin is 1920-100-800 = 1020, so the view ends 100 px above the
	 * bottom. Margins take effect only inside a FrameLayout parent.
	 */
	public void showWebViewC(final String url,int x,int y,int layoutWidth,int layoutHeight)
	{
		getWidthAndHeight();
		// The bundled page is loaded first; the requested url replaces it about 200 ms later,
		// posted from a background thread to the UI thread.
		mWebView.loadUrl("file:///android_asset/file/index.html");
		mWebView.setVisibility(View.VISIBLE);
		mWebView.clearHistory();
		FrameLayout.LayoutParams webView_layout_params = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);  
      
        //设置X,Y,宽和高
        webView_layout_params.setMargins(x, height-y-layoutHeight, 0, 0);  
        mWebView.setLayoutParams(webView_layout_params);
        
        new Thread()
        {
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(200);
				}
				catch (Exception e)
				{
				}
				
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mWebView.loadUrl(url);
					}
				});
				
			}
        	
        }.start();
        
	}
	
	/**
	 * Loading a blank page and clearing history keep canGoBack from returning to the hidden
	 * content.
	 */
	public void hideWebViewC()
	{
		mWebView.loadUrl("about:blank");
		mWebView.clearHistory();
		mWebView.setVisibility(View.INVISIBLE);
	}

	public boolean canGoBack()
	{
		return mWebView.canGoBack();
	}

	public boolean canGoForward()
	{
		return mWebView.canGoForward();
	}

	public void goBack()
	{
		mWebView.goBack();
	}

	public void goForward()
	{
		mWebView.goForward();
	}

	public void reFresh()
	{
		mWebView.reload();
	}

	/**
	 * These hold the pending file-chooser callback, the single-Uri form for older WebViews and the
	 * array form for onShowFileChooser.
	 */
	ValueCallback<Uri> uploadMsg;
	ValueCallback<Uri[]> uploadMsgs;



	/**
	 * Bridge object exposed to page script; its methods run on a WebView background thread, not
	 * the UI thread.
	 */
	class JalleriaWebView
	{
		@JavascriptInterface
		public void showUserSpace(String action, String value)
		{
		}

		@JavascriptInterface
		public void callByJs(String action, String value,final String callBackFuc)
		{
			if (action.equals("showAds"))
			{
				MainActivity.ads.showVedio(new AdsCallBack()
				{
					@Override
					public void onSuccess(String message)
					{
						Log.e("MyWebView", " showAds success");
						callJsByFunctionName(callBackFuc, "true");
					}

					@Override
					public void onFail(String message)
					{
						callJsByFunctionName(callBackFuc, "false");
					}
				});
			}else if(action.equals("canShowVideo"))
			{
				MainActivity.ads.vedioCanShow(new AdsCallBack()
				{
					@Override
					public void onSuccess(String message)
					{
						callJsByFunctionName(callBackFuc, "true");
					}

					@Override
					public void onFail(String message)
					{
						callJsByFunctionName(callBackFuc, "false");
					}
				});
			}
		}

	}

}
