/*
 * Shares content to QZone by checking the share parameters, turning them into a single share URL,
 * and handing that URL to a ShareDialog bound to the platform. The flow runs checkShareParams,
 * then shareInternal, then buildShareUrl, then showDialog. Every message and URL fragment comes
 * from the STRINGS table, which is decoded once when the class loads. For video shares, a
 * MediaPlayer is prepared asynchronously first to read the clip's height and duration before the
 * URL is built. Every failure is reported through platform.notifyError rather than thrown.
 */
package cn.jiguang.share.qqmodel;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.auth.AuthorizeHelper;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.FileUtils;
import cn.jiguang.share.android.utils.Logger;

import java.io.File;

/**
 * QZone share helper.
 */
public class QZoneShare extends AuthorizeHelper {

    /**
     * Shared instance returned by getInstance; it is created from the platform passed on the first
     * call only.
     */
    private static QZoneShare instance;

    /**
     * Copied from the platform in the constructor. checkShareParams rejects a share when it is
     * empty, and buildShareUrl and showDialog pass it on.
     */
    String appId;

    /**
     * Decoded message and URL-fragment table, filled once by the static block and indexed by
     * number throughout the class.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", ""
        };
        // Decodes each entry once at class load so later lookups are plain array reads.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;
    }

    // XOR with a rotating five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character's position modulo 5, so the sequence repeats
            // every five characters. For example, index 7 gives 7 % 5 = 2 and is XORed with 32.
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each decoded text share the pool copy of an equal string literal.
        return new String(chars).intern();
    }

    /**
     * Once an instance exists, later calls return it and ignore their platform argument.
     */
    public static QZoneShare getInstance(QZone platform) {
        if (instance == null) {
            synchronized (lock) {
                instance = new QZoneShare(platform);
            }
        }
        return instance;
    }

    /**
     * appId stays null when no platform is given, and checkShareParams then fails with MISS_APPID.
     */
    public QZoneShare(QZone _platform) {
        platform = _platform;
        if (platform != null) {
            appId = platform.getAppId();
        }
    }

    /**
     * QZone sharing here needs no web authorization flow, so this and the following callbacks
     * return null or do nothing.
     */
    public String getAuthorizeUrl() {
        return null;
    }

    public String getRedirectUri() {
        return null;
    }

    @Override
    public void checkUrl(Activity activity, String url) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onAuthSuccess(Bundle values) {

    }

    public void onAuthError(int errorCode, Throwable e) {

    }

    public void onAuthCancle() {

    }

    /**
     * Gathers the parameters, merges the image array into imageUrl, and then either builds the URL
     * right away or first probes the video file. It assumes checkShareParams has already passed.
     */
    protected void shareInternal(ShareParams shareParams) {
        String title = shareParams.getTitle();
        String text = shareParams.getText();
        String imagePath = shareParams.getImagePath();
        String imageUrl = shareParams.getImageUrl();
        String musicUrl = shareParams.getMusicUrl();
        String videoPath = shareParams.getVideoPath();
        // Falls back to the page URL when no music URL is set, so buildShareUrl still receives an
        // audio value for link shares.
        if (TextUtils.isEmpty(musicUrl)) {
            musicUrl = shareParams.getUrl();
        }
        String url = shareParams.getUrl();
        String[] tmpUrls = shareParams.getImageArray();
        if (null != tmpUrls && tmpUrls.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tmpUrls.length; i++) {
                String pic = tmpUrls[i];
                // Empty array entries and entries of 512 characters or more are logged and skipped
                // rather than failing the share.
                if (TextUtils.isEmpty(pic) || pic.length() >= 512) {
                    Logger.ww(STRINGS[7], STRINGS[1] + pic);
                    continue;
                }
                sb.append(pic);
                sb.append("");
            }
            if(!TextUtils.isEmpty(sb)){
                imageUrl = sb.substring(0, sb.length()-1);
            }
        }

        // Without a usable client the share fails with STRINGS[4]. When the installed client
        // compares lower than the version in STRINGS[3], it fails with STRINGS[2].
        if (platform.isClientValid()) {
            int versionCompare = VersionUtils.compareVersion(platform.getContext(), STRINGS[3]);
            if (versionCompare < 0) {
                platform
                        .notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[2]);
                return;
            }
            // Only type 5 with a video path goes through MediaPlayer. Every other case builds the
            // URL synchronously with no video, a height of 0 and a duration of 0.
            if (shareParams.getShareType() == 5 && !TextUtils.isEmpty(videoPath)) {
                final String finalImgUrl = imageUrl;
                final String finalMusicUrl = musicUrl;
                MediaPlayer mediaPlayer = new MediaPlayer();
                final String path;
                File originFile = new File(videoPath);
                // A path starting with STRINGS[6] is copied into the SD cache when the card is
                // available. If the copy does not produce the file, or the file or card is
                // missing, the original path is used unchanged.
                if (originFile.exists()) {
                    if (videoPath.startsWith(STRINGS[6])) {
                        if (!DeviceInfo.getInstance().getSdcardState()) {
                            path = videoPath;
                        } else {
                            File newFile = new File(FileUtils.getSdCachePath(), originFile.getName());
                            FileUtils.copyFile(videoPath, FileUtils.getSdCachePath(), originFile.getName());
                            if (!newFile.exists()) {
                                path = videoPath;
                            } else {
                                path = newFile.getAbsolutePath();
                            }
                        }
                    } else {
                        path = videoPath;
                    }
                } else {
                    path = videoPath;
                }
                // The URL can only be built once preparation finishes, because the height and
                // duration come from the prepared player.
                mediaPlayer.setOnPreparedListener(
                        new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                String shareUrlStr = buildShareUrl(shareParams.getShareType(), title,
                                        url, text, finalImgUrl, finalMusicUrl,
                                        DeviceInfo.getInstance().getAppname(), appId, imagePath, path,
                                        mp.getVideoHeight(), mp.getDuration());
                                // Releases the player right after reading its values, since it is
                                // used only to probe the file.
                                mp.release();
                                showDialog(shareUrlStr);
                            }
                        }
                );
                mediaPlayer.setOnErrorListener(
                        new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mp.release();
                                platform
                                        .notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[0]);
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not go on to call a completion listener.
                                return true;
                            }
                        }
                );
                // A synchronous failure in setDataSource or prepareAsync releases the player and
                // reports the same failure as the error listener.
                try {
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    Logger.ee(STRINGS[7], STRINGS[5]);
                    mediaPlayer.release();
                    platform
                            .notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[0]);
                }
            } else {
                String shareUrlStr = buildShareUrl(shareParams.getShareType(), title, url,
                        text, imageUrl, musicUrl, DeviceInfo.getInstance().getAppname(), appId, imagePath, null, 0, 0);
                showDialog(shareUrlStr);
            }
        } else {
            platform.notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[4]);
        }
    }

    /**
     * buildShareUrl returns null when a local image cannot be copied, and that null ends here as a
     * share failure instead of an empty dialog.
     */
    private void showDialog(String shareUrlStr) {
        if (!TextUtils.isEmpty(shareUrlStr)) {
            ShareDialog shareDialog = new ShareDialog();
            shareDialog.setAppId(appId);
            shareDialog.setShareUrl(shareUrlStr);
            shareDialog.setPlatform(platform);
            shareDialog.show(platform.getContext(), null);
        } else {
            platform.notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[8]);
        }
    }

    /**
     * Builds the share URL by appending one fragment per non-empty field in a fixed order. Almost
     * every value is Base64-encoded with NO_WRAP so it contains no line breaks. For example, a
     * height of 720 becomes the text "720" and is appended as "NzIw".
     */
    final String buildShareUrl(int shareType, final String title, String targeturl, final String description,
                               String imageUrl, String audioUrl, String appName, String appid, String imgLocalUrl,
                               String videoPath, int height, long duration) {
        String shareTypeValue = "";
        // Types 1 and 2 build on this base, while types 3 and 4 replace it with STRINGS[34]. Type
        // 5 and any other type keep it.
        String shareUrl = STRINGS[42];
        switch (shareType) {
            case 1:
            case 2:
                //*判断参数分享中是相应类型分享参数是否为空相应的添加分享参数
                if (!TextUtils.isEmpty(imgLocalUrl)) {
                    // A local path that does not exist adds no image fragment, and the remote
                    // imageUrl is not used as a fallback in that case.
                    File imageFile = new File(imgLocalUrl);
                    if (imageFile.exists()) {
                        if (imgLocalUrl.startsWith(STRINGS[6])) {
                            if (!DeviceInfo.getInstance().getSdcardState()) {
                                Logger.ee(STRINGS[7], STRINGS[24] + imgLocalUrl);
                                platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR.getCode(), STRINGS[24] + imgLocalUrl);
                                return null;
                            } else {
                                File sdFile = new File(FileUtils.getSdCachePath(), imageFile.getName());
                                FileUtils.copyFile(imgLocalUrl, FileUtils.getSdCachePath(), imageFile.getName());
                                if (!sdFile.exists()) {
                                    Logger.ee(STRINGS[7], STRINGS[24] + imgLocalUrl);
                                    platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR.getCode(), STRINGS[24] + imgLocalUrl);
                                    return null;
                                }
                                // The encoded value is the copied file's path in the SD cache, not
                                // the caller's original path.
                                shareUrl = shareUrl + STRINGS[32]
                                        + Base64.encodeToString(sdFile.getAbsolutePath().getBytes(), Base64.NO_WRAP);
                            }
                        } else {
                            shareUrl = shareUrl + STRINGS[32]
                                    + Base64.encodeToString(imgLocalUrl.getBytes(), Base64.NO_WRAP);
                        }
                    }

                } else if (!TextUtils.isEmpty(imageUrl)) {
                    shareUrl = shareUrl + STRINGS[32]
                            + Base64.encodeToString(imageUrl.getBytes(), Base64.NO_WRAP);
                }
                break;
            case 3:
            case 4:
                shareUrl = STRINGS[34];
                if (!TextUtils.isEmpty(imgLocalUrl)) {
                    File imageFile = new File(imgLocalUrl);
                    if (imageFile.exists()) {
                        if (imgLocalUrl.startsWith(STRINGS[6])) {
                            if (!DeviceInfo.getInstance().getSdcardState()) {
                                Logger.ee(STRINGS[7], STRINGS[24] + imgLocalUrl);
                                platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR.getCode(), STRINGS[24] + imgLocalUrl);
                                return null;
                            } else {
                                File sdFile = new File(FileUtils.getSdCachePath(), imageFile.getName());
                                FileUtils.copyFile(imgLocalUrl, FileUtils.getSdCachePath(), imageFile.getName());
                                if (!sdFile.exists()) {
                                    Logger.ee(STRINGS[7], STRINGS[24] + imgLocalUrl);
                                    platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR.getCode(), STRINGS[24] + imgLocalUrl);
                                    return null;
                                }
                                // A local image for types 3 and 4 uses the STRINGS[35] key, while
                                // a remote image in the branch below still uses STRINGS[32].
                                shareUrl = shareUrl + STRINGS[35]
                                        + Base64.encodeToString(sdFile.getAbsolutePath().getBytes(), Base64.NO_WRAP);

                            }
                        } else {
                            shareUrl = shareUrl + STRINGS[35]
                                    + Base64.encodeToString(imgLocalUrl.getBytes(), Base64.NO_WRAP);
                        }
                    }

                } else if (!TextUtils.isEmpty(imageUrl)) {
                    shareUrl = shareUrl + STRINGS[32]
                            + Base64.encodeToString(imageUrl.getBytes(), Base64.NO_WRAP);
                }
                break;
            case 5:
                shareTypeValue = "";
                break;
            default:
                break;
        }
        // Video fields are added only when shareInternal passed a path, which happens only after
        // the player has prepared. Height and duration are encoded as decimal text.
        if (!TextUtils.isEmpty(videoPath)) {
            shareTypeValue = "";
            shareUrl = shareUrl + STRINGS[37]
                    + Base64.encodeToString(videoPath.getBytes(), Base64.NO_WRAP);
            shareUrl = shareUrl + STRINGS[29]
                    + Base64.encodeToString(String.valueOf(height).getBytes(), Base64.NO_WRAP);
            shareUrl = shareUrl + STRINGS[40]
                    + Base64.encodeToString(String.valueOf(duration).getBytes(), Base64.NO_WRAP);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            shareUrl = shareUrl + STRINGS[27]
                    + Base64.encodeToString(audioUrl.getBytes(), Base64.NO_WRAP);
        }
        if (!TextUtils.isEmpty(title)) {
            shareUrl = shareUrl + STRINGS[39]
                    + Base64.encodeToString(title.getBytes(), Base64.NO_WRAP);
        }
        if (!TextUtils.isEmpty(description)) {
            shareUrl = shareUrl + STRINGS[25]
                    + Base64.encodeToString(description.getBytes(), Base64.NO_WRAP);
        }
        if (!TextUtils.isEmpty(appName)) {
            // App names longer than 20 characters are cut to their first 20 characters and given
            // the STRINGS[33] suffix. For example, a 25-character name keeps characters 0 to 19.
            String appNameStr = appName.length() > 20 ? appName.substring(0, 20) + STRINGS[33] : appName;
            shareUrl = shareUrl + STRINGS[26]
                    + Base64.encodeToString(appNameStr.getBytes(), Base64.NO_WRAP);
        }
        if (!TextUtils.isEmpty(appid)) {
            // The app id is the one field appended as-is, without Base64 encoding.
            shareUrl = shareUrl + STRINGS[41] + appid;
        }
        if (!TextUtils.isEmpty(targeturl)) {
            shareUrl = shareUrl + STRINGS[36]
                    + Base64.encodeToString(targeturl.getBytes(), Base64.NO_WRAP);
        }
        // The description is sent a second time under a different key, STRINGS[23], in addition to
        // STRINGS[25] above.
        if (!TextUtils.isEmpty(description)) {
            shareUrl = shareUrl + STRINGS[23]
                    + Base64.encodeToString(description.getBytes(), Base64.NO_WRAP);
        }
        String platformStr = "";

        if (platform.isClientValid()) {
            platformStr = "";
        }
        // These two fields are appended on every call, even when their values are empty, so every
        // URL built here ends with the share type and platform fragments.
        shareUrl = shareUrl + STRINGS[28]
                + Base64.encodeToString(shareTypeValue.getBytes(), Base64.NO_WRAP);
        shareUrl = shareUrl + STRINGS[31]
                + Base64.encodeToString(platformStr.getBytes(), Base64.NO_WRAP);

        Logger.d(STRINGS[7], STRINGS[30] + shareTypeValue + STRINGS[38] + shareUrl);
        return shareUrl;
    }

    /**
     * Neither authorization nor user lookup does anything for this platform.
     */
    protected void authInternal(String authInfo) {

    }

    protected void showUserInternal(String uid) {

    }

    /**
     * Validates the parameters in a fixed order and stops at the first failure. Each failure logs
     * where a message exists and reports a specific ErrorCodeEnum under the action code 9.
     */
    protected boolean checkShareParams(ShareParams shareParams) {
        if (TextUtils.isEmpty(appId)) {
            Logger.ee(STRINGS[7], STRINGS[11]);
            platform.notifyError(9, ErrorCodeEnum.MISS_APPID);
            return false;
        }

        if (shareParams == null) {
            Logger.ee(STRINGS[7], STRINGS[20]);
            platform.notifyError(9, ErrorCodeEnum.MISS_SHARE_PARAMS);
            return false;
        }
        // Only share types 1 through 5 are accepted. For example, 0 or 6 fails with
        // INVALID_MEDIATYPE before any field is read.
        if (!(shareParams.getShareType() > 0 && shareParams.getShareType() <= 5)) {
            platform.notifyError(9, ErrorCodeEnum.INVALID_MEDIATYPE);
            return false;
        }
        String url = shareParams.getUrl();
        String musicUrl = shareParams.getMusicUrl();
        String imgUrl = shareParams.getImageUrl();
        String title = shareParams.getTitle();
        String text = shareParams.getText();
        String imgPath = shareParams.getImagePath();

        // Types 3 and 4 require both a URL and a title. Type 5 checks only that a given video file
        // exists, and an empty video path passes.
        switch (shareParams.getShareType()) {
            case 3:
            case 4:
                if (TextUtils.isEmpty(url)) {
                    Logger.ee(STRINGS[7], STRINGS[12]);
                    platform.notifyError(9, ErrorCodeEnum.URL_EMPTY);
                    return false;
                }
                if (TextUtils.isEmpty(title)) {
                    Logger.ee(STRINGS[7], STRINGS[19]);
                    platform.notifyError(9, ErrorCodeEnum.TEXT_EMPTY);
                    return false;
                }
                break;
            case 5:
                String videoPath = shareParams.getVideoPath();
                if (!TextUtils.isEmpty(videoPath)) {
                    File videoFile = new File(videoPath);
                    if (!videoFile.exists()) {
                        Logger.ee(STRINGS[7], videoFile.getAbsolutePath() + STRINGS[18]);
                        platform.notifyError(9, ErrorCodeEnum.FILE_NOT_EXIST);
                        return false;
                    }
                }
                break;
        }

        // Titles are limited to 200 characters. Text may run to 10000 characters for type 1 but
        // only 600 for the other types.
        if (!TextUtils.isEmpty(title) && title.length() > 200) {
            Logger.ee(STRINGS[7], STRINGS[14]);
            platform.notifyError(9, ErrorCodeEnum.TITLE_SIZE_OUT_LIMIT);
            return false;
        }
        if (!TextUtils.isEmpty(text)) {
            if (shareParams.getShareType() == 1) {
                if (text.length() > 10000) {
                    Logger.ee(STRINGS[7], STRINGS[13]);
                    platform.notifyError(9, ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT);
                    return false;
                }
            } else {
                if (text.length() > 600) {
                    Logger.ee(STRINGS[7], STRINGS[17]);
                    platform.notifyError(9, ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT);
                    return false;
                }
            }
        }
        // A local image path must point to an existing file, whatever the share type.
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            if (!file.exists()) {
                Logger.ee(STRINGS[7], imgPath + STRINGS[22]);
                platform.notifyError(9, ErrorCodeEnum.FILE_NOT_EXIST);
                return false;
            }
        }

        // The image URL, page URL and music URL must each begin with one of the two prefixes
        // STRINGS[16] or STRINGS[15] when they are present.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!imgUrl.startsWith(STRINGS[16]) && !imgUrl.startsWith(STRINGS[15])) {
                Logger.ee(STRINGS[7], STRINGS[9]);
                platform.notifyError(9, ErrorCodeEnum.ILLEGAL_URL);
                return false;
            }
        }


            if (!TextUtils.isEmpty(url) && !url.startsWith(STRINGS[16]) && !url.startsWith(STRINGS[15])) {
                Logger.ee(STRINGS[7], STRINGS[21]);
                platform.notifyError(9, ErrorCodeEnum.ILLEGAL_URL);
                return false;
            }
            if (!TextUtils.isEmpty(musicUrl)) {
                if (!musicUrl.startsWith(STRINGS[16]) && !musicUrl.startsWith(STRINGS[15])) {
                    Logger.ee(STRINGS[7], STRINGS[10]);
                    platform.notifyError(9, ErrorCodeEnum.ILLEGAL_URL);
                    return false;
                }
            }

        // Reaching here means every check passed, so shareInternal may proceed.
        return true;
    }


}
