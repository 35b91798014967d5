/*
 * Base for share targets. It holds the Context and app id given at construction, and lets
 * subclasses decide whether the client is available and how to share. Every error goes to at most
 * one ActionListener. The constructor also hands the Context to the DeviceInfo singleton, so the
 * Platform built most recently sets the Context that DeviceInfo reads.
 */
package cn.jiguang.share.android.api;

import android.content.Context;

import cn.jiguang.share.android.utils.DeviceInfo;

/**
 * A platform to share to, made with the app's Context and the app id it gave.
 */
public abstract class Platform {

    private final Context context;
    private final String appId;
    private ActionListener listener;

    protected Platform(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        DeviceInfo.getInstance().setContext(context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public abstract boolean isClientValid();

    public abstract void share(ShareParams shareParams);

    public void notifyError(int action, ErrorCodeEnum error) {
        notifyError(action, error.getCode(), error.getDesc());
    }

    /**
     * Keeps the error's code but replaces its default description with the given message.
     */
    public void notifyError(int action, ErrorCodeEnum error, String message) {
        notifyError(action, error.getCode(), message);
    }

    public void notifyError(int action, int code, String message) {
        // With no listener set, errors are silently dropped. Setting a new listener replaces the
        // old one.
        if (listener != null) {
            listener.onError(this, action, code, message);
        }
    }
}
