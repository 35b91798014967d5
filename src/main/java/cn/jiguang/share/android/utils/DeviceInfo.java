/*
 * Process-wide singleton that answers questions about external storage state and the app's label,
 * using the Context it was given.
 */
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.os.Environment;

/**
 * What the device and the app say of themselves; the Platform hands it the app's Context.
 */
public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    private Context context;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // Stores the application Context rather than the one passed in, so an Activity passed here
        // is not retained. A null argument throws here.
        this.context = context.getApplicationContext();
    }

    public boolean getSdcardState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getAppname() {
        // Throws NullPointerException if setContext has never been called.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
