/*
 * Static entry points that report one ad event for a template. Each method fixes a numeric action
 * type and may take a JSON extra. Every method goes through reportByTypeWithExtra, which drops a
 * null template and otherwise runs a ReportTask. That task's source builds a ReportUrlBuilder only
 * when the task runs. Types 1 and 2 go to the show and click URLs; every other type goes to the
 * conversion URL with the type number filled in.
 */
package com.kwad.sdk.protocol.report;

import android.support.annotation.Nullable;

import com.kwad.sdk.protocol.report.url.ReportUrlBuilder;
import com.kwad.sdk.protocol.model.AdTemplateBase;
import com.kwad.sdk.protocol.model.AdTemplateSsp;

import org.json.JSONObject;

public class AdReporter {
    public static void reportAction30(AdTemplateBase adTemplate) {
        // Passing null extra data means the builder appends no extData query.
        reportByTypeWithExtra(adTemplate, 30, null);
    }

    public static void reportAction30WithExtra(AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 30, extData);
    }

    public static void reportAction33(AdTemplateBase adTemplate) {
        reportByTypeWithExtra(adTemplate, 33, null);
    }

    public static void reportAction33WithExtra(AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 33, extData);
    }

    public static void reportAction34(AdTemplateBase adTemplate) {
        reportByTypeWithExtra(adTemplate, 34, null);
    }

    public static void reportAction34WithExtra(AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 34, extData);
    }

    public static void reportAction31(AdTemplateBase adTemplate) {
        // Routes through its WithExtra variant, which gives the same result as passing null
        // directly.
        reportAction31WithExtra(adTemplate, null);
    }

    public static void reportAction31WithExtra(AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 31, extData);
    }

    public static void reportAction35(AdTemplateBase adTemplate) {
        reportByTypeWithExtra(adTemplate, 35, null);
    }

    public static void reportAction35WithExtra(AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 35, extData);
    }

    public static void reportAction32(AdTemplateBase adTemplate) {
        reportByTypeWithExtra(adTemplate, 32, null);
    }

    /**
     * The template may be null here, in which case the call does nothing.
     */
    public static void reportAction399WithExtra(@Nullable AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 399, extData);
    }

    public static void reportAction399(@Nullable AdTemplateBase adTemplate) {
        reportAction399WithExtra(adTemplate, null);
    }

    public static void reportAction400WithExtra(@Nullable AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 400, extData);
    }

    public static void reportAction400(@Nullable AdTemplateBase adTemplate) {
        reportAction400WithExtra(adTemplate, null);
    }

    public static void reportAction320(@Nullable AdTemplateBase adTemplate) {
        // reportByType adds no extra data, so this sends only the bare conversion URL for 320 plus
        // any tracking URLs.
        reportByType(adTemplate, 320);
    }

    public static void reportAction321(@Nullable AdTemplateBase adTemplate) {
        reportByType(adTemplate, 321);
    }

    public static void reportAction50(@Nullable AdTemplateBase adTemplate) {
        reportByType(adTemplate, 50);
    }

    public static void reportAction51(@Nullable AdTemplateBase adTemplate) {
        reportByType(adTemplate, 51);
    }

    public static void reportAction52(@Nullable AdTemplateBase adTemplate) {
        reportByType(adTemplate, 52);
    }

    /**
     * Action type 2, which ReportUrlBuilder sends to the template's click URL.
     */
    public static void reportClick(AdTemplateBase adTemplate) {
        reportClickWithExtra(adTemplate, null);
    }

    /**
     * Public, so callers can report any action number; ReportUrlBuilder treats numbers other than
     * 1 and 2 as conversions.
     */
    public static void reportByType(@Nullable AdTemplateBase adTemplate, int actionType) {
        reportByTypeWithExtra(adTemplate, actionType, null);
    }

    /**
     * The builder is created inside the source's get, which ReportTask calls when the task runs
     * rather than here, so the cast and the URL lookup happen then.
     */
    private static void reportByTypeWithExtra(@Nullable AdTemplateBase adTemplate, int actionType, @Nullable JSONObject extData) {
        // A null template sends nothing and creates no task.
        if (adTemplate == null) {
            return;
        }
        new ReportTask(new ReportTask.ReportSource() {
            @Override
            public ReportUrlBuilder get() {
                // actionType and extData are captured by the anonymous class, so they must stay
                // effectively final.
                return new ReportUrlBuilder((AdTemplateSsp) adTemplate, actionType, extData);
            }
        }).execute();
    }

    public static void reportClickWithExtra(AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 2, extData);
    }

    /**
     * Action type 1, which ReportUrlBuilder sends to the template's show URL.
     */
    public static void reportShow(AdTemplateBase adTemplate) {
        reportShowWithExtra(adTemplate, null);
    }

    public static void reportShowWithExtra(AdTemplateBase adTemplate, @Nullable JSONObject extData) {
        reportByTypeWithExtra(adTemplate, 1, extData);
    }
}
