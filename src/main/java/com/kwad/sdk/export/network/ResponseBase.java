package com.kwad.sdk.export.network;

/**
 * What the server answered: the HTTP status code and the body.
 */
public class ResponseBase {
    public int requestHttpCode;
    /**
     * For codes of 400 and up this is the error body; it is empty when the server sent none.
     */
    public String body;
}
