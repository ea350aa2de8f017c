/*
 * Reads BLE authorization rules and manufacturer-identification regexes from XML with a pull
 * parser. parseAuthRules reads a file path, or the bundled asset when the path is empty or names
 * no existing file. It turns each Rule element, with its nested model and name text, into an
 * AuthInfo. parseManufacturerIdentify reads only the asset and maps each Rule's regex to its
 * manufacturer ID. Both methods log any exception, then return whatever was collected up to that
 * point, so a malformed file yields a partial or empty result rather than an error.
 */
package com.vivo.iotserver.util;

import android.text.TextUtils;

import com.vivo.iot.iotservice.entity.AuthInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AuthRuleParser {
    /**
     * Rules are built one at a time: a Rule start tag creates a fresh AuthInfo, model and name
     * children fill it, and the matching end tag adds it to the list.
     */
    public static ArrayList<AuthInfo> parseAuthRules(String authPath) {

        ArrayList<AuthInfo> ruleInfoList = new ArrayList<AuthInfo>();
        InputStream in = null;
        InputStreamReader stringReader = null;

        try {

            if (TextUtils.isEmpty(authPath)) {
                in = PluginConfig.application.getAssets().open("ble_auth_rule.xml");
            } else {
                File file = new File(authPath);
                // A non-empty path to a missing file is not treated as an error; the bundled rules
                // are read instead.
                if (file.exists()) {
                    in = new FileInputStream(file);
                } else {
                    in = PluginConfig.application.getAssets().open("ble_auth_rule.xml");
                }
            }

            stringReader = new InputStreamReader(in, "UTF-8");

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(stringReader);

            // Holds the rule currently open; it is null outside a Rule element, so model or name
            // tags found there are ignored.
            AuthInfo ruleInfo = null;
            int eventType = xpp.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = xpp.getName();
                    if (TextUtils.equals("Rule", name)) {
                        String manufacturerId = getAttributeOrEmpty(xpp, "manufacturerId");
                        String authUUID = getAttributeOrEmpty(xpp, "authuuid");
                        String ruleRegex = getAttributeOrEmpty(xpp, "regex");

                        ruleInfo = new AuthInfo();
                        ruleInfo.setManufacturerId(manufacturerId);
                        ruleInfo.setRegex(ruleRegex);
                        ruleInfo.setAuthUuid(authUUID);
                    }
                    if (TextUtils.equals("model", name)) {
                        // The text is read from whatever event follows the start tag, so it holds
                        // the element's content only when text comes directly after the tag; the
                        // outer loop's next() then moves past that event.
                        xpp.next();
                        if (ruleInfo != null) {
                            ruleInfo.setModel(xpp.getText());
                        }
                    }
                    if (TextUtils.equals("name", name)) {
                        xpp.next();
                        if (ruleInfo != null) {
                            ruleInfo.setName(xpp.getText());
                        }
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    name = xpp.getName();
                    // A Rule end tag with no open rule adds nothing, and the committed rule is
                    // cleared so it cannot be added twice.
                    if (TextUtils.equals("Rule", name)) {
                        if (ruleInfo != null) {
                            ruleInfoList.add(ruleInfo);
                            ruleInfo = null;
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            IotLog.logException("RuleFilelParser", "[parseAuthRule] ex:", e);
        } finally {
            // Closing in finally releases the stream on both the normal path and the exception
            // path.
            CursorUtils.closeQuietly(in);
            CursorUtils.closeQuietly(stringReader);
        }
        return ruleInfoList;
    }


    public static HashMap<String, String> parseManufacturerIdentify() {
        HashMap<String, String> regexMap = new HashMap<>();
        InputStream in = null;
        InputStreamReader stringReader = null;

        try {
            in = PluginConfig.application.getAssets().open("manufacturer_identify.xml");
            stringReader = new InputStreamReader(in, "UTF-8");

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(stringReader);

            int eventType = xpp.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = xpp.getName();
                    if (TextUtils.equals("Rule", name)) {
                        String manufacturerId = getAttributeOrEmpty(xpp, "manufacturerId");
                        String ruleRegex = getAttributeOrEmpty(xpp, "regex");
                        // Keyed by regex, so two rules with the same regex keep only the last
                        // manufacturer ID read, while one manufacturer may appear under several
                        // regexes.
                        regexMap.put(ruleRegex, manufacturerId);
                    }

                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            IotLog.logException("RuleFilelParser", "[parseAuthRule] ex:", e);
        } finally {
            CursorUtils.closeQuietly(in);
            CursorUtils.closeQuietly(stringReader);
        }
        return regexMap;
    }

    /**
     * Returns "" only when the parser itself is null; for an absent attribute it returns what
     * getAttributeValue gives, which is null, so AuthInfo fields and map entries can end up null.
     */
    private static String getAttributeOrEmpty(XmlPullParser parser, String name) {
        if (parser == null) {
            return "";
        }
        return parser.getAttributeValue(null, name);
    }

}
