/*
 * Stand-in for RxHttp (not served): postForm(url) starts a form POST (RxHttpFormParam), get(url)
 * a GET, and asClass(type) makes the request with OkHttp on an io thread and parses the JSON answer
 * with Gson. A url without a scheme is taken relative to the domain the app sets.
 */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static String domain = "";

    private final String url;
    private final boolean post;
    final Map<String, String> params = new LinkedHashMap<>();

    RxHttp(String url, boolean post) {
        this.url = url.contains("://") ? url : domain + url;
        this.post = post;
    }

    public static void setDomain(String baseUrl) {
        domain = baseUrl;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, false);
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> execute(type)).subscribeOn(Schedulers.io());
    }

    private <T> T execute(Class<T> type) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach((key, value) -> form.add(key, value == null ? "" : value));
            request.post(form.build());
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return GSON.fromJson(response.body().string(), type);
        }
    }
}
