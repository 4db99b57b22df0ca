/*
 * Callback contract for one file download: it reports the saved path, progress updates, or
 * failure.
 */
package com.dalsatec.sdk.downLoad;

public interface DownFileCompleteListener
{
	void onDownLoadComplete(String path);

	void onProgress(int progress);

	void onDownLoadFail();
}
