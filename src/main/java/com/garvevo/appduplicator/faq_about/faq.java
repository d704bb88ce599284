/*
 * Shows a bundled FAQ page: when created, the activity loads faq.html from the app's assets into
 * the WebView in its layout.
 */
package com.garvevo.appduplicator.faq_about;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.garvevo.appduplicator.R;

public class faq extends AppCompatActivity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        webView = findViewById(R.id.WV_FAQ);
        webView.loadUrl("file:///android_asset/faq.html");
    }
}
