/*
 * Template for platform helpers. share always sets action to 9 first, then runs the subclass's
 * checkShareParams, and calls shareInternal only when that check returns true.
 */
package cn.jiguang.share.android.auth;

import android.app.Activity;

import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

/**
 * Base of a platform's helper: runs a share once its params pass the platform's checks.
 */
public abstract class AuthorizeHelper {

    /**
     * Static, so this single lock object is shared by every subclass and every instance.
     */
    protected static final Object lock = new Object();

    protected Platform platform;

    protected int action;

    public abstract void checkUrl(Activity activity, String url);

    protected abstract boolean checkShareParams(ShareParams shareParams);

    protected abstract void shareInternal(ShareParams shareParams);

    public void share(ShareParams shareParams) {
        action = 9;
        if (checkShareParams(shareParams)) {
            shareInternal(shareParams);
        }
    }
}
