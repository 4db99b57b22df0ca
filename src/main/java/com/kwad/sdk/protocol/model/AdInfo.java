package com.kwad.sdk.protocol.model;

import java.util.List;

/**
 * One ad: the URLs that its actions are reported to and the third-party track URLs.
 */
public class AdInfo {
    /**
     * Never null on a new AdInfo, so its URLs can be set at once; the track list starts null.
     */
    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    public List<AdTrackInfo> adTrackInfoList;

    public static class AdBaseInfo {
        public String showUrl;
        public String clickUrl;
        // May hold the placeholder __ACTION__ for the action type.
        public String convUrl;
    }

    public static class AdTrackInfo {
        // The action type that these URLs track.
        public int type;
        public List<String> urls;
    }
}
