/*
 * Sends GCM broadcasts through the manifest's receiver to the GCMIntentService it starts, reusing
 * launch, logs and onMainThread from AppActivityTest. gcm builds an intent with a c2dm action and
 * the package name as category; broadcast sends it and returns the service intent the receiver
 * started; deliver then creates and starts that service. It drains the service's worker looper and
 * then the main looper, so the callbacks and anything they post have run before the asserts. Tests
 * cover a push with the activity in front, behind or gone, a push without a message, and each
 * registration outcome.
 */
package com.gardeno.postbox;

import static com.gardeno.postbox.AppActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private static Intent gcm(String action) {
        return new Intent("com.google.android.c2dm.intent." + action).addCategory("com.gardeno.postbox");
    }

    /** Broadcasts as GCM does; returns the service intent that the manifest's receiver started. */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the oldest recorded service start, or null if the receiver started none.
        return shadowOf(app).getNextStartedService();
    }

    /** Broadcasts, then runs the started service to the end. */
    private void deliver(Intent intent) {
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, broadcast(intent))
                .create().startCommand(0, 1).get();
        // mServiceLooper is IntentService's private worker looper, reached by reflection; idling
        // it runs onHandleIntent for the queued intent.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        // Runs the toast and native call that the service is expected to post to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverStartsGCMIntentServiceWithThePush() {
        Intent started = broadcast(gcm("RECEIVE").putExtra("message", "hi"));
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("hi", started.getStringExtra("message"));
    }

    @Test
    public void pushInFrontToastsAndCallsNativeCode() throws Exception {
        launch();
        // Clears the RegisterGcmId log from launch, so only the push's native call remains.
        ShadowLog.clear();
        deliver(gcm("RECEIVE").putExtra("message", "hi"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(onMainThread("OnReceivePush()")), logs("postbox-native"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pushBehindPostsOneNotificationThatReopensTheApp() throws Exception {
        // The first push arrives while paused, the second after destroy; one notification holding
        // "second" shows the second replaced the first under NOTIFY_ID.
        ActivityController<AppActivity> controller = launch().pause();
        deliver(gcm("RECEIVE").putExtra("message", "first"));
        controller.stop().destroy();
        ShadowLog.clear();
        deliver(gcm("RECEIVE").putExtra("message", "second"));

        assertNull(ShadowToast.getLatestToast());
        assertEquals(List.of(), logs("postbox-native"));
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getNotification(GCMIntentService.NOTIFY_ID);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("Postbox", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("second", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Masks out the other flags so that only the auto-cancel bit is checked.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);

        // getSavedIntent gives the intent wrapped in the PendingIntent, the one a tap would
        // launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pushWithoutAMessageIsDropped() throws Exception {
        launch();
        ShadowLog.clear();
        deliver(gcm("RECEIVE"));
        // Neither an empty push nor one carrying only a title may toast, call native code or
        // notify.
        deliver(gcm("RECEIVE").putExtra("title", "no message"));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(List.of(), logs("postbox-native"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void registrationIntentsReachTheirCallbacks() {
        deliver(gcm("REGISTRATION").putExtra("registration_id", "r1"));
        deliver(gcm("REGISTRATION").putExtra("unregistered", "r1"));
        deliver(gcm("REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        // One intent per branch of the stub's order (error, then unregistered, else
        // registration_id), each expected to log under the tag GCMIntentService.
        assertEquals(List.of("onRegistered. regId : r1", "onUnregistered. regId : r1",
                "onError. errorId : SERVICE_NOT_AVAILABLE"), logs("GCMIntentService"));
    }
}
