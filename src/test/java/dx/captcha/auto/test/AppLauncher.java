package dx.captcha.auto.test;

import com.dx.mobile.captcha.CaptchaPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would (App from the manifest, then the launcher activity), plays the
 * captcha page's ready report, lets the 10 s check run and destroys the activity; the app's log
 * goes to standard output. Not named like a test, so only -Dtest=AppLauncher runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<CaptchaLoginActivity> controller =
                Robolectric.buildActivity(CaptchaLoginActivity.class).setup();
        System.out.println("Captcha page:\n" + CaptchaPage.html(controller.get().mInlineCaptchaView));
        CaptchaPage.report(controller.get().mInlineCaptchaView, "DXCAPTCHA_AFTER_READY", "{}");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        controller.destroy();
    }
}
