/*
 * Firebase messaging service that turns each received data message into a system notification that
 * opens HomeActivity. onMessageReceived reads the data payload and passes only its "message" value
 * to showNotification, which builds and posts the notification.
 */
package com.video.kidvideo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.video.kidvideo.ui.HomeActivity;

public class NotificationService extends FirebaseMessagingService {
    private void showNotification(String message) {
        Intent intent = new Intent(this, HomeActivity.class);
        // Activities above an existing HomeActivity are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent once, so a tap
        // launches HomeActivity a single time.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new Notification.Builder(this).setContentIntent(activity)
                .setContentText(message).setSmallIcon(R.drawable.ic_launcher).build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification as soon as the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The id is fixed at 0, so each new message replaces the notification currently shown
        // instead of adding another.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String message = remoteMessage.getData().get("message");
        String image = remoteMessage.getData().get("image");
        String title = remoteMessage.getData().get("title");
        String clickAction = remoteMessage.getData().get("click_action");
        showNotification(message);
    }
}
