/*
 * Sends one ad report on the executor inherited from its base task. If the device has a network,
 * it builds the report URL from its source and issues an HTTP GET through the SDK's proxy. It then
 * logs the status and sends a GET to each tracking URL for the same action. With no network, the
 * report is only logged as skipped and is not retried. Exceptions from building the URL or from
 * the requests are printed and dropped.
 */
package com.kwad.sdk.protocol.report;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.network.ResponseBase;
import com.kwad.sdk.export.proxy.AdHttpProxy;
import com.kwad.sdk.protocol.report.url.ReportUrlBuilder;
import com.ksad.download.utils.NetworkUtils;
import com.kwad.sdk.log.KsLogger;

import java.util.List;

public class ReportTask extends com.kwad.sdk.task.BaseTask {
    private ReportSource source;

    private void sendReport() {
        // The source runs only at send time, on the executor's thread.
        ReportUrlBuilder urlBuilder = source.get();

        String reportUrl;
        try {
            reportUrl = urlBuilder.buildUrl();

            KsLogger.debug("ReportNetworkSsp", "report start type==" + urlBuilder.actionType);
            AdHttpProxy adHttpProxy = KsAdSDK.getProxyForHttp();
            ResponseBase result = adHttpProxy.parseResponse(adHttpProxy.doGet(reportUrl, null));
            // Logs -1 when parseResponse returns null.
            KsLogger.debug("ReportNetworkSsp", "report finish result== " + (result != null ? result.requestHttpCode : -1));
            List<String> trackUrls = urlBuilder.getTrackUrls();
            // Tracking GETs run only after the main report and in list order; their responses are
            // ignored.
            if (trackUrls != null && trackUrls.size() > 0) {
                for (String url : trackUrls) {
                    adHttpProxy.doGet(url, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute() {
        // The Future is kept in the inherited field.
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkConnected(KsAdSDK.getContext())) {
                    KsLogger.warn("ReportNetworkSsp", "no network while report log");
                } else {
                    sendReport();
                }
            }
        });
    }

    public ReportTask(ReportSource source) {
        this.source = source;
    }

    public interface ReportSource {
        ReportUrlBuilder get();
    }
}
