package com.dx.mobile.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The inline V5 captcha: a WebView that loads the captcha page with the configuration it was given
 * and hands each event the captcha script reports to a DXCaptchaListener. The captcha script and
 * its server are the hosted captcha service; this view only hosts them.
 * <p>
 * Written for this project in place of the captcha SDK's view, which no registry serves.
 */
public class DXCaptchaView extends WebView {

    /**
     * The name under which the captcha script finds the bridge:
     * {@code DXCaptchaBridge.onEvent(name, JSON.stringify(data))}.
     */
    static final String BRIDGE = "DXCaptchaBridge";

    private static long allowPrivacyList;

    private String appId;
    private Map<String, Object> config = new HashMap<String, Object>();
    private Map<String, String> tokenConfig = new HashMap<String, String>();

    public DXCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One value for every view; each view that loads afterwards hands it to its page.
     */
    public static void setAllowPrivacyList(long privacyList) {
        allowPrivacyList = privacyList;
    }

    public void init(String appId) {
        this.appId = appId;
    }

    public void initConfig(Map<String, Object> config) {
        this.config = config;
    }

    public void initTokenConfig(Map<String, String> tokenConfig) {
        this.tokenConfig = tokenConfig;
    }

    public int getSDKUIVersion() {
        return 5;
    }

    /**
     * Loads the captcha page, which carries the whole configuration as one JSON object and loads
     * the config's captchaJS script when one is set, from the config's apiServer when one is set.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void startToLoad(DXCaptchaListener listener) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(listener), BRIDGE);

        Map<String, Object> options = new HashMap<String, Object>();
        options.put("config", config);
        options.put("appId", appId);
        options.put("tokenConfig", tokenConfig);
        options.put("allowPrivacyList", allowPrivacyList);
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n"
                + "<div id=\"dx-captcha\"></div>\n<script>\n"
                + "window.DXCaptchaOptions = " + new JSONObject(options) + ";\n"
                + "if (DXCaptchaOptions.config.captchaJS) {\n"
                + "  var script = document.createElement('script');\n"
                + "  script.src = DXCaptchaOptions.config.captchaJS;\n"
                + "  document.head.appendChild(script);\n"
                + "}\n</script>\n</body></html>\n";
        Object apiServer = config.get("apiServer");
        loadDataWithBaseURL(apiServer == null ? null : apiServer.toString(), page, "text/html", "UTF-8", null);
    }

    private class Bridge {

        private final DXCaptchaListener listener;

        Bridge(DXCaptchaListener listener) {
            this.listener = listener;
        }

        /**
         * Hands the event of that name, with its data as a Map, to the listener; a name that is no
         * DXCaptchaEvent, or data that is no JSON object, is ignored.
         */
        @JavascriptInterface
        public void onEvent(String name, String data) {
            for (DXCaptchaEvent event : DXCaptchaEvent.values()) {
                if (event.name().equals(name)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    try {
                        JSONObject json = new JSONObject(data);
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            map.put(key, json.get(key));
                        }
                    } catch (JSONException e) {
                        return;
                    }
                    listener.handleEvent(DXCaptchaView.this, event, map);
                }
            }
        }
    }
}
