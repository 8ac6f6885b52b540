/*
 * Replacement for RxHttp (rxhttp, not served; its RxHttp class is generated anyway): form posts through
 * OkHttp, answered as an Observable of the class asked for (Gson). Relative urls resolve against the
 * system property app.baseUrl, else against ApiConfig.baseUrl with its host set to this machine (127.0.0.1).
 */
package rxhttp.wrapper.param;

import com.velsafen.change.icon.entity.ApiConfig;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class RxHttp {

    static OkHttpClient client = new OkHttpClient();

    static boolean debug;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    static HttpUrl resolve(String url) {
        String base = System.getProperty("app.baseUrl");
        HttpUrl baseUrl = base != null ? HttpUrl.get(base) : HttpUrl.get(ApiConfig.baseUrl).newBuilder().host("127.0.0.1").build();
        return baseUrl.resolve(url);
    }
}
