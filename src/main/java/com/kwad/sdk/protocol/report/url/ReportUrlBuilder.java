/*
 * Turns one template and action type into the report URL and the tracking URLs for that action.
 * buildUrl chooses the show URL for type 1 and the click URL for type 2. For any other type it
 * uses the conversion URL, replacing the first __ACTION__ with the type number. It then appends
 * the JSON extra as an encoded extData query parameter. getTrackUrls returns the formatted URLs of
 * the first track entry whose type matches.
 */
package com.kwad.sdk.protocol.report.url;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kwad.sdk.protocol.report.ReportUrlUtil;
import com.kwad.sdk.protocol.model.AdInfo;
import com.kwad.sdk.protocol.model.AdTemplateSsp;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportUrlBuilder {
    @Nullable
    private JSONObject extData;
    public AdTemplateSsp adTemplate;
    public int actionType;

    public ReportUrlBuilder(@NonNull AdTemplateSsp adTemplate, int actionType, @Nullable JSONObject extData) {
        this.adTemplate = adTemplate;
        this.actionType = actionType;
        this.extData = extData;
    }


    private String appendQuery(String urlString, String queryAppend) {
        String result = urlString;
        try {
            URI originUrl = new URI(result);
            String query = originUrl.getRawQuery();
            // A missing or empty query becomes just the appended pair, with no leading '&'.
            if (TextUtils.isEmpty(query)) {
                query = queryAppend;
            } else {
                query += "&" + queryAppend;
            }
            // The raw query is appended after the multi-argument URI constructor, which would quote
            // its '%' escapes again; the appended pair must already be encoded.
            result = new URI(originUrl.getScheme(), originUrl.getAuthority(), originUrl.getPath(),
                    null, null).toString() + "?" + query
                    + (originUrl.getRawFragment() == null ? "" : "#" + originUrl.getRawFragment());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String buildUrl() {
        String url;
        AdInfo defaultAdInfo = adTemplate.getDefaultAdInfo();
        switch (actionType) {
            case 1:
                url = defaultAdInfo.adBaseInfo.showUrl;
                break;
            case 2:
                url = defaultAdInfo.adBaseInfo.clickUrl;
                break;
            default:
                // For example, type 31 turns "...?act=__ACTION__" into "...?act=31"; only the
                // first placeholder is replaced.
                url = defaultAdInfo.adBaseInfo.convUrl.replaceFirst("__ACTION__", String.valueOf(actionType));
                break;
        }

        // Extras are skipped when there is no URL or no extData, so a null or empty URL is
        // returned as is.
        if (!TextUtils.isEmpty(url) && extData != null) {
            try {
                // Form-encoded as UTF-8, so JSON braces, quotes and '&' survive as one query
                // value, and spaces become '+'.
                String encodeData = URLEncoder.encode(extData.toString(), "UTF-8");
                url = appendQuery(url, "extData=" + encodeData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public List<String> getTrackUrls() {
        //trackInfoList
        AdInfo adInfo = adTemplate.getDefaultAdInfo();
        // Returns null, not an empty list, when the template has no track entries.
        if (adInfo.adTrackInfoList == null || adInfo.adTrackInfoList.size() <= 0) {
            return null;
        }

        AdInfo.AdTrackInfo trackInfo = null;
        for (AdInfo.AdTrackInfo info : adInfo.adTrackInfoList) {
            // The first entry with this type and a non-null URL list wins; later entries of the
            // same type are ignored.
            if (info.type == actionType && info.urls != null) {
                trackInfo = info;
                break;
            }
        }

        if (trackInfo != null) {
            List<String> tracks = new ArrayList<>();
            for (String url : trackInfo.urls) {
                tracks.add(ReportUrlUtil.formatUrl(url));
            }
            return tracks;
        }
        return null;
    }
}
