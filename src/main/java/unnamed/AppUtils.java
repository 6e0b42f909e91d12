package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solnovex.hdmxplayer.classes.HDMXPlayerMyApplication;

import java.io.File;

/**
 * Small helpers shared by the screens: messages, the media scanner and the storage check.
 */
public class AppUtils {

    public AppUtils() {
    }

    /**
     * Asks the media scanner to read this file again, so the media store follows a rename,
     * delete or move.
     */
    public void scanFile(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A snackbar on a red background.
     */
    public static void showError(Context context, View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }

    /**
     * True when a removable storage volume (an SD card) is mounted besides the primary one.
     */
    public static boolean hasSdCard(Context context) {
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the app has no interstitial placement id yet, so the splash screen sets one.
     */
    public static boolean shouldOverridePlacement(Context context) {
        return TextUtils.isEmpty(((HDMXPlayerMyApplication) context.getApplicationContext()).adPlacementId);
    }
}
