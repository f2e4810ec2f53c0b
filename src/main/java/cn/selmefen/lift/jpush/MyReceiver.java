/*
 * Acts only on the push SDK's notification-opened broadcast and starts NotifacationAct with every
 * extra of the broadcast; all other push actions are ignored.
 */
package cn.selmefen.lift.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push SDK's broadcasts. A tapped notification opens NotifacationAct with the
 * notification's extras.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent open = new Intent(context, NotifacationAct.class);
            open.putExtras(intent);
            // NEW_TASK is required because a receiver's context is not an activity.
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
    }
}
