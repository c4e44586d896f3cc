/*
 * Collects captcha settings through chained setters that each return this, then applies them to a
 * DXCaptchaView in initInto. In debuggable builds only, initInto first warns when captchaJS does
 * not fit the view's SDK UI version. It then passes the appid, the map made by build, and a token
 * map built from PRIVATE_CLEAR_TOKEN plus extraTokenConfig. build writes only keys whose fields
 * are non-null, except isSaas, customStyle and customLanguage, which are always written. It merges
 * extraConfig last, so its entries override same-named keys.
 */
package dx.captcha.auto.test;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.dx.mobile.captcha.DXCaptchaView;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码配置 <br/>
 */
public class Profile {

    /**
     * Primitive, so it is false unless forSaas is called, and it is always written into the
     * config.
     */
    private boolean isSaas;
    private String apiServer;
    private String keyURL;
    private String appid;
    private String constID_js;
    private Integer de;
    private Boolean showVoice;
    private String captchaJS;
    private String ua_js;
    private String picCDN;

    /**
     * Merged last in build, so extra("language", "en") replaces the value set by language().
     */
    private Map<String,Object> extraConfig = new HashMap<String,Object>();
    /**
     * Copied into the token map after PRIVATE_CLEAR_TOKEN, so an entry with that key overrides its
     * "true".
     */
    private Map<String,String> extraTokenConfig = new HashMap<String,String>();
    /**
     * build puts these map instances themselves into the config rather than copies of them.
     */
    public final Map<String,Object> customStyle = new HashMap<String,Object>();
    
    public final Map<String,Object> customLanguage = new HashMap<String,Object>();
    private Boolean PRIVATE_CLEAR_TOKEN = false;

    /**
     * Defaults to "cn"; language(null) makes build leave the key out.
     */
    private String language = "cn";
    private String protocol = "https";
    
    
    /**
     * 额外配置 <br/>
     */
    public Profile extra(String key, Object value) {
        extraConfig.put(key, value);
        return this;
    }
    
    /**
     * 额外的Token参数配置
     */
    public Profile extraTokenOpt(String key, String value) {
        extraTokenConfig.put(key, value);
        return this;
    }
    
    /**
     * 设置语言
     */
    public Profile language(String lang) {
        language = lang;
        return this;
    }

    @Deprecated
    public Profile enable_PRIVATE_CLEAR_TOKEN() {
        this.PRIVATE_CLEAR_TOKEN = true;
        return this;
    }

    /**
     * 根据配置对象初始化View
     */
    public void initInto(DXCaptchaView target) {
        verifyCaptJS(target);
        
        DXCaptchaView.setAllowPrivacyList(0L);
        
        // appid is passed as stored, which is null if appid() was never called.
        target.init(this.appid);
        target.initConfig(build());

        HashMap<String, String> tokenConfig = new HashMap<String, String>();
        // Null-checked before unboxing, since the field is a Boolean.
        if (PRIVATE_CLEAR_TOKEN != null && PRIVATE_CLEAR_TOKEN) {
            tokenConfig.put("PRIVATE_CLEAR_TOKEN", "true");
        }
        tokenConfig.putAll(extraTokenConfig);
        target.initTokenConfig(tokenConfig);
    }
    
    private void verifyCaptJS(DXCaptchaView target) {
        // Without captchaJS there is nothing to check.
        if(null == captchaJS) return;
        
        int version = target.getSDKUIVersion();
        Context context = target.getContext();
        // Zero in non-debuggable builds, which then return without any toast.
        int debuggable = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
        
        if(0 == debuggable) return;
        
        // A V2 SDK warns when captchaJS looks versioned; for example, "static/v5/index.js" matches
        // the pattern. Versions 3 and 4 get no check.
        if(version == 2){
            if(captchaJS.matches(".*/v\\d+/index\\.js$")){
                Toast.makeText(context.getApplicationContext(),
                    "这是一个V2版本的SDK, 您传递了一个其他版本的captchaJS，请检查",
                    Toast.LENGTH_LONG).show();
            }
        }else if(version >= 5){
            // For version 5 this is "/v5/index.js": "lib/v5/index.js" passes, while
            // "lib/v4/index.js" shows the toast.
            String expected = "/v" + version + "/index.js";
            if(!captchaJS.endsWith(expected)){
                Toast.makeText(context.getApplicationContext(),
                    "您的captchaJS不是常见的" + expected + "结尾，请检查",
                    Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 根据当前配置生成一个Map
     */

    private HashMap<String, Object> build() {
        HashMap<String, Object> config = new HashMap<String, Object>();
        
        config.put("customLanguage", customLanguage);
        config.put("customStyle", customStyle);
        if(null != language){
            config.put("language", language);
        }
        config.put("isSaas", isSaas);
        if (null != apiServer) {
            config.put("apiServer", apiServer);
        }
        if (null != keyURL) {
            // The key URL is sent under both keyURL and constIDServer.
            config.put("keyURL", keyURL);
            config.put("constIDServer", keyURL);
        }
        if (null != constID_js) {
            config.put("constID_js", constID_js);
        }

        if (null != de) {
            config.put("de", de);
        }
        if (null != showVoice) {
            config.put("showVoice", showVoice);
        }
        if (null != captchaJS) {
            config.put("captchaJS", captchaJS);
        }
        if (null != ua_js) {
            config.put("ua_js", ua_js);
        }
        if (null != picCDN) {
            config.put("picCDN", picCDN);
        }

        config.putAll(extraConfig);
        return config;
    }

    public Profile apiServer(String apiServer) {
        this.apiServer = apiServer;
        return this;

    }

    public Profile appid(String appid) {
        this.appid = appid;
        return this;
    }

    /**
     * 定制版，isSaas为false
     */
    public Profile forCustomize() {
        this.isSaas = false;
        return this;
    }

    /**
     * SaaS版需要设置isSaas为true
     */
    public Profile forSaas() {
        this.isSaas = true;
        return this;
    }

    public Profile keyURL(String keyURL) {
        this.keyURL = keyURL;
        return this;
    }
    
    @Deprecated
    public Profile constIDServer(String keyURL) {
        // Stores into keyURL, the same as keyURL(), so whichever is called last wins.
        this.keyURL = keyURL;
        return this;
    }

    public Profile captchaJS(String captchaJS) {
        this.captchaJS = captchaJS;
        return this;
    }

    public Profile constID_js(String constID_js) {
        this.constID_js = constID_js;
        return this;
    }

    public Profile ua_js(String ua_js) {
        this.ua_js = ua_js;
        return this;
    }

    public Profile picCDN(String picCDN) {
        this.picCDN = picCDN;
        return this;
    }

    /**
     * 启用Voice按钮
     */
    public Profile enableVoiceButton() {
        this.showVoice = true;
        return this;
    }

    /**
     * 启用TalkBack模式
     */
    public Profile enableTalkBack(){
        // The only setter of de; while de is null, build omits it.
        this.de = 2;
        return this;
    }
    
}
