package com.kwad.sdk.protocol.model;

/**
 * The common type of the ad templates that the reporter takes.
 */
public class AdTemplateBase {
}
