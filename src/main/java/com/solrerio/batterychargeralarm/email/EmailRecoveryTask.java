/*
 * Runs requests to the app's server on an AsyncTask background thread, choosing the action from
 * the first execute argument. "default" either registers an e-mail address, when none is saved yet
 * and one is passed, or checks the saved one for premium status; "send_email" posts a
 * password-recovery message. Each request goes through openServerConnection, which limits TLS
 * trust to a certificate bundled in the assets and posts JSON; a response body of "1" means
 * success. Results reach the UI through runOnUiThread, which needs the context to be an Activity,
 * while shared preferences hold the saved address, recovery address and password.
 */
package com.solrerio.batterychargeralarm.email;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.FullBatteryAlarm;
import com.solrerio.batterychargeralarm.utility.AppUtils;
import com.solrerio.batterychargeralarm.utility.FileLogger;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class EmailRecoveryTask extends AsyncTask<String, Void, Void> {
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * One editor shared by registerEmail and the ad update calls; its changes persist only once
     * apply or commit is called on it.
     */
    private final SharedPreferences.Editor prefsEditor;
    private final FileLogger logger;
    /**
     * Built once per instance from the static FullBatteryAlarm fields, so later changes to them do
     * not reach this task.
     */
    private final String serverUrl = "https://" + FullBatteryAlarm.domain + ":" + FullBatteryAlarm.serverPort;
    /**
     * At most one of adView and container is set, and only by the two-argument constructor;
     * otherwise both stay null.
     */
    private AdView adView;
    private LinearLayout container;

    public EmailRecoveryTask(Context ctx) {
        this.context = ctx;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefsEditor = prefs.edit();
        // Initialises Crashlytics so the logException calls in the catch blocks can report.
        Fabric.with(context, new Crashlytics());
        this.logger = FileLogger.getInstance(context.getResources(), prefs, false);
    }

    /**
     * The extra argument is matched by type: a LinearLayout is hidden after a recovery send, an
     * AdView is updated after verification, and anything else is ignored.
     */
    public EmailRecoveryTask(Context ctx, Object o) {
        this(ctx);
        if (o instanceof LinearLayout) {
            container = (LinearLayout) o;
        } else if (o instanceof AdView) {
            adView = (AdView) o;
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        return handleRequest(params);
    }

    protected Void handleRequest(String... params) {
        // params[0] must be present; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        if ("default".equals(params[0])) {
            String mailAddress = prefs.getString("mainEmailAddress", "");

            // A saved address takes priority: it is verified and any passed address is ignored.
            // With nothing saved, params[1] is registered only if non-empty, so execute("default",
            // address) calls registerEmail on first run and verifyEmail once that address has been
            // saved.
            if (TextUtils.isEmpty(mailAddress) && params.length > 1) {
                String email = params[1];
                if (!TextUtils.isEmpty(email)) {
                    registerEmail(email);
                }
            } else if (!TextUtils.isEmpty(mailAddress)) {
                verifyEmail(mailAddress);
            }
        } else if ("send_email".equals(params[0])) {
            sendRecoveryEmail();
        }
        return null;
    }

    private void verifyEmail(String email) {
        try {
            HttpsURLConnection connection = openServerConnection("/select");
            JSONObject jsonInput = new JSONObject();
            jsonInput.put("email", email);

            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            out.write(jsonInput.toString());
            out.flush();
            out.close();

            int responseCode = connection.getResponseCode();
            // Only HTTP 200 reads the body; any other code leaves premium status unchanged and
            // does not touch the ads.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }
                br.close();

                String result = sb.toString();

                // readLine drops line breaks and the lines are joined without separators, so the
                // body must be exactly "1". Any other reply leaves premiumUser as it was rather
                // than clearing it.
                if ("1".equals(result)) {
                    FullBatteryAlarm.premiumUser = true;
                }

                ((Activity) context).runOnUiThread(this::loadAdsAfterVerify);
            }
        } catch (Exception e) {
            // The ad update also runs on failure, so ads are refreshed whether or not verification
            // succeeded.
            logger.log("HttpPostTask select sırasında hata: " + e.getMessage());
            ((Activity) context).runOnUiThread(this::loadAdsAfterError);
            Crashlytics.logException(e);
        }
    }

    private void loadAdsAfterVerify() {
        AppUtils.updateAdForPremium(adView, logger, prefsEditor);
    }

    private void loadAdsAfterError() {
        AppUtils.updateAdForPremium(adView, logger, prefsEditor);
    }

    /**
     * Builds a KeyStore holding only the bundled certificate, so the TrustManager accepts only
     * server chains that lead to it, not to the system store. The verifier ignores its hostname
     * argument and checks the session against FullBatteryAlarm.domain, the same host serverUrl
     * uses. The connection is configured but not opened; callers start the request by writing the
     * body and reading the response code.
     */
    private HttpsURLConnection openServerConnection(String subUrl) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = new BufferedInputStream(context.getAssets().open("gd_bundle-g2-g1.crt"));

        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, tmf.getTrustManagers(), null);

        HostnameVerifier domainVerifier = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(FullBatteryAlarm.domain, session);
            }
        };

        URL myUrl = new URL(serverUrl + subUrl);
        HttpsURLConnection conn = (HttpsURLConnection) myUrl.openConnection();
        conn.setSSLSocketFactory(sc.getSocketFactory());
        conn.setHostnameVerifier(domainVerifier);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-type", "application/json");
        conn.setDoOutput(true);
        // A 10000 ms limit applies to connecting and to each read; a timeout surfaces as an
        // exception in the caller's catch.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);

        return conn;
    }

    private void registerEmail(String email) {
        try {
            HttpsURLConnection connection = openServerConnection("/insert");
            JSONObject jsonInput = new JSONObject();
            jsonInput.put("email", email);

            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            out.write(jsonInput.toString());
            out.flush();
            out.close();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }
                br.close();

                String result = sb.toString();

                // The address is saved only on reply "1", so after a failed registration the saved
                // address stays empty and the next "default" run tries again.
                if ("1".equals(result)) {
                    prefsEditor.putString("mainEmailAddress", email);
                    prefsEditor.apply();
                }
            }
        } catch (Exception e) {
            logger.log("HttpPostTask insert sırasında hata: " + e.getMessage());
            Crashlytics.logException(e);
        }
    }

    /**
     * Reads the recovery address and stored password from preferences; missing values become empty
     * strings and are sent as such.
     */
    private void sendRecoveryEmail() {
        String to = prefs.getString("RecoveryEmail", "");
        String subject = context.getString(R.string.Recovery_Password_Title);
        String body = context.getString(R.string.Recovery_Password_Mail_Body1) +
                "\n\n" +
                context.getString(R.string.Recovery_Password_Mail_Body2) +
                " " +
                prefs.getString("password", "") +
                "\n\n" +
                context.getString(R.string.Recovery_Password_Mail_Body3);
        // Each newline becomes the literal token {ENTER} before the body is put into JSON.
        body = body.replace("\n", "{ENTER}");
        try {
            HttpsURLConnection connection = openServerConnection("/send_email");
            JSONObject jsonInput = new JSONObject();
            jsonInput.put("to", to);
            jsonInput.put("subject", subject);
            jsonInput.put("body", body);
            // The message fields are nested under an "email" key, unlike the flat bodies sent to
            // /insert and /select.
            JSONObject emailRequest = new JSONObject();
            emailRequest.put("email", jsonInput);

            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            out.write(emailRequest.toString());
            out.flush();
            out.close();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }
                br.close();

                String result = sb.toString();

                // Reply "1" shows Email_Sent; any other 200 reply, a non-200 code or an exception
                // shows Email_Not_Send, since the failure and error toasts use the same string.
                if ("1".equals(result)) {
                    logger.log("Result: " + result);
                    ((Activity) context).runOnUiThread(this::showEmailSentToast);
                } else {
                    ((Activity) context).runOnUiThread(this::showSendFailedToast);
                }
            } else {
                ((Activity) context).runOnUiThread(this::showSendErrorToast);
            }

            // The container is hidden after every attempt, success or failure, and the exception
            // path below does the same.
            if (container != null) {
                ((Activity) context).runOnUiThread(this::hideContainer);
            }
        } catch (Exception e) {
            logger.log("HttpPostTask send email sırasında hata: " + e.getMessage());
            Crashlytics.logException(e);
            ((Activity) context).runOnUiThread(this::showSendErrorToast);
            if (container != null) {
                ((Activity) context).runOnUiThread(this::hideContainer);
            }
        }
    }

    private void showEmailSentToast() {
        Toast.makeText(context, context.getString(R.string.Email_Sent), Toast.LENGTH_LONG).show();
    }

    private void showSendFailedToast() {
        Toast.makeText(context, context.getString(R.string.Email_Not_Send), Toast.LENGTH_LONG).show();
    }

    private void showSendErrorToast() {
        Toast.makeText(context, context.getString(R.string.Email_Not_Send), Toast.LENGTH_LONG).show();
    }

    /**
     * Called only when container is non-null, as both call sites check first.
     */
    private void hideContainer() {
        container.setVisibility(View.GONE);
    }
}
