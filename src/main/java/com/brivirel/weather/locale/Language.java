/*
 * Maps the app's supported languages to the numeric ids an API uses and to their language code and
 * locale tag, falling back to UNKNOWN for ids not listed.
 */
package com.brivirel.weather.locale;

public enum Language {

    /**
     * Constants aren't in apiId order; lookups scan every value.
     */
    EN(1, "en"),
    ES(2, "es"),
    IT(8, "it"),
    DE(9, "de"),
    RU(25, "ru"),
    JA(29, "ja"),
    FR(3, "fr"),
    TR(31, "tr"),
    KO(30, "ko"),
    /**
     * Only the two Chinese variants pass a separate locale tag; the others reuse the language
     * code.
     */
    ZH_CN(13, "zh_CN", "zh-cn"),
    ZH_TW(14, "zh_TW", "zh-tw"),
    TH(47, "th"),
    PT(5, "pt"),
    UNKNOWN(-1, "unknown");

    public final int apiId;
    public final String languageCode;
    public final String localeTag;

    Language(int apiId, String languageCode) {
        this(apiId, languageCode, languageCode);
    }

    Language(int apiId, String languageCode, String localeTag) {
        this.apiId = apiId;
        this.languageCode = languageCode;
        this.localeTag = localeTag;
    }

    /**
     * Linear search over values(); for example 13 gives ZH_CN, while 4 gives UNKNOWN.
     */
    public static Language fromId(int id) {
        for (Language language : values()) {
            if (language.apiId == id) {
                return language;
            }
        }
        return UNKNOWN;
    }

    @Override
    public final String toString() {
        return languageCode;
    }
}
