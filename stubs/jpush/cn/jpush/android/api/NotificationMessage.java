/* Stand-in for JPush's NotificationMessage: an opened notification, with its extras as JSON. */
package cn.jpush.android.api;

public class NotificationMessage {
    /**
     * JPush's NotificationMessage has more fields, msgId and notificationId among them.
     */
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    public NotificationMessage(String notificationTitle, String notificationContent, String notificationExtras) {
        this.notificationTitle = notificationTitle;
        this.notificationContent = notificationContent;
        this.notificationExtras = notificationExtras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{notificationTitle='" + notificationTitle + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
