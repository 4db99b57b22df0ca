package com.kwad.sdk.protocol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A template with its ad infos; reports use the first one.
 */
public class AdTemplateSsp extends AdTemplateBase {
    public List<AdInfo> adInfoList = new ArrayList<>();

    public AdInfo getDefaultAdInfo() {
        // Throws when the list is empty; there is no fallback ad info.
        return adInfoList.get(0);
    }
}
