/*
 * Robolectric tests of the whole QZone share path. Each test registers a QQ package, builds a
 * QZone whose listener records error codes, shares, and then checks the recorded codes or the one
 * intent sent to QQ. Shared values are found as Base64 substrings of the intent's data string.
 */
package cn.jiguang.share.qqmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QZoneShareTest {

    private Application context;
    /**
     * Codes in arrival order, appended by the listener of every QZone made through qzone(). Tests
     * compare the whole list, so order and duplicates count. JUnit builds a new test object per
     * test, so the list starts empty each time.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Adds a package record under QZone.QQ_PACKAGE with this versionName, which is what
     * isClientValid and VersionUtils look up.
     */
    private void installQq(String version) {
        PackageInfo qq = new PackageInfo();
        qq.packageName = QZone.QQ_PACKAGE;
        qq.versionName = version;
        shadowOf(context.getPackageManager()).installPackage(qq);
    }

    /** A QZone as a caller makes it, with a QZoneShare of its own. */
    private QZone qzone(String appId) throws Exception {
        // Resets QZoneShare's static field named instance by reflection, so nothing from an
        // earlier qzone() call in the same test carries over. Renaming that field breaks every
        // test here.
        Field instance = QZoneShare.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        QZone qzone = new QZone(context, appId);
        qzone.setListener((platform, action, code, message) -> {
            // Every reported error must carry action 9. A failed assertion here throws from inside
            // the callback.
            assertEquals(9, action);
            codes.add(code);
        });
        return qzone;
    }

    private static ShareParams params(int type, String title, String text, String url) {
        ShareParams params = new ShareParams();
        params.setShareType(type);
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        return params;
    }

    private static String b64(String value) {
        // NO_WRAP keeps the encoding on one line so it can be matched as a substring of the data.
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    /** The data of the intent that started QQ, after checking it is addressed to QQ with the app id. */
    private String startedQqData() {
        // Takes and removes the next started intent. If nothing was started it is null, and the
        // assertions below throw.
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(QZone.QQ_PACKAGE, intent.getPackage());
        // Fixed at "1234", so every test that calls this must share through qzone("1234").
        assertEquals("1234", intent.getStringExtra(ShareDialog.EXTRA_APP_ID));
        return intent.getDataString();
    }

    @Test
    public void sharesTextWithImageUrls() throws Exception {
        installQq("8.9.0");
        ShareParams params = params(1, null, "hello", null);
        params.setImageArray(new String[]{"http://img.example/a.png"});
        qzone("1234").share(params);

        String data = startedQqData();
        assertTrue(data.contains(b64("hello")));
        // the join's separator is one of the emptied literals, so its last character is trimmed off the url
        assertTrue(data.contains(b64("http://img.example/a.pn")));
        assertEquals(List.of(), codes);
    }

    @Test
    public void localImageIsCopiedToSdCacheOnlyWhenMounted() throws Exception {
        installQq("8.9.0");
        File image = File.createTempFile("pic", ".png");
        ShareParams params = params(2, null, null, null);
        params.setImagePath(image.getAbsolutePath());

        qzone("1234").share(params);
        // Before storage is marked mounted, the local image yields COMMON_ERROR and then
        // SHARE_FAIL, and QQ is not started.
        assertEquals(Arrays.asList(ErrorCodeEnum.COMMON_ERROR.getCode(), ErrorCodeEnum.SHARE_FAIL.getCode()), codes);
        assertNull(shadowOf(context).getNextStartedActivity());

        // Once storage is mounted, the image is copied into share_cache under its own name. QQ
        // then receives the cached path, not the original one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared so the empty-list check below covers only the second share.
        codes.clear();
        qzone("1234").share(params);
        File cached = new File(Environment.getExternalStorageDirectory(), "share_cache/" + image.getName());
        assertTrue(cached.exists());
        assertTrue(startedQqData().contains(b64(cached.getAbsolutePath())));
        assertEquals(List.of(), codes);
    }

    @Test
    public void sharesMusic() throws Exception {
        installQq("8.9.0");
        ShareParams params = params(4, "Song", "a song", "http://example.com/page");
        params.setMusicUrl("http://example.com/song.mp3");
        qzone("1234").share(params);

        String data = startedQqData();
        for (String value : new String[]{"Song", "a song", "http://example.com/page", "http://example.com/song.mp3"}) {
            // The value itself is the assertion message, which shows which of the four values is
            // missing.
            assertTrue(value, data.contains(b64(value)));
        }
        assertEquals(List.of(), codes);
    }

    @Test
    public void sharesVideoWithItsPathAndDuration() throws Exception {
        installQq("8.9.0");
        File video = File.createTempFile("clip", ".mp4");
        // Tells the shadow media player this file lasts 4321 ms with no preparation delay. That
        // duration is expected to appear encoded in the data.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(4321, 0));
        ShareParams params = params(5, "Clip", null, null);
        params.setVideoPath(video.getAbsolutePath());
        qzone("1234").share(params);
        // Runs main-thread work still queued, which the video share needs before its intent and
        // codes can be checked.
        shadowOf(Looper.getMainLooper()).idle();

        String data = startedQqData();
        assertTrue(data.contains(b64(video.getAbsolutePath())));
        assertTrue(data.contains(b64("4321")));
        assertEquals(List.of(), codes);
    }

    @Test
    public void videoThatCannotPlayFails() throws Exception {
        installQq("8.9.0");
        // No media info is registered for this file, so the share ends in a single SHARE_FAIL and
        // no intent.
        File video = File.createTempFile("broken", ".mp4");
        ShareParams params = params(5, null, null, null);
        params.setVideoPath(video.getAbsolutePath());
        qzone("1234").share(params);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(ErrorCodeEnum.SHARE_FAIL.getCode()), codes);
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void refusedParamsReachListenerWithTheirCode() throws Exception {
        installQq("8.9.0");
        // A path inside a freshly made empty directory, so the file surely does not exist.
        String missing = new File(Files.createTempDirectory("none").toFile(), "gone.png").getAbsolutePath();
        ShareParams missingImage = params(2, null, null, null);
        missingImage.setImagePath(missing);
        ShareParams missingVideo = params(5, null, null, null);
        missingVideo.setVideoPath(missing);

        // Each share here breaks one rule, in the same order as the expected list: empty app id,
        // null params, type 6, a link without url, music without title, a missing image, a missing
        // video, a 201-character title, and 601-character text on a link.
        qzone("").share(params(3, "t", null, "http://example.com"));
        QZone qzone = qzone("1234");
        qzone.share(null);
        qzone.share(params(6, "t", null, "http://example.com"));
        qzone.share(params(3, "t", null, null));
        qzone.share(params(4, null, null, "http://example.com"));
        qzone.share(missingImage);
        qzone.share(missingVideo);
        qzone.share(params(1, "t".repeat(201), null, null));
        qzone.share(params(3, "t", "x".repeat(601), "http://example.com"));

        assertEquals(Arrays.asList(ErrorCodeEnum.MISS_APPID.getCode(), ErrorCodeEnum.MISS_SHARE_PARAMS.getCode(),
                ErrorCodeEnum.INVALID_MEDIATYPE.getCode(), ErrorCodeEnum.URL_EMPTY.getCode(),
                ErrorCodeEnum.TEXT_EMPTY.getCode(), ErrorCodeEnum.FILE_NOT_EXIST.getCode(),
                ErrorCodeEnum.FILE_NOT_EXIST.getCode(), ErrorCodeEnum.TITLE_SIZE_OUT_LIMIT.getCode(),
                ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT.getCode()), codes);
        assertNull(shadowOf(context).getNextStartedActivity());

        // text alone may run to 10000 characters
        qzone.share(params(1, null, "x".repeat(601), null));
        assertTrue(startedQqData().contains(b64("x".repeat(601))));
        // Still nine codes, so 601 characters of text alone on a type-1 share passed.
        assertEquals(9, codes.size());
    }

    @Test
    public void failsWhenQqIsNotInstalledOrCannotStart() throws Exception {
        QZone qzone = qzone("1234");
        // No package record exists yet, so the share fails with SHARE_FAIL.
        qzone.share(params(3, "t", null, "http://example.com"));
        assertEquals(List.of(ErrorCodeEnum.SHARE_FAIL.getCode()), codes);

        installQq("8.9.0");
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent,
        // which ShareDialog turns into the second SHARE_FAIL.
        shadowOf(context).checkActivities(true);
        qzone.share(params(3, "t", null, "http://example.com"));
        assertEquals(List.of(ErrorCodeEnum.SHARE_FAIL.getCode(), ErrorCodeEnum.SHARE_FAIL.getCode()), codes);
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void comparesVersionsPartByPartAsNumbers() {
        // 8.10.0 beats 8.9 because 10 > 9 as numbers. Against 8.10.1 the third part gives 0 < 1.
        // Against "" the one empty part reads as 0, and 8 > 0.
        installQq("8.10.0");
        assertTrue(VersionUtils.compareVersion(context, "8.9") > 0);
        assertTrue(VersionUtils.compareVersion(context, "8.10.1") < 0);
        assertEquals(0, VersionUtils.compareVersion(context, "8.10"));
        assertTrue(VersionUtils.compareVersion(context, "") > 0);
    }
}
