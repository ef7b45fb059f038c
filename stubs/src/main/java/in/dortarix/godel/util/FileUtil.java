/*
 * Stand-in for the payment browser SDK's file helpers (in.dortarix.godel.util.FileUtil): the bytes
 * of an asset, or of a file in the app's private "dortarix" directory (null when it is missing).
 */
package in.dortarix.godel.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static byte[] getAssetFileAsByte(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] getInternalStorageFileAsByte(String name, Context context) {
        File file = new File(context.getDir("dortarix", Context.MODE_PRIVATE), name);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
