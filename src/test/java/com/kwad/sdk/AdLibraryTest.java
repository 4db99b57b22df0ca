/*
 * Each test starts an HttpServer on a free loopback port that answers every path with 201 and the
 * body ok, recording each request as one line that next() waits up to 10 seconds for. KsAdSDK.init
 * runs first so the tasks have a context. closedUrl gives an address where nothing listens, to
 * cover requests that get no answer. Reports and requests finish asynchronously, so every result
 * is read from a blocking queue instead of right after the call.
 */
package com.kwad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.export.network.ResponseBase;
import com.kwad.sdk.protocol.model.AdInfo;
import com.kwad.sdk.protocol.model.AdTemplateSsp;
import com.kwad.sdk.protocol.report.AdReporter;
import com.kwad.sdk.protocol.request.RequestData;
import com.kwad.sdk.protocol.request.network.NetworkRequestData;
import com.kwad.sdk.protocol.request.network.RequestTask;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The report and request jobs against a loopback HTTP server that stands for the ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    /**
     * Filled by the server's handler thread and read by the test thread, hence a blocking queue.
     */
    private final BlockingQueue<String> arrived = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        KsAdSDK.init(RuntimeEnvironment.getApplication());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Each line is the method, the path and the raw query, plus, for a non-empty body, the
        // X-Test header and the body; the POST test, for example, records POST /ad 1 {"pos":7}.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The raw query keeps percent escapes, so %26 is recorded exactly as sent.
            String query = exchange.getRequestURI().getRawQuery();
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            // Every request gets 201 with body ok, the values the request test checks for.
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            // Recorded once answered, so that a test may stop the server as soon as it has read this.
            arrived.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + exchange.getRequestHeaders().getFirst("X-Test") + " " + body));
        });
        server.start();
        base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String next() throws InterruptedException {
        // Gives null after 10 seconds without a request, which then fails the comparison it feeds.
        return arrived.poll(10, TimeUnit.SECONDS);
    }

    private static String closedUrl() throws Exception {
        // Binds a free port and closes it on return, so the URL names a port where nothing listens
        // and connections are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort();
        }
    }

    /**
     * One ad whose click and conv URLs point at the server, conv holding __ACTION__, and one
     * type-1 track URL holding __TS__, so each report shows up as its own path.
     */
    private AdTemplateSsp template(String showUrl) {
        AdInfo adInfo = new AdInfo();
        adInfo.adBaseInfo.showUrl = showUrl;
        adInfo.adBaseInfo.clickUrl = base + "/click";
        adInfo.adBaseInfo.convUrl = base + "/conv?act=__ACTION__";
        AdInfo.AdTrackInfo track = new AdInfo.AdTrackInfo();
        track.type = 1;
        track.urls = Arrays.asList(base + "/track?ts=__TS__");
        adInfo.adTrackInfoList = Collections.singletonList(track);
        AdTemplateSsp template = new AdTemplateSsp();
        template.adInfoList.add(adInfo);
        return template;
    }

    @Test
    public void reportsGetTheActionsUrlThenItsTrackUrls() throws Exception {
        // %26 is an escaped & inside the show URL's own query, and the report must send it
        // unchanged.
        AdTemplateSsp template = template(base + "/show?a=1%262");
        JSONObject extData = new JSONObject().put("k", "v w");

        AdReporter.reportShowWithExtra(template, extData);
        // extData is appended as one more query parameter holding the URL-encoded JSON, after the
        // existing query; then the track URL follows with __TS__ replaced by digits.
        assertEquals("GET /show?a=1%262&extData=" + URLEncoder.encode(extData.toString(), "UTF-8"), next());
        assertTrue(next().matches("GET /track\\?ts=\\d+"));

        // A null template must not throw, and nothing from it reaches the server before the conv
        // request.
        AdReporter.reportShow(null);
        AdReporter.reportAction30(template);
        // Action 30 fills __ACTION__ in the conv URL.
        assertEquals("GET /conv?act=30", next());
        AdReporter.reportClick(template);
        assertEquals("GET /click", next());
    }

    @Test
    public void aReportWithNoAnswerStillHitsTheTrackUrls() throws Exception {
        // The show URL gets no answer, yet its track URL is still requested.
        AdReporter.reportShow(template(closedUrl() + "/show"));
        assertTrue(next().startsWith("GET /track?ts="));
    }

    @Test
    public void requestPostsItsBodyAndHandsOnTheAnswerOrNull() throws Exception {
        // The X-Test header of 1 appears in the recorded line, showing that headers are sent.
        NetworkRequestData data = new NetworkRequestData(base + "/ad", Collections.singletonMap("X-Test", "1"),
                "{\"pos\":7}", 7);
        // No headers and nothing listening: the callback must still run, with a null result.
        NetworkRequestData unanswered = new NetworkRequestData(closedUrl() + "/ad", null, "{}", 7);
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        // The test expects the answers in the order the tasks were started.
        for (NetworkRequestData request : Arrays.asList(data, unanswered)) {
            new RequestTask(new RequestTask.RequestSource() {
                @Override
                public RequestData get() {
                    return request;
                }
            }, new RequestTask.ResponseCallback() {
                @Override
                public void onResponse(RequestData request, ResponseBase result) {
                    answers.add(new Object[] {request, result});
                }
            }, false).execute();
        }

        assertEquals("POST /ad 1 {\"pos\":7}", next());
        // The answered request hands back its own RequestData with a ResponseBase holding the
        // server's 201 and body.
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertSame(data, answer[0]);
        assertEquals(201, ((ResponseBase) answer[1]).requestHttpCode);
        assertEquals("ok", ((ResponseBase) answer[1]).body);
        // A request that no server answers still reaches the callback, with no response.
        answer = answers.poll(10, TimeUnit.SECONDS);
        assertSame(unanswered, answer[0]);
        assertNull(answer[1]);
    }
}
