/*
 * Checks how Profile's builder calls become the options the captcha page receives, and when the
 * captchaJS check shows a toast. Each case builds a fresh DXCaptchaView on the application context
 * and lets the profile initialise it. It then loads with a listener that ignores events and reads
 * the result back from the page or from Robolectric's toast record.
 */
package dx.captcha.auto.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dx.mobile.captcha.CaptchaPage;
import com.dx.mobile.captcha.DXCaptchaView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static DXCaptchaView load(Profile profile) {
        DXCaptchaView view = new DXCaptchaView(RuntimeEnvironment.getApplication(), null);
        profile.initInto(view);
        view.startToLoad((webView, event, map) -> { });
        return view;
    }

    @Test
    public void everyOptionReachesThePageAndLaterEntriesWin() throws Exception {
        // Several options are set twice in a row, so each pair checks which call takes effect; the
        // assertions expect the later one to win.
        DXCaptchaView view = load(new Profile().forSaas().forCustomize()
                .appid("app-1")
                .apiServer("https://api.example")
                .constIDServer("https://old.example").keyURL("https://key.example")
                .constID_js("https://cdn.example/const.js")
                .ua_js("https://cdn.example/ua.js")
                .picCDN("https://pic.example")
                .captchaJS("https://cdn.example/v5/index.js")
                .enableVoiceButton()
                .enableTalkBack()
                .language(null)
                .extra("picCDN", "https://other.example")
                .enable_PRIVATE_CLEAR_TOKEN()
                .extraTokenOpt("PRIVATE_CLEAR_TOKEN", "false")
                .extraTokenOpt("scene", "login"));

        JSONObject options = CaptchaPage.options(view);
        JSONObject config = options.getJSONObject("config");
        assertEquals("app-1", options.getString("appId"));
        assertEquals(0L, options.getLong("allowPrivacyList"));
        // forCustomize, called after forSaas, leaves isSaas false.
        assertFalse(config.getBoolean("isSaas"));
        assertEquals("https://api.example", config.getString("apiServer"));
        // startToLoad also passes the config's apiServer as the page's base URL.
        assertEquals("https://api.example", shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("https://key.example", config.getString("keyURL"));
        // keyURL came after constIDServer, yet constIDServer holds the key URL, so keyURL sets
        // both entries.
        assertEquals("https://key.example", config.getString("constIDServer"));
        assertEquals("https://cdn.example/const.js", config.getString("constID_js"));
        assertEquals("https://cdn.example/ua.js", config.getString("ua_js"));
        // The raw extra("picCDN", ...) entry, set after picCDN(...), replaces it.
        assertEquals("https://other.example", config.getString("picCDN"));
        assertEquals("https://cdn.example/v5/index.js", config.getString("captchaJS"));
        assertTrue(config.getBoolean("showVoice"));
        // enableTalkBack appears in the config as de = 2, just as enableVoiceButton appears as
        // showVoice.
        assertEquals(2, config.getInt("de"));
        // language(null) is expected to leave no language key at all.
        assertFalse(config.has("language"));
        assertEquals(0, config.getJSONObject("customStyle").length());
        assertEquals(0, config.getJSONObject("customLanguage").length());
        // extraTokenOpt, called after enable_PRIVATE_CLEAR_TOKEN, overrides that entry's "true"
        // with "false".
        assertEquals("false", options.getJSONObject("tokenConfig").getString("PRIVATE_CLEAR_TOKEN"));
        assertEquals("login", options.getJSONObject("tokenConfig").getString("scene"));
    }

    @Test
    public void captchaJsCheckToastsOnlyInDebuggableBuildsForAnUnexpectedPath() {
        Context context = RuntimeEnvironment.getApplication();
        load(new Profile().captchaJS("https://cdn.example/v4/index.js"));
        // The app info isn't debuggable yet, so even a path not ending in /v5/index.js shows no
        // toast.
        assertNull(ShadowToast.getLatestToast());

        // The check reads this flag when a profile loads, so setting it here affects every later
        // load in this test.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        load(new Profile().captchaJS("https://cdn.example/v5/index.js"));
        // No toast has been shown so far, so a null here shows that a /v5/index.js path passes the
        // check.
        assertNull(ShadowToast.getLatestToast());

        load(new Profile().captchaJS("https://cdn.example/v4/index.js"));
        // The same v4 path that showed nothing before now gives the warning toast, since the build
        // counts as debuggable.
        assertEquals("您的captchaJS不是常见的/v5/index.js结尾，请检查", ShadowToast.getTextOfLatestToast());
    }
}
