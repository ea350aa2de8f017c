/*
 * Builds a documentation page link by appending a language, a device model and a numeric type as
 * query parameters to one fixed page address. buildDocUrl first passes the model through
 * normalizeModel, which maps two known model strings to shorter constants and returns any other
 * model unchanged.
 */
package com.zenverex.sdk.docs;

public class DocUrlBuilder {

    private static final String DOC_URL = "http://docs.example/single.html";
    private static final String TEST_API_URL = "https://iot-test.example/api/v1/vendor/single";
    private static final String PROD_API_URL = "https://iot-peripheral.example/api/v1/vendor/single";

    /**
     * These are values for the type argument of buildDocUrl, which appends the int as decimal text
     * with no range check.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;

    public static final String MODEL_GP2031 = "GP2031";
    public static final String MODEL_IGP2031 = "IGP2031";

    /**
     * Only the model is encoded. lang is appended as given, so it must already be safe to use
     * inside a query string.
     */
    public static String buildDocUrl(String lang, String model, int type) {
        // The model is encoded for the query. A null model throws in normalizeModel.
        return DOC_URL + "?lang=" + lang + "&device=" + android.net.Uri.encode(normalizeModel(model)) + "&platform=vivogamepad&type=" + type;
    }

    /**
     * Matching is exact and case-sensitive. A model equal to the first case label becomes
     * MODEL_GP2031 and the second becomes MODEL_IGP2031. Anything else, including an already short
     * name, is returned as given.
     */
    private static String normalizeModel(String model) {
        String normalizedModel = model;
        switch (model) {
            case "vivo_GP2031":
                normalizedModel = MODEL_GP2031;
                break;
            case "iQOO_iGP2031":
                normalizedModel = MODEL_IGP2031;
                break;
            default:
                break;
        }
        return normalizedModel;
    }

}
