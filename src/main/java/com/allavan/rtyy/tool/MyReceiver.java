/*
 * Handles push broadcasts from the JPush SDK, choosing a branch by the intent action string. On
 * Android 8.0+, a registration broadcast creates the high-importance notification channel, and it
 * then prompts for notification permission. A received notification is rebuilt as a local
 * notification on that channel, which opens MainActivity at the notice page. An opened
 * notification launches MainActivity directly, while rich-push and connection broadcasts are only
 * logged. printBundle turns the extras into a log string before any branch runs.
 */
package com.allavan.rtyy.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.allavan.rtyy.MainActivity;
import com.allavan.rtyy.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every exception, including one from a missing extras bundle, ends in the catch, so
        // onReceive never throws; the exception is logged.
        try {
            Bundle bundle = intent.getExtras();
            // The extras dump is built eagerly as a string argument, so printBundle walks every
            // extra on each broadcast, whatever the action.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                //版本8.0的系统申请编辑通知权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.e(TAG, "8.0处理了");
                    NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The channel ID is the package name, and the NOTIFICATION_RECEIVED branch
                    // creates and posts on the same ID, so both must stay equal. Creating a
                    // channel whose ID already exists keeps the user's existing settings.
                    String channelId = context.getPackageName();
                    String channelName = "消息通知";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    mChannel.setLightColor(Color.RED);//设置指示灯颜色
                    mChannel.enableVibration(true); //设置是否震动
                    mChannel.setShowBadge(true);  //显示logo
                    // The first value is a delay and the rest alternate vibrate and pause
                    // durations in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400,
                    // and so on.
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}); //设置震动频率
                    mManager.createNotificationChannel(mChannel);
                }
                if (!NotificationsUtils.isNotificationEnabled(context)) {//未打开通知权限
                    NotificationsUtils.requestNotify(context);//引导跳转到app设置页面，用户手动打开
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the key is absent. Posting with an ID already on screen
                // replaces that notification, so pushes carrying the same ID overwrite each other.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                /**
                 *展示通知信息代码部分
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.e(TAG, "8.0处理了");
                    NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    String channelId = context.getPackageName();
                    String channelName = "消息通知";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    mChannel.setLightColor(Color.RED);//设置指示灯颜色
                    mChannel.enableVibration(true); //设置是否震动
                    mChannel.setShowBadge(true);  //显示logo

                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}); //设置震动频率
                    mManager.createNotificationChannel(mChannel);
                    Notification.Builder builder = new Notification.Builder(context);
                    String alert = bundle.getString("cn.jpush.android.ALERT");
                    String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                    Intent intent1 = new Intent(context, MainActivity.class);
                    intent1.putExtra("url","/notice/index.html");
                    // With CLEAR_TOP and SINGLE_TOP, a MainActivity already at the top of its task
                    // receives this intent through onNewIntent instead of being recreated.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this
                    // branch share one PendingIntent, whose extras are replaced by the latest.
                    // Because url is constant, every tap opens the same page.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                    builder.setContentTitle(title)
                            .setContentText(alert)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setChannelId(channelId)
                            .setContentIntent(mPendingIntent);
                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动取消
                    if (mManager != null) {
                        mManager.notify(notificationId, notification);
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                //用户点击消息跳转界面
                Intent intent2 = new Intent(context, MainActivity.class);
                intent2.putExtra("url", "/notice/index.html");
                // NEW_TASK is required because the receiver's Context is not an Activity.
                // CLEAR_TOP removes any activities stacked above an existing MainActivity.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent2);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The state comes from the intent itself, not the bundle, and defaults to false
                // when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.e(TAG, "[MyReceiver] " + e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Appends one "\nkey:K, value:V" entry per extra, so a non-empty result starts with a
        // newline. The notification ID and connection keys use typed getters, and EXTRA is
        // expanded from its JSON.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A null or empty EXTRA adds nothing; the message is logged and the loop moves to
                // the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // For EXTRA {"a":"1","b":"2"} this adds two entries,
                    // "key:cn.jpush.android.EXTRA, value: [a - 1]" and "[b - 2]". Malformed JSON
                    // only logs an error, and the remaining keys are still printed.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Other keys use the untyped get, and string concatenation renders a null value as
                // "null".
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

}
