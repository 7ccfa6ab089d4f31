/*
 * Shows the help page in a WebView, choosing between the page bundled in assets, the WebView's
 * cached copy and the remote page. Each resume first shows the bundled page. Then, if a base URL
 * is set and over 15 minutes passed since the locale's last check that returned new content, it
 * starts an EtagCheckTask whose result returns through ResultHandler to loadWeb, loadCache or
 * loadFromResources on the main thread; otherwise it loads the cached copy. The WebViewClient
 * sends external links and mail to other apps and falls back to cached, bundled or English pages
 * on load errors. HelpMoreState.config and the HelpPrefs context must be set beforehand.
 */
package com.brivirel.helpmore.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivirel.helpmore.HelpConfig;
import com.brivirel.helpmore.HelpMoreState;
import com.brivirel.helpmore.R;
import com.brivirel.helpmore.net.AppVersion;
import com.brivirel.helpmore.net.DownloadListener;
import com.brivirel.helpmore.net.EtagCheckTask;
import com.brivirel.helpmore.net.HelpLogger;
import com.brivirel.helpmore.net.JsBridge;
import com.brivirel.helpmore.net.ResultHandler;
import com.brivirel.helpmore.prefs.HelpPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static com.brivirel.helpmore.net.LocaleUtils.currentLocale;
import static com.brivirel.helpmore.net.LocaleUtils.helpFileName;
import static com.brivirel.helpmore.net.LocaleUtils.localeFileUrl;
import static com.brivirel.helpmore.net.StreamUtils.readStream;

public final class HelpFragment extends Fragment implements DownloadListener{

    private List<String> localeHistory = new ArrayList<>();
    /**
     * Element id scrolled into view when the next page finishes loading, then cleared.
     */
    private String scrollAnchor = null;
    /**
     * Read from the "overScrollMode" argument; false, the default, turns over-scroll off.
     */
    boolean overScrollEnabled = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments, over-scroll stays off.
        if (args != null) overScrollEnabled = args.getBoolean("overScrollMode");

        HelpLogger.logDebug("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();

        HelpLogger.logDebug("onResume");
        // The bundled page shows at once; any load chosen below replaces it.
        loadFromResources(currentLocale());
        HelpPrefs prefs = HelpPrefs.getInstance();
        String locale = currentLocale();

        // Without a base URL only the bundled page is used.
        if (HelpMoreState.config.baseUrl == null)
            return;

        // Checking for Url Etag if 15 min passed
        long timeToUpdate = System.currentTimeMillis() - prefs.preferences().getLong("pref_help_timestamp_etag_" + locale, -1);
        final long interval = 1000 * 60 * 15;
        if (timeToUpdate > interval) {
            HelpLogger.logDebug("# timestamp > update interval");

            // Results arrive on the main looper because the WebView must be driven from the UI
            // thread.
            Handler handler = new ResultHandler(Looper.getMainLooper(), this);

            // With no stored tag, an empty one is sent with the request.
            String oldEtag = prefs.preferences().getString("pref_etag_" + locale, "");

            new Thread(new EtagCheckTask(oldEtag, handler, prefs, locale)).start();
        } else {
            HelpLogger.logDebug("# timestamp < update interval");
            loadCache();
        }
    }

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        HelpLogger.logDebug("onCreateView");
        final View view = inflater.inflate(R.layout.help_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        // Needs webView assigned, so it runs right after the lookup.
        setupWebView();

        return view;
    }

    private void setupWebView() {
        HelpLogger.logDebug("setupWebView");
        WebSettings webSettings = webView.getSettings();
        // App cache files go to the activity's cache directory.
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);

        // attach runs first because it sets interfaceName, which addJavascriptInterface uses.
        final JsBridge jsb = HelpMoreState.config.jsBridge;
        if (jsb != null) {
            jsb.attach(getActivity());
            webView.addJavascriptInterface(jsb, jsb.interfaceName);
        }
        if (!overScrollEnabled) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        webView.setBackgroundColor(HelpMoreState.config.backgroundColor);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void loadCache() {
        // Before onCreateView assigns webView, cache and web loads do nothing.
        if (webView != null) {
            HelpLogger.logDebug("loadCache");
            // Uses a cached copy regardless of expiry; onReceivedError reads this mode to tell a
            // failed cache attempt apart.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(localeFileUrl(HelpMoreState.config.baseUrl));
        }
    }

    @Override
    public void loadWeb(final String locale) {
        // Null loads the current locale's page; a code such as "en" loads base + "en.html".
        if (locale == null) {
            if (webView != null) {
                HelpLogger.logDebug("loadWeb");
                // Bypasses the cache, and also sets the mode that makes a host lookup failure try
                // the cache next.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                String url = localeFileUrl(HelpMoreState.config.baseUrl);
                HelpLogger.logDebug("###URL: " + url);
                webView.loadUrl(url);
            }
        } else {
            if (webView != null) {
                HelpLogger.logDebug("loadWeb with locale");
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                String url = HelpMoreState.config.baseUrl + locale + ".html";
                HelpLogger.logDebug("###URL: " + url);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void loadFromResources(final String locale) {
        HelpLogger.logDebug("loadFromResources");
        String loc;
        // Null or empty falls back to the current locale.
        if (locale == null || TextUtils.isEmpty(locale)) {
            HelpLogger.logDebug("LOAD FROM RES, locale failed");
            loc = currentLocale();
        } else {
            loc= locale;
        }
        HelpLogger.logDebug("LOAD FROM RES " + loc);

        String folder = HelpMoreState.config.assetFolder;
        try {
            Context activity = getActivity();
            // A detached fragment has no activity, so nothing loads.
            if (activity == null) return;
            Resources res = activity.getResources();
            if (res == null) return;
            AssetManager am = res.getAssets();
            if (am == null) return;
            // With folder "help_more" and locale "de" this opens "help_more/help_de.html".
            InputStream is = am.open(folder + "/" + helpFileName(loc));
            String html = readStream(is);
            // The base URL points at the asset folder so relative links and images in the page
            // resolve to bundled files.
            webView.loadDataWithBaseURL("file:///android_asset/"
                    + folder + "/", html, "text/html", "UTF-8", null);
        } catch (IOException e1) {
            e1.printStackTrace();
            // fall back to the English page once
            if (!"en".equals(loc)) loadFromResources("en");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("tel:") ||
                    url.startsWith("amzn:") || url.startsWith("market:") ||
                    url.startsWith("samsungapps://")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // With no app for the intent the error is ignored and true is still returned, so
                // the WebView stays on its page.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // ignored
                }
            } else if (url.startsWith("mailto:")) {
                final PackageManager pm = getContext().getPackageManager();
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                // The mail is built only when some app accepts a message/rfc822 send; otherwise
                // false lets the WebView handle the link.
                final List<ResolveInfo> emailClients = pm.queryIntentActivities(emailIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                if (emailClients.size() > 0) {
                    // Recipient and CC come from the mailto link.
                    MailTo mailTo = MailTo.parse(url);
                    final Intent i = new Intent(Intent.ACTION_SEND);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    i.putExtra(android.content.Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
                    i.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getCc());

                    String mailSubject;
                    String mailBody;
                    HelpConfig config = HelpMoreState.config;
                    // A non-empty configured subject replaces the link's subject.
                    if (TextUtils.isEmpty(config.mailSubject)) {
                        mailSubject = mailTo.getSubject();
                    } else mailSubject = config.mailSubject;

                    // Without a configured body the mail gets a diagnostics block below blank
                    // lines: app version, OS version and incremental build, release, API level,
                    // device and model.
                    if (TextUtils.isEmpty(config.mailBody)) {
                        mailBody = String.format("\n\n\n--------\n" +
                                        "App version: %s\n" +
                                        "OS Version: %s [%s]\n" +
                                        "Android Version: %s\n" +
                                        "OS API Level: %s\n" +
                                        "Device: %s [%s]\n" +
                                        "Model: %s [%s]",
                                AppVersion.getName(getContext()),
                                System.getProperty("os.version"), android.os.Build.VERSION.INCREMENTAL,
                                android.os.Build.VERSION.RELEASE,
                                android.os.Build.VERSION.SDK_INT,
                                android.os.Build.DEVICE, android.os.Build.MANUFACTURER,
                                android.os.Build.MODEL, android.os.Build.PRODUCT);
                    } else mailBody = config.mailBody;

                    i.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
                    i.putExtra(Intent.EXTRA_TEXT, mailBody);
                    // The chooser lets the user pick the mail app.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } else return false;
            } else {
                return false;
            }

            // True tells the WebView the URL was handled, so it does not navigate.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            HelpLogger.logDebug("onReceivedError: " + errorCode + "\n description:"
                    + description + "\n failingUrl: " + failingUrl);
            // A host lookup failure tries the cached copy, and the bundled page when that load
            // itself found no copy. Any other failure loads the bundled English asset if the
            // failing URL is an English page (bundled or remote), and otherwise requests the
            // remote English page.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                if (view.getSettings().getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK) {
                    loadFromResources(currentLocale());
                } else {
                    HelpLogger.logDebug("loadCache");
                    loadCache();
                }
            } else {
                HelpLogger.logDebug("loadFromResources");
                // For example, a failing URL containing "help_en.html" or equal to base +
                // "en.html" loads the bundled English page, while base + "de.html" requests base +
                // "en.html" instead.
                final boolean isEnglish = failingUrl.contains(helpFileName("en"))
                        || failingUrl.equals(HelpMoreState.config.baseUrl + "en.html");
                if (isEnglish) {
                    loadFromResources("en");
                } else {
                    loadWeb("en");
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HelpLogger.logDebug("WebViewClient.onPageFinished + " + url);
            // start JS script execution after page loads
            if (scrollAnchor != null) {
                HelpLogger.logDebug("start delayed: " + scrollAnchor);
                // Injects a script that scrolls to the element; clearing the anchor limits it to
                // one scroll.
                webView.loadUrl("javascript:document.getElementById('" + scrollAnchor + "').scrollIntoView();");
                scrollAnchor = null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            HelpLogger.logDebug("WebViewClient.onPageStarted. url: " + url);
        }
    };
}
