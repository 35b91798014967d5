/*
 * Platform for QZone. It treats the client as present when the package named by QQ_PACKAGE is
 * installed, and it hands every share to the object QZoneShare.getInstance returns for this
 * platform.
 */
package cn.jiguang.share.qqmodel;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

/**
 * QZone, shared to through the QQ app.
 */
public class QZone extends Platform {

    /**
     * Also read by ShareDialog to aim its intent and by VersionUtils to look up the installed
     * version.
     */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public QZone(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public boolean isClientValid() {
        try {
            getContext().getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void share(ShareParams shareParams) {
        QZoneShare.getInstance(this).share(shareParams);
    }
}
