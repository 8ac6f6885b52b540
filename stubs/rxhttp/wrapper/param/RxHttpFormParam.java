/* Replacement for RxHttp's form request (see RxHttp): sends the fields as a form POST off the main thread. */
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public final class RxHttpFormParam {

    private final String url;

    private final List<String[]> fields = new ArrayList<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    public RxHttpFormParam add(String key, Object value) {
        fields.add(new String[]{key, value == null ? "" : String.valueOf(value)});
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(execute(), type)).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        HttpUrl httpUrl = RxHttp.resolve(url);
        FormBody.Builder body = new FormBody.Builder();
        for (String[] field : fields) {
            body.add(field[0], field[1]);
        }
        String cacheKey = RxHttpPlugins.cacheKey(httpUrl.toString(), fields);
        try (Response response = RxHttp.client.newCall(new Request.Builder().url(httpUrl).post(body.build()).build()).execute()) {
            // A non-2xx status throws a plain IOException here, not RxHttp's
            // HttpStatusCodeException, and the catch below then answers from the cache whenever
            // readCache gives non-null.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + httpUrl);
            }
            String text = response.body().string();
            if (RxHttp.debug) {
                Log.d("RxHttp", httpUrl + " -> " + text);
            }
            RxHttpPlugins.writeCache(cacheKey, text);
            return text;
        } catch (IOException e) {
            String cached = RxHttpPlugins.readCache(cacheKey);
            if (cached == null) {
                throw e;
            }
            return cached;
        }
    }
}
