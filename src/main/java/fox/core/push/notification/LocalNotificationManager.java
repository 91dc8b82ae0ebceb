/*
 * Keeps one shared manager that creates the notification channel with id fox_local and posts
 * notifications on it. Call createNotificationChannel before notify, because from Android 8.0 a
 * notification whose channel does not exist is not shown. Ids count up from 1, so each
 * notification gets a new slot instead of replacing the last one.
 */
package fox.core.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class LocalNotificationManager {
    private static final LocalNotificationManager INSTANCE = new LocalNotificationManager();
    private static final String CHANNEL_ID = "fox_local";
    /**
     * This counter is neither synchronized nor atomic, and it restarts at 1 whenever the process
     * starts.
     */
    private int nextId = 1;

    public static LocalNotificationManager getInstance() {
        return INSTANCE;
    }

    public void createNotificationChannel(Context context) {
        // Creating a channel whose id already exists is allowed, so this call can safely run on
        // every start.
        context.getSystemService(NotificationManager.class)
                .createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public void notify(Context context, String title, String content) {
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .build();
        context.getSystemService(NotificationManager.class).notify(nextId++, notification);
    }
}
