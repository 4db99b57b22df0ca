/*
 * Runs one network request on the executor inherited from its base task. The request is taken from
 * its source the first time it is needed. It is then POSTed with its headers and body through the
 * SDK's HTTP proxy. The parsed response is passed to the callback together with the request. If
 * the source yields nothing or throws, nothing is sent and the callback is not called. Exceptions
 * during the exchange are printed, and the callback is skipped if it has not been reached yet.
 */
package com.kwad.sdk.protocol.request.network;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.network.ResponseBase;
import com.kwad.sdk.export.proxy.AdHttpProxy;
import com.kwad.sdk.protocol.request.RequestData;
import com.kwad.sdk.log.KsLogger;

public class RequestTask extends com.kwad.sdk.task.BaseTask {
    private boolean sync;
    private final ResponseCallback callback;
    private NetworkRequestData request;
    private final RequestSource requestSource;

    public RequestTask(RequestSource requestSource, ResponseCallback callback, boolean sync) {
        this.requestSource = requestSource;
        this.callback = callback;
        this.sync = sync;
    }

    private void sendRequest() {
        try {
            // The request is cached, so a later run reuses the first request instead of asking the
            // source again.
            if (request == null && requestSource != null) {
                // If the source returns another RequestData type, the cast throws and is caught,
                // so request stays null and the method returns.
                request = (NetworkRequestData) requestSource.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no request, the method returns without calling the callback.
        if (request == null) {
            return;
        }

        try {
            KsLogger.debug("RequestNetworkSsp",
                    "request start scene =" + request.getScene().getSceneFullId());
            String url = request.getUrl();
            AdHttpProxy adHttpProxy = KsAdSDK.getProxyForHttp();
            ResponseBase result = adHttpProxy.parseResponse(adHttpProxy.doPost(url, request.getHeaders(),
                    request.getBody()));
            // A null parsed response, when no answer came, is handed to the callback as is.
            KsLogger.debug("RequestNetworkSsp", "request end scene =" + request.getScene().getSceneFullId() +
                    " ,result==" + (result == null ? null : result.body));
            // The callback is optional and runs on the task's thread, not the caller's.
            if (callback != null) {
                callback.onResponse(request, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute() {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                sendRequest();
            }
        });
    }

    public interface RequestSource {
        RequestData get();
    }

    public interface ResponseCallback {
        void onResponse(RequestData request, ResponseBase result);
    }
}
