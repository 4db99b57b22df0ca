/*
 * Lets the user pick an image from the system gallery and hands the listener its file path, or
 * null. show stores the listener and starts the picker; the hosting Activity must forward
 * onActivityResult here, which answers the listener once and then clears it.
 */
package com.dalsatec.sdk.selectPhoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 打开系统图库选择图片，结果由Activity的onActivityResult转交过来
 *
 */
public class SelectPhoto
{
	/**
	 * Results that carry any other request code are ignored.
	 */
	private static final int REQUEST_CODE = 3;
	private Activity activity;
	private SelectPhotoListener listener;

	public SelectPhoto(Activity activity)
	{
		this.activity = activity;
	}

	public void show(SelectPhotoListener listener)
	{
		this.listener = listener;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/*
	 * 选中图片时回调图片的文件路径，取消时回调null
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE || listener == null)
		{
			return;
		}
		SelectPhotoListener listener = this.listener;
		// Cleared before the callback, so a listener that calls show again from selectOver keeps
		// its new listener.
		this.listener = null;
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
		{
			listener.selectOver(null);
		}
		else
		{
			listener.selectOver(getPath(data.getData()));
		}
	}

	private String getPath(Uri uri)
	{
		// A file: Uri already holds the path; otherwise the DATA column is queried, giving null
		// when there is no cursor or no first row.
		if ("file".equals(uri.getScheme()))
		{
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[]
		{ MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
		{
			return null;
		}
		try
		{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}
}
