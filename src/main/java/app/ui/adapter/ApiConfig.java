/*
 * Holds the base URLs that requests use, as mutable static fields filled when the class first
 * loads. The static block and reloadUrls choose one of three URL sets. When useServerEnv is true,
 * the stored server environment picks the HK or SANDBOX set, and any other value falls back to the
 * sandbox set. Otherwise the fixed default set is used. Both paths then call useApiSetting, which
 * lets the virgo.api system property replace each URL's scheme and host and copies the results
 * into the alias fields.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.ServerEnvEnum;

public class ApiConfig {

    /**
     * Read only by the static block and reloadUrls; since the static block runs once at class
     * load, changing this flag affects the URLs only after reloadUrls is called.
     */
    public static boolean useServerEnv = false;//是否使用服务器环境切换功能

    public static final Long appId = 0L;

    public static String baseDomain = "https://service.example" ;

    public static String apiBaseUrl ;      //接口站点,根据服务器环境判断
    public static String innerApiUrl ;     //内部接口,根据服务器环境判断
    public static String shopUrl ;         //商铺页面地址,根据服务器环境判断
    public static String shopUrlEn ;       //商铺页面地址(英文版),根据服务器环境判断
    public static String msgIdKey ;
    /**
     * Assigned only in useApiSetting, from apiBaseUrl and innerApiUrl after host rewriting, so
     * assigning apiBaseUrl directly leaves these aliases stale.
     */
    public static String API_HOST, TOKEN_API_HOST, innerCurrentApiUrl, upgradeApiUrl; // named by some requests

    static{

        if(useServerEnv){
            // Reads the stored environment during class initialisation, so AppPreferences must be
            // usable before ApiConfig is first referenced.
            int env = AppPreferences.getInstance().getServerEnv() ;

            switch(ServerEnvEnum.getEnv(env)){
                case HK : {
                    apiBaseUrl = "https://hk-apis.service.example" ;
                    innerApiUrl = "https://hk-inner-api.service.example" ;
                    shopUrl = "https://hk-inner-api.service.example/shop.html" ;
                    shopUrlEn = "https://hk-inner-api.service.example/shopEn.html" ;
                    break ;
                }
                case SANDBOX:{
                    apiBaseUrl = "https://sd-apis.service.example" ;
                    innerApiUrl = "https://sd-inner-api.service.example" ;
                    shopUrl = "https://sd-inner-api.service.example/shop.html" ;
                    shopUrlEn = "https://sd-inner-api.service.example/shopEn.html" ;
                    break ;
                }
                // Any environment other than HK and SANDBOX gets the same URLs as the SANDBOX
                // case.
                default:{

                    apiBaseUrl = "https://sd-apis.service.example" ;
                    innerApiUrl = "https://sd-inner-api.service.example" ;
                    shopUrl = "https://sd-inner-api.service.example/shop.html" ;
                    shopUrlEn = "https://sd-inner-api.service.example/shopEn.html" ;

                }//end of default
            }//end of switch

        }else{
            apiBaseUrl = "https://apis.service.example" ;
            innerApiUrl = "https://inner-api.service.example" ;
            shopUrl = "https://pay.service.example/shop.html" ;
            shopUrlEn = "https://pay.service.example/shopEn.html" ;
        }//end if else

        msgIdKey = "msg_id";
        // Must come after the four URLs are assigned, because host() rewrites them in place and
        // the aliases are copied from the rewritten values.
        useApiSetting();
    }

    /** The system property virgo.api (a stand-in backend's base URL), or null when it is not set. */
    public static String api() {
        return System.getProperty("virgo.api");
    }

    /** The given URL, with its scheme and host replaced by virgo.api when that is set. */
    public static String host(String url) {
        // The pattern matches a leading lowercase scheme, "://" and everything up to the first
        // slash, so only the scheme and host (with any port) are replaced and the path is kept. A
        // shop URL keeps its /shop.html path under the new host. A URL whose scheme has uppercase
        // letters does not match and is returned unchanged.
        return api() == null ? url : url.replaceFirst("^[a-z]+://[^/]+", api());
    }

    private static void useApiSetting() {
        apiBaseUrl = host(apiBaseUrl); innerApiUrl = host(innerApiUrl); shopUrl = host(shopUrl); shopUrlEn = host(shopUrlEn);
        // The chained assignment gives TOKEN_API_HOST, innerCurrentApiUrl and upgradeApiUrl the
        // same rewritten inner URL.
        API_HOST = apiBaseUrl; TOKEN_API_HOST = innerCurrentApiUrl = upgradeApiUrl = innerApiUrl;
    }


    /**
     * Repeats the static block's choice from scratch; call it after changing useServerEnv or the
     * stored environment. Because the literals are reassigned before host() runs, repeated calls
     * never apply the override twice.
     */
    public static void reloadUrls(){

        if(useServerEnv){
            int env = AppPreferences.getInstance().getServerEnv() ;

            switch(ServerEnvEnum.getEnv(env)){
                case HK : {
                    apiBaseUrl = "https://hk-apis.service.example" ;
                    innerApiUrl = "https://hk-inner-api.service.example" ;
                    shopUrl = "https://hk-inner-api.service.example/shop.html" ;
                    shopUrlEn = "https://hk-inner-api.service.example/shopEn.html" ;
                    break ;
                }
                case SANDBOX:{
                    apiBaseUrl = "https://sd-apis.service.example" ;
                    innerApiUrl = "https://sd-inner-api.service.example" ;
                    shopUrl = "https://sd-inner-api.service.example/shop.html" ;
                    shopUrlEn = "https://sd-inner-api.service.example/shopEn.html" ;
                    break ;
                }
                default:{
                    apiBaseUrl = "https://sd-apis.service.example" ;
                    innerApiUrl = "https://sd-inner-api.service.example" ;
                    shopUrl = "https://sd-inner-api.service.example/shop.html" ;
                    shopUrlEn = "https://sd-inner-api.service.example/shopEn.html" ;
                }//end of default
            }//end of switch
        }else{
            apiBaseUrl = "https://apis.service.example" ;
            innerApiUrl = "https://inner-api.service.example" ;
            shopUrl = "https://pay.service.example/shop.html" ;
            shopUrlEn = "https://pay.service.example/shopEn.html" ;
        }//end if else
        useApiSetting();
    }

}
