// Stand-in for the RxHttp class that RxHttp's annotation processor generates for an app; the
// library is served by no registry here. Holds the OkHttp client and debug flag and starts
// form posts.
package rxhttp.wrapper.param;

import android.util.Log;

import okhttp3.OkHttpClient;

public class RxHttp {
    private static final String TAG = "RxHttp";
    private static OkHttpClient client;
    private static boolean debug;
    private static boolean segmentPrint;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** When debug is on, requests and response bodies are logged; segmentPrint splits long logs. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
        RxHttp.segmentPrint = segmentPrint;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static void log(String msg) {
        if (!debug) return;
        if (!segmentPrint) {
            Log.d(TAG, msg);
            return;
        }
        // Logcat cuts long lines, so the message goes out in pieces.
        for (int i = 0; i < msg.length(); i += 3000) {
            Log.d(TAG, msg.substring(i, Math.min(msg.length(), i + 3000)));
        }
    }
}
