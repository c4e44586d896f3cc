package com.dx.mobile.captcha;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the captcha page's part, as Robolectric's WebView runs no script.
 */
public class CaptchaPage {

    public static String html(DXCaptchaView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** The JSON object that the page hands to the captcha script. */
    public static JSONObject options(DXCaptchaView view) throws Exception {
        Matcher matcher = Pattern.compile("DXCaptchaOptions = (\\{.*\\});").matcher(html(view));
        if (!matcher.find()) {
            throw new AssertionError("no options in the page: " + html(view));
        }
        return new JSONObject(matcher.group(1));
    }

    /** Reports an event through the view's JavaScript bridge, as the captcha script does. */
    public static void report(DXCaptchaView view, String name, String data) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface(DXCaptchaView.BRIDGE);
        Method onEvent = bridge.getClass().getMethod("onEvent", String.class, String.class);
        onEvent.setAccessible(true);
        onEvent.invoke(bridge, name, data);
    }
}
