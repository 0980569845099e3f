package com.pritarex.vendorapp.global.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * A row of the notification panel. A push message is stored through type, text, timeStamp,
 * payLoad and isRead; NotificationDb reads rows back into notificationId, title, createdDate,
 * payload and readStatus, which the panel shows.
 */
public class NotificationItem {

    public int id;
    public int type;
    public String text;
    public String timeStamp;
    public String payLoad;
    public int isRead;

    public int notificationId;
    public String title;
    public String createdDate;
    public String payload;
    public int readStatus;

    public NotificationItem() {
    }

    /** From a push message: its "NType", its "alert" text, all its data as JSON, now, unread. */
    public NotificationItem(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String nType = data.get("NType");
        type = nType == null ? 0 : Integer.parseInt(nType);
        text = data.get("alert");
        payLoad = new JSONObject(data).toString();
        timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        isRead = 0;
    }
}
