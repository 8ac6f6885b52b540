/* Replacement for RxHttp's RxHttpPlugins (see rxhttp.wrapper.param.RxHttp): the response cache read when the network fails. */
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import okio.ByteString;
import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {

    private static File cacheDir;

    private static long cacheMaxSize;

    private static List<String> excludeKeys = Arrays.asList();

    /**
     * The mode is ignored here; RxHttp keeps it as the default cache mode.
     */
    public static void setCache(File directory, long maxSize, CacheMode mode) {
        cacheDir = directory;
        cacheMaxSize = maxSize;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeKeys = Arrays.asList(keys);
    }

    public static String cacheKey(String url, List<String[]> fields) {
        TreeSet<String> parts = new TreeSet<>();
        for (String[] field : fields) {
            if (!excludeKeys.contains(field[0])) {
                parts.add(field[0] + "=" + field[1]);
            }
        }
        return ByteString.encodeUtf8(url + parts).md5().hex();
    }

    public static void writeCache(String key, String text) {
        // maxSize limits only each entry's length here, with no eviction; RxHttp's cache caps the
        // folder's total size.
        if (cacheDir == null || text.length() > cacheMaxSize || !(cacheDir.isDirectory() || cacheDir.mkdirs())) {
            return;
        }
        try {
            Files.write(new File(cacheDir, key).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    public static String readCache(String key) {
        File file = cacheDir == null ? null : new File(cacheDir, key);
        try {
            return file != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
