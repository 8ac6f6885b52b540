/* Replacement for the unpublished lib.media.store.scan.util.MediaScanUtils: adds a file to the media store. */
package lib.media.store.scan.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaScanUtils {
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
