/*
 * MessageSendTask takes its arguments as node id, path and payload. doInBackground only hands the
 * message to the Wearable MessageClient and returns at once. The result is logged later, through
 * BatteryService.logger, when the send task completes.
 */
package com.solrerio.batterychargeralarm.services;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.wearable.Wearable;

public class WearMessaging {

    /**
     * execute(nodeId, path, payload): sends the payload to that node through the MessageClient and
     * logs whether it went.
     */
    public static class MessageSendTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public MessageSendTask(Context context) {
            // Keeps the application context, so a pending task does not hold on to an activity.
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The payload is encoded with the platform default charset. On failure the log line
            // carries the exception's message.
            Wearable.getMessageClient(context).sendMessage(params[0], params[1], params[2].getBytes())
                    .addOnCompleteListener(task -> BatteryService.logger.log("Message " + params[1] + " to " + params[0]
                            + (task.isSuccessful() ? " sent" : " not sent: " + task.getException().getMessage())));
            return null;
        }
    }
}
