/*
 * Carries what a request task needs to POST one ad request: URL, headers and body, fixed at
 * construction, plus a Scene made from the position id.
 */
package com.kwad.sdk.protocol.request.network;

import com.kwad.sdk.protocol.request.RequestData;

import java.util.Map;

/**
 * A request to POST: its URL, headers and body, and the scene (the ad position) it asks for.
 */
public class NetworkRequestData implements RequestData {
    private final String url;
    private final Map<String, String> headers;
    private final String body;
    private final Scene scene;

    public NetworkRequestData(String url, Map<String, String> headers, String body, long posId) {
        this.url = url;
        this.headers = headers;
        this.body = body;
        // The Scene is built here, so callers pass only the position number.
        this.scene = new Scene(posId);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public Scene getScene() {
        return scene;
    }

    public static class Scene {
        private final long posId;

        public Scene(long posId) {
            this.posId = posId;
        }

        /**
         * Gives the position id as decimal text; for example posId 7 gives "7".
         */
        public String getSceneFullId() {
            return String.valueOf(posId);
        }
    }
}
