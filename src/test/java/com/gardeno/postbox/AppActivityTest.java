/*
 * Drives AppActivity under Robolectric. launch starts it from the package's launcher intent, waits
 * for each AppActivity.RegisterThread and drains the main looper, so every test begins with
 * registration finished. Tests then read results from shadows of the notification manager, toasts,
 * started activities and the clipboard, and from ShadowLog, filtered by tag through logs. The stub
 * AdView logs under "Ads", and native calls are expected to log under "postbox-native" as the text
 * onMainThread builds. GCMIntentServiceTest reuses these three static helpers.
 */
package com.gardeno.postbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Starts AppActivity as the launcher does and lets its GCM registration finish. */
    static ActivityController<AppActivity> launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher entry stops naming AppActivity, instead of some
        // later assertion failing.
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is in front
        // when this returns.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        // getAllStackTraces lists only live threads, so a registration thread that has already
        // ended is skipped, and join returns at once for one that ends meanwhile.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AppActivity.RegisterThread) {
                thread.join();
            }
        }
        // Runs whatever the registration thread posted back to the main looper, such as the
        // RegisterGcmId call checked below.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * With a main thread named main, "OnReceivePush()" becomes "OnReceivePush() on thread main".
     */
    static String onMainThread(String call) {
        return call + " on thread " + Looper.getMainLooper().getThread().getName();
    }

    @Test
    public void launcherStartsAppActivityOverTheEngineAndClearsThePushNotification() throws Exception {
        // Posted before launch, so the count of 0 below shows that launching cancels it.
        notifications.notify(GCMIntentService.NOTIFY_ID, new Notification());

        ViewGroup content = launch().get().findViewById(android.R.id.content);
        assertEquals(0, shadowOf(notifications).size());
        // Expects the engine's view plus a RelativeLayout that holds the banner, read back at
        // index 1 in the banner test.
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void registrationIdReachesNativeCodeOnTheMainThread() throws Exception {
        launch();
        // The stub register derives the id only from package and sender ids, so this call returns
        // the same id that the activity registered.
        String id = GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID");
        assertEquals(List.of(onMainThread("RegisterGcmId(" + id + ")")), logs("postbox-native"));
    }

    @Test
    public void bannerSitsAtTheBottomOverTheGameLoadsTwiceAndFollowsTheActivity() throws Exception {
        ActivityController<AppActivity> controller = launch();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        AdView ad = (AdView) ((RelativeLayout) content.getChildAt(1)).getChildAt(0);
        int[] rules = ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

        // Advancing the clock a minute runs the stub's onAdLoaded, posted 1000 ms after each
        // loadAd; the expected log holds a second loadAd after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        controller.pause().stop().destroy();
        assertEquals(List.of("loadAd", "resume", "loadAd", "pause", "destroy"), logs("Ads"));
    }

    @Test
    public void copyStrToClipboardFillsTheClipboard() throws Exception {
        launch();
        AppActivity.copyStrToClipboard("code 42");
        // The call is expected to post its work to the main thread, so the looper is drained
        // before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openURLStartsAViewIntent() throws Exception {
        AppActivity activity = launch().get();
        AppActivity.openURL("https://example.com/");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes and returns the oldest recorded start; this launch
        // records none of its own.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/"), started.getData());
    }

    @Test
    public void newIntentWithAMessageToastsItAndClearsTheNotification() throws Exception {
        ActivityController<AppActivity> controller = launch();
        notifications.notify(GCMIntentService.NOTIFY_ID, new Notification());
        // An intent without a "message" extra must neither toast nor cancel the notification.
        controller.newIntent(new Intent());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, shadowOf(notifications).size());

        controller.newIntent(new Intent().putExtra("message", "mail"));
        assertEquals("mail", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void appActivityLiveFollowsTheActivity() throws Exception {
        ActivityController<AppActivity> controller = launch();
        assertTrue(GCMIntentService.AppActivityLive);
        controller.pause();
        assertFalse(GCMIntentService.AppActivityLive);
        controller.resume();
        assertTrue(GCMIntentService.AppActivityLive);
        // newIntent after stop must mark the app live again, and only destroy clears it.
        controller.pause().stop().newIntent(new Intent());
        assertTrue(GCMIntentService.AppActivityLive);
        controller.destroy();
        assertFalse(GCMIntentService.AppActivityLive);
    }
}
