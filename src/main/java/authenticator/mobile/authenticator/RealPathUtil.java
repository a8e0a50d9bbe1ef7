/*
 * Wraps Uri.fromFile, which gives a file-scheme Uri built from the file's path.
 */
package authenticator.mobile.authenticator;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class RealPathUtil {

    /**
     * A Uri through which the content resolver opens the file.
     */
    public static Uri getUriFromPath(Context context, File file) {
        return Uri.fromFile(file);
    }
}
