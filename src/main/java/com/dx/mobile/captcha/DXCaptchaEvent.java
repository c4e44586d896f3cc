package com.dx.mobile.captcha;

/**
 * The events that the captcha page reports, by name, through the view's JavaScript bridge.
 * <p>
 * Written for this project in place of the captcha SDK's event type, which no registry serves.
 */
public enum DXCaptchaEvent {
    DXCAPTCHA_AFTER_READY
}
