// Stand-in for RxHttp's form request (RxHttp is served by no registry here): posts the form with
// OkHttp off the main thread, parses the body with Gson and, in
// REQUEST_NETWORK_FAILED_READ_CACHE mode, answers from the last stored body when the request fails.
// Relative urls resolve against the system property rxhttp.domain (default http://localhost:8765/).
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpFormParam {
    private final String url;
    private final List<String[]> params = new ArrayList<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    public RxHttpFormParam add(String key, Object value) {
        if (value != null) {
            params.add(new String[]{key, value.toString()});
        }
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(execute(), type))
                .subscribeOn(Schedulers.io());
    }

    /** Posts the form and returns the body, or the stored body when the request fails. */
    private String execute() throws IOException {
        String fullUrl = resolveUrl();
        FormBody.Builder form = new FormBody.Builder();
        StringBuilder key = new StringBuilder(fullUrl);
        StringBuilder sent = new StringBuilder();
        for (String[] p : params) {
            form.add(p[0], p[1]);
            sent.append(sent.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
            if (!RxHttpPlugins.getExcludeCacheKeys().contains(p[0])) {
                key.append('&').append(p[0]).append('=').append(p[1]);
            }
        }
        RxHttp.log("--> POST " + fullUrl + "\n" + sent);
        File cacheFile = cacheFile(key.toString());
        String body;
        try (Response response = RxHttp.getClient().newCall(
                new Request.Builder().url(fullUrl).post(form.build()).build()).execute()) {
            body = response.body() != null ? response.body().string() : "";
            RxHttp.log("<-- " + response.code() + " " + fullUrl + "\n" + body);
            if (!response.isSuccessful()) {
                // RxHttp raises HttpStatusCodeException for a non-2xx code, but this stub throws a
                // plain IOException.
                throw new IOException("HTTP " + response.code() + " " + fullUrl);
            }
        } catch (IOException e) {
            if (cacheFile != null && cacheFile.isFile()) {
                RxHttp.log("<-- failed (" + e + "), answering from cache " + fullUrl);
                return new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8);
            }
            RxHttp.log("<-- failed " + fullUrl + ": " + e);
            throw e;
        }
        if (cacheFile != null) {
            store(cacheFile, body);
        }
        return body;
    }

    private String resolveUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        String domain = System.getProperty("rxhttp.domain", "http://localhost:8765/");
        if (domain.endsWith("/") && url.startsWith("/")) return domain + url.substring(1);
        if (!domain.endsWith("/") && !url.startsWith("/")) return domain + "/" + url;
        return domain + url;
    }

    /** One file per request key, named by the key's md5; null when no cache is set. */
    private static File cacheFile(String key) {
        if (RxHttpPlugins.getCacheMode() != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                || RxHttpPlugins.getCacheDir() == null) {
            return null;
        }
        return new File(RxHttpPlugins.getCacheDir(), ByteString.encodeUtf8(key).md5().hex());
    }

    /** Stores the body unless that would take the cache dir over its maximum size. */
    private static void store(File file, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        File dir = file.getParentFile();
        long used = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.equals(file)) used += f.length();
            }
        }
        if (used + bytes.length > RxHttpPlugins.getCacheMaxSize()) return;
        try {
            dir.mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            RxHttp.log("cache write failed: " + e);
        }
    }
}
