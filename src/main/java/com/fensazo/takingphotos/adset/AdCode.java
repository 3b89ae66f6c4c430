package com.fensazo.takingphotos.adset;

/** Ad slot ids of the result and translation screens (their slots are kept hidden). */
public class AdCode {
    public static String getDiscernResultActivityId() {
        return "discern_result_banner";
    }

    public static String getTranslationActivityId() {
        return "translation_banner";
    }
}
