/*
 * Runnable walkthrough on Robolectric. It registers a package record for QQ, shares a link from an
 * Activity and prints the intent that was started. It then shares again with an empty title so the
 * listener prints what comes back.
 */
package cn.jiguang.share.qqmodel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.jiguang.share.android.api.ShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shares a link to QZone from an Activity, with a package record for QQ standing in for the QQ app.
 * Run with: mvn -q test -Dtest=QZoneShareExample
 */
@RunWith(RobolectricTestRunner.class)
public class QZoneShareExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.9.0";
        // Without this record, the tests show the share failing with SHARE_FAIL and no intent
        // being started.
        shadowOf(activity.getPackageManager()).installPackage(qq);

        QZone qzone = new QZone(activity, "1234");
        qzone.setListener((platform, action, code, message) ->
                System.out.println("error " + code + ": " + message));

        ShareParams link = new ShareParams();
        link.setShareType(3);
        link.setTitle("Hello");
        link.setText("A link to share");
        link.setUrl("https://example.com/");
        qzone.share(link);
        // Returns null if nothing was started, which would make the next line throw.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("QQ started: " + started.getPackage() + " " + started.getDataString());

        // Reuses the same ShareParams with only the title emptied. Any error is printed by the
        // listener set above.
        link.setTitle("");
        qzone.share(link);
    }
}
