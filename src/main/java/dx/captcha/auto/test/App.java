/*
 * At process start, passes the app's private files directory to Tls12Patch.tls12Patch before
 * components run.
 */
package dx.captcha.auto.test;

import android.app.Application;

import com.security.mobile.util.tls12patch.Tls12Patch;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Tls12Patch.tls12Patch(getFilesDir());
    }
}
