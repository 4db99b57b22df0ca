/*
 * Sends requests over HttpURLConnection and reads their answers in two steps. send opens the
 * connection, sets the method and headers, writes a body as UTF-8 when one is given, and waits for
 * the status code; any IOException makes it return null. parseResponse then reads the status and
 * the whole body and disconnects a non-null connection in every case, so each connection is parsed
 * once.
 */
package com.kwad.sdk.export.proxy;

import com.kwad.sdk.export.network.ResponseBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends the SDK's HTTP requests. doGet and doPost return the connection once the server has
 * answered, or null when no answer came; parseResponse reads that answer.
 */
public class AdHttpProxy {
    public HttpURLConnection doGet(String url, Map<String, String> headers) {
        return send("GET", url, headers, null);
    }

    public HttpURLConnection doPost(String url, Map<String, String> headers, String body) {
        return send("POST", url, headers, body);
    }

    private HttpURLConnection send(String method, String url, Map<String, String> headers, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Null headers just means no extra request properties.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // Output has to be enabled before getOutputStream; doGet passes no body, so a GET
                // never opens an output stream.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Asking for the code sends the request and waits for the answer.
            connection.getResponseCode();
            return connection;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ResponseBase parseResponse(HttpURLConnection connection) {
        if (connection == null) {
            return null;
        }
        try {
            ResponseBase response = new ResponseBase();
            response.requestHttpCode = connection.getResponseCode();
            // Codes below 400 read the normal stream and 400 and up read getErrorStream, which can
            // be null and then leaves the body empty. Example: 201 reads getInputStream, 404 reads
            // the error stream.
            InputStream in = response.requestHttpCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int read; (read = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, read);
                    }
                }
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two reads still decodes whole.
            response.body = body.toString("UTF-8");
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure, so the connection is closed whichever way the method
            // ends.
            connection.disconnect();
        }
    }
}
