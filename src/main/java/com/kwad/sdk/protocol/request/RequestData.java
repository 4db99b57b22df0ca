package com.kwad.sdk.protocol.request;

/**
 * What a RequestTask's source builds for it to send.
 */
public interface RequestData {
}
