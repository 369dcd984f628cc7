// Stand-in for RxHttp's CookieStore (RxHttp is served by no registry here): an OkHttp CookieJar
// kept in memory and in a text file, one "url<TAB>Set-Cookie form" line per cookie.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File file;
    private List<Cookie> cookies;

    /**
     * This stub reads and rewrites the file as one text file, whereas RxHttp's CookieStore uses
     * the file as a directory for a disk cache.
     */
    public CookieStore(File file) {
        this.file = file;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        load();
        for (Cookie c : received) {
            // A new cookie replaces the one with the same name, domain and path.
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(c.name()) && old.domain().equals(c.domain())
                        && old.path().equals(c.path())) {
                    it.remove();
                }
            }
            cookies.add(c);
        }
        removeExpired();
        save();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        load();
        if (removeExpired()) save();
        List<Cookie> result = new ArrayList<>();
        for (Cookie c : cookies) {
            if (c.matches(url)) result.add(c);
        }
        return result;
    }

    private boolean removeExpired() {
        long now = System.currentTimeMillis();
        return cookies.removeIf(c -> c.expiresAt() < now);
    }

    private void load() {
        if (cookies != null) return;
        cookies = new ArrayList<>();
        if (!file.isFile()) return;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int tab = line.indexOf('\t');
                if (tab < 0) continue;
                HttpUrl url = HttpUrl.parse(line.substring(0, tab));
                Cookie c = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
                if (c != null) cookies.add(c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        StringBuilder sb = new StringBuilder();
        for (Cookie c : cookies) {
            // The url lets Cookie.parse take a host-only cookie back for its own host.
            sb.append(c.secure() ? "https://" : "http://").append(c.domain()).append(c.path())
                    .append('\t').append(c).append('\n');
        }
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
