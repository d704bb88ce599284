/*
 * Shows the installed app's version name on an about screen and can compare it with the version on
 * the app's Google Play listing. In onCreate, the version text comes from the package manager,
 * with "2.0" used when that lookup fails, and the update button and spinner start hidden. A click
 * on the update button runs UpdateCheckTask. Its onPreExecute swaps the version text for the
 * spinner, and its doInBackground fetches the listing page with Jsoup and reads the version
 * element's text. Its onPostExecute restores the text and, if the fetched version differs from the
 * installed one, offers a dialog that opens the listing.
 */
package com.garvevo.appduplicator.faq_about;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvevo.appduplicator.R;

import java.io.IOException;

import org.jsoup.Jsoup;

public class AboutUs extends AppCompatActivity {
    private Button updateButton;
    private TextView versionText;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        updateButton = findViewById(R.id.B_UppdateButtion);
        versionText = findViewById(R.id.TV_AppVersion);
        progressBar = findViewById(R.id.PB_checkingupdate);

        // Each click builds a new task, because an AsyncTask instance can be executed only once.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateCheckTask().execute();
            }
        });

        // pInfo stays null when the lookup throws, and that null selects the fixed fallback text
        // below.
        PackageInfo pInfo = null;
        try {
            pInfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo == null) {
            versionText.setText("2.0");
        } else {
            String version = pInfo.versionName;
            versionText.setText(version);
        }

        // The spinner becomes visible only in UpdateCheckTask.onPreExecute.
        updateButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }


    /**
     * latestVersion is written in doInBackground on a worker thread and read in onPostExecute,
     * which AsyncTask runs on the main thread after doInBackground returns.
     */
    private class UpdateCheckTask extends AsyncTask<Void,Void,Void> {

        String latestVersion;
        String currentVersion;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The selector takes the first element whose itemprop is softwareVersion and keeps
                // only its own text, not its children's text, with a 10000 ms timeout. An
                // IOException leaves latestVersion null, and onPostExecute then skips the dialog.
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName()+ "&hl=en")
                        .timeout(10000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                        .select("div[itemprop=softwareVersion]").first()
                        .ownText();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, so the spinner replaces the version
            // text while the page loads.
            versionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The installed version is read again here rather than taken from the text view,
                // which may hold the fallback text.
                currentVersion = AboutUs.this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // If this lookup fails, the text view keeps whatever onCreate set.
            if(currentVersion!=null)
                versionText.setText(currentVersion);

            versionText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // Any difference counts, not only a newer store version. Only equal strings, or a
            // failed fetch, skip the dialog.
            if (latestVersion != null && !currentVersion.equals(latestVersion)) {
                // The dialog gets the myDialog style through a ContextThemeWrapper around this
                // activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AboutUs.this,R.style.myDialog));
                // set title
                alertDialogBuilder.setTitle(AboutUs.this.getString(R.string.UpdateDialogTitle));

                // set dialog message
                alertDialogBuilder
                        .setMessage(AboutUs.this.getString(R.string.UpdateDialogMsg))
                        .setCancelable(true)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                final String appPackageName = getPackageName();
                                try {
                                    // Tries the store app's market: URI first, and if no activity
                                    // handles it, opens the web listing URL instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        }
    }
}
