package com.dx.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

/**
 * Receives each event that the captcha page reports, with the event's data.
 * <p>
 * Written for this project in place of the captcha SDK's listener, which no registry serves.
 */
public interface DXCaptchaListener {
    void handleEvent(WebView webView, DXCaptchaEvent event, Map map);
}
