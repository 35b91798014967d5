/*
 * Compares the installed QQ's versionName with a given version, treating both as dot-separated
 * integers part by part. The shorter one is padded with zeros.
 */
package cn.jiguang.share.qqmodel;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Compares the installed QQ's version with another.
 */
public class VersionUtils {

    /**
     * @return negative when the installed QQ is older than {@code version} (or missing), 0 when equal, else positive
     */
    public static int compareVersion(Context context, String version) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(QZone.QQ_PACKAGE, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package counts as older than any version.
            return -1;
        }
        String[] mine = installed.split("\\.");
        String[] other = version.split("\\.");
        // Example: installed 8.10.0 against 8.9 compares 8 with 8, then 10 with 9, and returns
        // positive. Against 8.10, the third part 0 matches the padding 0, so the result is 0.
        for (int i = 0; i < Math.max(mine.length, other.length); i++) {
            int diff = Integer.compare(part(mine, i), part(other, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        // Empty parts, like the single part from splitting "", count as 0. A non-numeric part
        // throws NumberFormatException.
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }
}
