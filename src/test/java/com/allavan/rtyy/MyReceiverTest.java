/*
 * Sends the push broadcasts to the app and checks the receiver. Registration creates a
 * high-importance channel and opens the settings screen when notifications are off. A received
 * message becomes a system notification whose tap reopens MainActivity on the notice page. An
 * opened notification goes straight to that page, and other actions leave the page as it was.
 */
package com.allavan.rtyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

public class MyReceiverTest extends SessionTest {
    private String broadcast(String action, Bundle extras) throws Exception {
        // Package and category both name this app, so only its own receiver gets the broadcast.
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        intent.setPackage(session.app.getPackageName());
        intent.addCategory(session.app.getPackageName());
        intent.putExtras(extras);
        session.app.sendBroadcast(intent);
        return session.report(null);
    }

    @Test
    public void registrationMakesTheChannelAndAsksForNotifications() throws Exception {
        session.open(folder.getRoot(), true);
        NotificationManager manager = session.app.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("com.allavan.rtyy").getImportance());
        // Notifications are turned off only after the session has opened, so the REGISTRATION
        // broadcast below finds them disabled.
        shadowOf(manager).setNotificationsEnabled(false);
        assertTrue(broadcast("REGISTRATION", new Bundle()).contains("intent: android.settings.APP_NOTIFICATION_SETTINGS"));
    }

    @Test
    public void aReceivedNotificationIsShownAndOpensTheNoticePage() throws Exception {
        session.open(folder.getRoot(), true);
        Bundle extras = new Bundle();
        extras.putInt("cn.jpush.android.NOTIFICATION_ID", 9);
        extras.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Notice");
        extras.putString("cn.jpush.android.ALERT", "Exam on Monday");
        broadcast("NOTIFICATION_RECEIVED", extras);
        Notification notification = shadowOf(session.app.getSystemService(NotificationManager.class)).getNotification(9);
        assertEquals("Exam on Monday", notification.extras.getString(Notification.EXTRA_TEXT));

        session.step("offline");
        // OfflineActivity is in front when the notification is tapped. MainActivity still comes
        // back with the notice path appended, as onNewIntent does.
        notification.contentIntent.send();
        assertEquals("[MainActivity] " + session.server.getUrl() + "/notice/index.html\n", session.report(null));
    }

    @Test
    public void anOpenedNotificationStartsTheNoticePageAndOtherActionsAreOnlyLogged() throws Exception {
        session.open(folder.getRoot(), true);
        String page = "[MainActivity] " + session.server.getUrl();
        Bundle extras = new Bundle();
        extras.putBoolean("cn.jpush.android.CONNECTION_CHANGE", true);
        // A connection change leaves MainActivity on the root page, with nothing but that page in
        // the report.
        assertEquals(page + "\n", broadcast("CONNECTION", extras));
        assertEquals(page + "/notice/index.html\n", broadcast("NOTIFICATION_OPENED", new Bundle()));
    }
}
