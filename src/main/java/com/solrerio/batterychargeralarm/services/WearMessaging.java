package com.solrerio.batterychargeralarm.services;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.wearable.Wearable;

public class WearMessaging {

    /** execute(nodeId, path, payload): sends the payload to that node through the MessageClient. */
    public static class MessageSendTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public MessageSendTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... params) {
            Wearable.getMessageClient(context).sendMessage(params[0], params[1], params[2].getBytes());
            return null;
        }
    }
}
