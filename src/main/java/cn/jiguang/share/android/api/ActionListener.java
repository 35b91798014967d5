/*
 * Receives a Platform's failure reports: the action number, an error code and a message.
 */
package cn.jiguang.share.android.api;

/**
 * Told by a {@link Platform} when an action on it fails.
 */
public interface ActionListener {

    void onError(Platform platform, int action, int errorCode, String message);
}
