package com.kwad.sdk.protocol.report;

/**
 * Fills the placeholders of a third-party track URL.
 */
public class ReportUrlUtil {
    public static String formatUrl(String url) {
        // Every __TS__ becomes the current time in milliseconds, read once per call.
        return url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }
}
