/*
 * Turns a prepared share URL into an ACTION_VIEW intent, aims it at the QQ package with the app id
 * as an extra, and starts it. setShareUrl and setPlatform must be called before show, or show
 * throws for a missing URL or a start failure.
 */
package cn.jiguang.share.qqmodel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.Platform;

/**
 * Starts QQ's share with the share URL that QZoneShare built.
 */
public class ShareDialog {

    static final String EXTRA_APP_ID = "app_id";

    private String appId;
    private String shareUrl;
    private Platform platform;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /**
     * @param data not read here; QZoneShare passes null
     */
    public void show(Context context, Intent data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
        intent.setPackage(QZone.QQ_PACKAGE);
        intent.putExtra(EXTRA_APP_ID, appId);
        // A non-Activity Context, such as the Application the tests use, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the intent, the listener gets SHARE_FAIL with the
            // exception's message in place of the default description, and with action 9.
            platform.notifyError(9, ErrorCodeEnum.SHARE_FAIL, e.getMessage());
        }
    }
}
