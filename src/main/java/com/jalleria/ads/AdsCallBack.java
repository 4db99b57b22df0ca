/*
 * Receives the outcome of an ad request as a success or failure string.
 */
package com.jalleria.ads;

public interface AdsCallBack {
    public void onSuccess(String jsonData);
    public void onFail(String jsonData);
}
