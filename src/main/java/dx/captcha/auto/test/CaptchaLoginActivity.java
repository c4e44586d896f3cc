/*
 * Shows an inline captcha view configured by the default Profile and watches for its ready event
 * as a startup check. The listener given to startToLoad logs every event and sets afterReadyCalled
 * when DXCAPTCHA_AFTER_READY arrives. A CHECK_READY message posted for ten seconds later reads
 * that flag on the main thread. If the flag is still false, it throws and crashes the app.
 * onDestroy removes that message, so a closed activity never fails the check.
 */
package dx.captcha.auto.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.dx.mobile.captcha.DXCaptchaEvent;
import com.dx.mobile.captcha.DXCaptchaListener;
import com.dx.mobile.captcha.DXCaptchaView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个V5的SaaS版验证码示例 <br/>
 */
public class CaptchaLoginActivity extends Activity {

    private static final String TAG = "DXCaptcha";

    DXCaptchaView mInlineCaptchaView;

    /**
     * Written by the listener and read by the handler; it is atomic so the write is seen whichever
     * thread delivers captcha events.
     */
    AtomicBoolean afterReadyCalled = new AtomicBoolean(false);

    final static int CHECK_READY = 1;

    /**
     * Bound to the main looper, so the exception below is thrown on the UI thread and ends the
     * process.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CHECK_READY:
                    if(!afterReadyCalled.get()) {
                        throw new RuntimeException("CAPTCHA_AFTER_READY not called in 10 second");
                    }else{
                        Log.i(TAG, "CAPTCHA_AFTER_READY called");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha_login_v5);

        // 嵌入在页面中的验证码
        mInlineCaptchaView = findViewById(R.id.dxVCodeView);
        Profiles.getDefaultProfile().initInto(mInlineCaptchaView);
        mInlineCaptchaView.startToLoad(new DXCaptchaListener(){
            @Override
            public void handleEvent(WebView webView, DXCaptchaEvent dxCaptchaEvent, Map map) {
                Log.i(TAG, "event "+dxCaptchaEvent);
                if(DXCaptchaEvent.DXCAPTCHA_AFTER_READY == dxCaptchaEvent){
                    afterReadyCalled.set(true);
                }
            }
        });
        // 10秒后检查DXCAPTCHA_AFTER_READY是否已回调
        handler.sendEmptyMessageDelayed(CHECK_READY,10000);

    }

    @Override
    public void onDestroy() {
        // Cancels the pending ready check and releases the captcha view before the activity
        // itself is torn down.
        handler.removeMessages(CHECK_READY);
        mInlineCaptchaView.destroy();
        super.onDestroy();
    }
}
