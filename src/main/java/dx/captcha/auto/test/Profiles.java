package dx.captcha.auto.test;

/**
 * 管理验证码的配置
 */
public class Profiles {

    /**
     * Built once when the class loads, before the first getDefaultProfile call.
     */
    static Profile defaultProfile;

    /**
     * 切换配置
     */
    static {

        // 默认初始化V5 SaaS 版示例
        defaultProfile = new Profile().forSaas()
                // SaaS 版 appid
                .appid("YOUR_APP_ID")
                // 启用 PRIVATE_CLEAR_TOKEN，默认不启用
                .enable_PRIVATE_CLEAR_TOKEN();

    }



    /**
     * Returns one shared instance; changes made through it reach every caller.
     */
    public static Profile getDefaultProfile() {
        return defaultProfile;
    }

}
