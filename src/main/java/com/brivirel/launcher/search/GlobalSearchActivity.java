/*
 * Shows Google results for the "query" intent extra in an embedded WebView. The query also becomes
 * the action bar title, and an up button that acts as back is shown. The WebView client keeps the
 * first results page inside the view. Links followed after that page has finished loading are
 * handed to an outside ACTION_VIEW activity.
 */
package com.brivirel.launcher.search;

import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivirel.launcher.R;

public class GlobalSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);

        String query = getIntent().getStringExtra("query");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(query);
        }

        WebView webView = (WebView) findViewById(R.id.search_web_view);
        webView.setWebViewClient(new WebViewClient() {

            private String startedUrl;

            private boolean pageLoaded;

            // Until pageLoaded is set, returning false lets the WebView follow redirects of the
            // initial load itself instead of leaving the app.
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url != null && pageLoaded) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                return false;
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startedUrl = url;
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                // The page counts as loaded only when the finished URL equals the last started
                // one. A redirect starts a new URL, so the first results page is marked loaded
                // only after the final page of the chain finishes.
                if(startedUrl != null && url != null && startedUrl.equals(url))
                    pageLoaded = true;
            }
        });
        // Encoding keeps characters such as & or # in the query from breaking the URL's
        // parameters.
        webView.loadUrl(String.format("https://www.google.com/search?q=%s", Uri.encode(query)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
