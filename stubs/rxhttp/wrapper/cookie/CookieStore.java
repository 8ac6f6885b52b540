/* Replacement for RxHttp's CookieStore (see rxhttp.wrapper.param.RxHttp): cookies kept per host in files of a folder. */
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class CookieStore implements CookieJar {

    private final File directory;

    public CookieStore(File directory) {
        this.directory = directory;
    }

    private synchronized List<Cookie> load(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        try {
            File file = new File(directory, url.host());
            for (String line : file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>()) {
                Cookie cookie = Cookie.parse(url, line);
                if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(cookie);
                }
            }
        } catch (IOException ignored) {
        }
        return cookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<Cookie> cookies = load(url);
        List<String> lines = new ArrayList<>();
        for (Cookie cookie : cookies) {
            boolean replaced = false;
            for (Cookie fresh : received) {
                replaced |= fresh.name().equals(cookie.name()) && fresh.path().equals(cookie.path());
            }
            if (!replaced) {
                lines.add(cookie.toString());
            }
        }
        for (Cookie fresh : received) {
            lines.add(fresh.toString());
        }
        try {
            if (directory.isDirectory() || directory.mkdirs()) {
                Files.write(new File(directory, url.host()).toPath(), lines, StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : load(url)) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
