/*
 * Sends a crash or error report to a server on a background thread. doInBackground takes the
 * report text as its first argument and gathers app, build, device, storage and version details.
 * It then posts them together as one UTF-8 form. A detail that cannot be read is left empty or at
 * an earlier value, and the send still goes ahead. Network and encoding failures go to
 * Debug.PrintException, and nothing is returned to the caller.
 */
package com.zennomex.pipcollage.android.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.healper.Algorithm;
import com.zennomex.pipcollage.android.healper.DataUrls;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

public class CrashReport extends AsyncTask<String, Void, Void> {

    private Context context;

    public CrashReport(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... report) {
        Debug.e("CustomExceptionHandler", "Sending to server...");

        String appName = "";
        String appBuild = "";
        String userDevice = "";
        String userErrorMsg = "";
        String appVersion = "";
        String androidVersion = "";
        String androidSDK = "";

        // One try covers all fields, so if any step throws, the fields after it stay empty. With
        // no execute argument, report[0] throws here, and the message and version fields are sent
        // empty.
        try {
            appName = context.getString(R.string.app_name) + "(" + context.getPackageName()
                    + ")";
            appBuild = "" + Build.ID;
            userDevice = "" + Build.MANUFACTURER + ": " + Build.MODEL;

            try {
                // Replaces the line above with no space after the colon and the stored screen
                // information appended. If the preference read throws, the "MANUFACTURER: MODEL"
                // form from the line above stays.
                userDevice = "" + Build.MANUFACTURER + ":" + Build.MODEL +
                        Utils.getPref(context, Constant.SCREEN_INFORMATION, "");
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            userErrorMsg = report[0];

            try {
                // Prefixes the report with device statistics joined by <br>. If any statistic
                // throws, userErrorMsg keeps the bare report set just above. The two AVAIL labels
                // carry the values of the total-size methods.
                userErrorMsg = "USER_APP_COUNT : " + Utils.getInstalledAppCount(context) + "<br>" +
                        "USER_INTERNAL_FREE_MEMORY : " + Utils.getAvailableInternalMemorySize() + "<br>" +
                        "USER_INTERNAL_AVAIL_MEMORY : " + Utils.getTotalInternalMemorySize() + "<br>" +
                        "USER_EXTERNAL_FREE_MEMORY : " + Utils.getAvailableExternalMemorySize() + "<br>" +
                        "USER_EXTERNAL_AVAIL_MEMORY : " + Utils.getTotalExternalMemorySize() + "<br>\n" +
                        report[0];
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            // getPackageInfo throws if the package is not found. The outer catch then leaves
            // appVersion, androidVersion and androidSDK empty.
            appVersion = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            androidVersion = "Android:" + Build.VERSION.RELEASE;
            androidSDK = "" + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // Declared outside the try so finally can reach it. It stays null when the failure comes
        // before construction, which is what finally checks for.
        DefaultHttpClient client = null;
        try {
            BasicHttpParams params = new BasicHttpParams();
            // Both connecting and waiting for data are limited to Constant.TIMEOUT milliseconds.
            HttpConnectionParams.setConnectionTimeout(params, Constant.TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, Constant.TIMEOUT);
            client = new DefaultHttpClient(params);

            HttpPost post = new HttpPost(
                    DataUrls.getUrlCresh(context));
            post.setHeader("User-Agent",
                    Utils.getPref(context, Constant.USER_AGENT, ""));
            // The capacity of 2 is only a starting size; the list grows to hold the nine pairs
            // added below.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);

            // Each form field name below comes from an Algorithm method, as does the value of the
            // last field.
            Algorithm algorithm = new Algorithm();

            nameValuePairs
                    .add(new BasicNameValuePair(algorithm.DATAVALUE15(), appName));
            nameValuePairs
                    .add(new BasicNameValuePair(algorithm.DATAVALUE16(), appBuild));
            nameValuePairs
                    .add(new BasicNameValuePair(algorithm.DATAVALUE17(), "" + userDevice));
            nameValuePairs
                    .add(new BasicNameValuePair(algorithm.DATAVALUE18(), userErrorMsg));
            nameValuePairs
                    .add(new BasicNameValuePair(algorithm.DATAVALUE6(), appVersion));
            nameValuePairs
                    .add(new BasicNameValuePair(algorithm.DATAVALUE19(), androidVersion));
            nameValuePairs
                    .add(new BasicNameValuePair(algorithm.DATAVALUE20(), androidSDK));
            // Always sends the fixed text Google Play Store, not a value read from the device.
            nameValuePairs.add(new BasicNameValuePair(algorithm.DATAVALUE9(), "Google Play Store"));
            nameValuePairs
                    .add(new BasicNameValuePair(algorithm.DATAVALUE21(), algorithm.DATAVALUE22()));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            // Blocks this background thread until the server answers or a timeout throws. The body
            // is read into a string only to pass it to Debug.e.
            HttpResponse response = client.execute(post);
            Debug.e("CustomExceptionSend",
                    "response:" + EntityUtils.toString(response.getEntity()));

        } catch (Exception e) {
            Debug.PrintException(e);
        } finally {
            // Releases the client's connections whether the request succeeded or failed.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return null;
    }
}
