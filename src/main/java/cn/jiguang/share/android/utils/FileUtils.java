/*
 * Manages the share cache directory on external storage and copies files into a folder, logging
 * copy failures instead of throwing them.
 */
package cn.jiguang.share.android.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Files on external storage.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    public static String getSdCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "share_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void copyFile(String srcPath, String destFolder, String destName) {
        try {
            // Overwrites any file with the same name. An IOException, such as one from a missing
            // source, is only logged, and the method returns normally.
            Files.copy(new File(srcPath).toPath(), new File(destFolder, destName).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger.ee(TAG, "copy " + srcPath + " failed: " + e.getMessage());
        }
    }
}
