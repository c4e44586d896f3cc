/*
 * Runs the captcha login activity under Robolectric. The tests check what the page gets from the
 * default profile, report events through the view's bridge, and advance the main looper's clock to
 * watch the ten-second check log, throw or be cancelled.
 */
package dx.captcha.auto.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import com.dx.mobile.captcha.CaptchaPage;
import com.dx.mobile.captcha.DXCaptchaView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CaptchaLoginActivityTest {

    /**
     * True only for an INFO entry under the DXCaptcha tag whose message matches exactly. Entries
     * at other levels, or partial matches, don't count.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DXCaptcha")) {
            if (item.type == Log.INFO && item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadsTheDefaultProfileAndLogsTheReadyReportAfterTenSeconds() throws Exception {
        ActivityController<CaptchaLoginActivity> controller =
                Robolectric.buildActivity(CaptchaLoginActivity.class).setup();
        DXCaptchaView view = controller.get().mInlineCaptchaView;

        assertTrue(view.getSettings().getJavaScriptEnabled());
        // A null base URL shows the default profile sets no apiServer, since startToLoad uses the
        // config's apiServer as the base.
        assertNull(shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        JSONObject options = CaptchaPage.options(view);
        assertEquals("YOUR_APP_ID", options.getString("appId"));
        assertTrue(options.getJSONObject("config").getBoolean("isSaas"));
        assertEquals("true", options.getJSONObject("tokenConfig").getString("PRIVATE_CLEAR_TOKEN"));
        assertEquals(0L, options.getLong("allowPrivacyList"));

        CaptchaPage.report(view, "DXCAPTCHA_AFTER_READY", "{\"sid\":\"1\"}");
        assertTrue(logged("event DXCAPTCHA_AFTER_READY"));
        // Idling 9 s and then 1 s more pins the delay: the check hasn't run at 9 s and has run by
        // 10 s.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(logged("CAPTCHA_AFTER_READY called"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(logged("CAPTCHA_AFTER_READY called"));

        controller.destroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void withoutAReadyReportTheTenSecondCheckThrows() throws Exception {
        DXCaptchaView view = Robolectric.buildActivity(CaptchaLoginActivity.class).setup().get().mInlineCaptchaView;

        // Neither an unknown name nor data that is no JSON object reaches the listener.
        CaptchaPage.report(view, "NO_SUCH_EVENT", "{}");
        // The first report matches no DXCaptchaEvent. The second matches, but its data fails to
        // parse, so onEvent returns before reaching the listener.
        CaptchaPage.report(view, "DXCAPTCHA_AFTER_READY", "not json");
        assertTrue(ShadowLog.getLogsForTag("DXCaptcha").isEmpty());

        // With no ready event, the pending check runs at 10 s and throws on the main looper, and
        // idleMainLooper passes the exception out.
        RuntimeException crash = assertThrows(RuntimeException.class,
                () -> ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS));
        assertEquals("CAPTCHA_AFTER_READY not called in 10 second", crash.getMessage());
    }

    @Test
    public void leavingBeforeTheTenSecondCheckCancelsIt() {
        Robolectric.buildActivity(CaptchaLoginActivity.class).setup().destroy();

        // Had destroy left the check pending, idling 10 s would throw as in the previous test.
        // Getting past this line at all shows it was cancelled.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(logged("CAPTCHA_AFTER_READY called"));
    }
}
