/*
 * Follows an ad click URL in a WebView it creates itself until a redirect reaches a URL that
 * AppManager.isGooglePlayUrl accepts, and reports the outcome to a ClickListener. openClick stores
 * the click details and posts work to the main handler, which reuses one WebView with a fresh
 * RedirectWebViewClient per click. That client turns a store URL into onStoreRedirect and then,
 * when the page finishes, onRedirectHandled. A load error or a finished page without a store URL
 * schedules a report that fires after 2000 ms unless a new page or navigation cancels it. Listener
 * calls are posted to callbackHandler, the Handler of the thread that called openClick.
 */
package com.obvanex.gameo.ads.redirect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.utils.AppManager;
import com.obvanex.gameo.utils.Logger;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

class WebClickHandler {

    /**
     * Held weakly so the context can be collected. Once it is gone, no WebView can be created and
     * redirects are no longer treated as store links.
     */
    private final WeakReference<Context> contextRef;

    private String packageName;
    /**
     * These fields are overwritten by each openClick, and the inner client reads clickUrl and
     * analyticsLabel from here, so callbacks always carry the latest click's values.
     */
    private String clickUrl;
    /**
     * clickUrl joined with "&packageName=" and this app's package name. The & means clickUrl is
     * expected to carry a query string already, so "…?id=7" becomes "…?id=7&packageName=<app
     * package>".
     */
    private String trackingUrl;
    private String analyticsLabel;

    private ClickListener listener;
    /**
     * Handler() binds to the looper of the thread calling openClick, so every listener callback
     * runs on that thread.
     */
    private Handler callbackHandler;
    /**
     * Created inside the runnable posted to the main handler and used for the delayed ReportTask.
     */
    private Handler timeoutHandler;

    private WebView webView;
    private RedirectWebViewClient webViewClient;

    /**
     * False from the start of a load until onRedirectHandled or a report fires. It is read only by
     * the log line in setIdle.
     */
    private boolean idle;


    /**
     * No WebView is created here. It is built lazily on the main thread by the first openClick.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebClickHandler(Context context) {
        if (Logger.isLoggable(128)) Logger.logEntry();

        contextRef = new WeakReference<>(context);

        //reset loading
        setIdle(true);
    }

    /**
     * An empty packageName makes the call a no-op with no listener callback. Otherwise the WebView
     * work is posted to the main handler, since a WebView must be used from the main thread, while
     * listener calls go back to the calling thread.
     */
    public void openClick(String packageName, String clickUrl, String sourceAnalyticsLabel, ClickListener clickListener) {
        if (Logger.isLoggable(128))
            Logger.log("appPackageName:" + packageName + " , clickUrl:" + clickUrl);
        if (TextUtils.isEmpty(packageName)) {
            if (Logger.isLoggable(128))
                Logger.log("invalid package. do nothing");
        } else {
            this.packageName = packageName;
            this.clickUrl = clickUrl;
            this.trackingUrl = MessageFormat.format("{0}&packageName={1}", this.clickUrl, MainApplication.getAppContext().getPackageName());
            this.analyticsLabel = sourceAnalyticsLabel;

            this.listener = clickListener;
            this.callbackHandler = new Handler();

            MainApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // An error report still pending from the previous click is dropped with it.
                    if (webViewClient != null) {
                        webViewClient.cancelErrorReport();
                    }
                    // The old client's pending report has just been removed from the previous
                    // timeoutHandler, so replacing it leaves no report behind.
                    timeoutHandler = new Handler();
                    setIdle(false);
                    if (webView == null) {
                        createWebView();
                        // The context is gone: nothing is loaded and nothing is reported.
                        if (webView == null) {
                            return;
                        }
                    } else {
                        webView.stopLoading(); //stop previous loading
                    }
                    // A fresh client per click resets handled to false and ties the analytics
                    // package name to this click.
                    webViewClient = new RedirectWebViewClient(WebClickHandler.this.packageName);
                    webView.setWebViewClient(webViewClient);
                    webView.loadUrl(trackingUrl);
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This fires once loadUrl has been called, not when the first page
                            // actually starts.
                            listener.onLoadStarted();
                        }
                    });
                }
            });
        }
    }

    /**
     * Calls the WebView directly and needs a prior openClick whose posted work has already created
     * it.
     */
    public void stopLoading() {
        if (Logger.isLoggable(128)) Logger.logEntry();
        webView.stopLoading();
    }

    //region --- private methods ---

    private void setIdle(boolean newIdle) {
        Logger.log("from:" + idle + ", to:" + newIdle, 128);
        this.idle = newIdle;
    }

    /**
     * webView stays null when the context has been collected, which openClick checks after calling
     * this. JavaScript and DOM storage are turned on, and multiple windows, zoom, the horizontal
     * scroll bar, initial focus and overscroll are turned off.
     */
    private void createWebView() {
        if (contextRef.get() != null) {
            webView = new WebView(contextRef.get());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setSupportZoom(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setNeedInitialFocus(false);
            webView.getSettings().setDomStorageEnabled(true);
            // setOverScrollMode exists only from Gingerbread on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    //endregion --- private methods ---


    //region --- inner classes ---

    public interface ClickListener {
        public void onLoadStarted();

        /**
         * clickUrl is the original click URL, and url is the redirect after
         * AppManager.toGooglePlayUrl formatting.
         */
        public void onStoreRedirect(String clickUrl, String url);

        /**
         * error is the report message, either "Page Finished" or "Received Error - code -
         * description".
         */
        public void onErrorReported(String clickUrl, String error);

        /**
         * Sent after a store redirect, once the page that led to it finishes loading.
         */
        public void onRedirectHandled();
    }

    /**
     * Tracks one click's redirect chain. handled and pendingReport decide whether a finished page
     * means success or arms an error report.
     */
    private class RedirectWebViewClient extends WebViewClient {

        private String packageName;
        private ReportTask pendingReport;

        /**
         * Set once a store URL is intercepted, so the next onPageFinished reports success instead
         * of scheduling an error.
         */
        private boolean handled;

        public RedirectWebViewClient(String packageName) {
            this.packageName = packageName;
            this.handled = false;
        }

        /**
         * Any navigation first cancels a pending report. A store URL returns true, so the WebView
         * does not load it, and goes to the listener. Any other URL returns false, so the WebView
         * keeps following the chain.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final String googlePlayFormattedUrl = AppManager.toGooglePlayUrl(url);
            if (Logger.isLoggable(128))
                Logger.log("googlePlayFormattedUrl:" + googlePlayFormattedUrl);
            cancelErrorReport();
            if (contextRef.get() != null && AppManager.isGooglePlayUrl(googlePlayFormattedUrl)) {
                handled = true;
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStoreRedirect(clickUrl, googlePlayFormattedUrl);
                    }
                });
                return true;
            } else {
                return false;
            }
        }

        /**
         * An error only schedules a report, so a redirect or new page within 2000 ms can still
         * cancel it.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (Logger.isLoggable(128))
                Logger.log("errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            scheduleErrorReport(MessageFormat.format("Received Error - {0} - {1}", errorCode, description), failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (Logger.isLoggable(128)) Logger.log("url:" + url);
            super.onPageStarted(view, url, favicon);
            // A page starting means the chain is still moving, so a report scheduled for an
            // earlier page is dropped.
            cancelErrorReport();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (Logger.isLoggable(128)) Logger.log("url:" + url);
            super.onPageFinished(view, url);
            // Example: the click page redirects to a store URL (handled becomes true) and then
            // finishes, which sends onRedirectHandled. Without a store redirect, each finished
            // page arms a 2000 ms report that the next navigation cancels. Only a chain that stops
            // on a non-store page reaches onErrorReported.
            if (handled) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRedirectHandled();
                    }
                });
                setIdle(true);
            } else {
                scheduleErrorReport("Page Finished", url);
            }


        }

        /**
         * At most one report is pending: the previous one is removed before the new one is posted.
         */
        private void scheduleErrorReport(String error, String failingUrl) {
            if (Logger.isLoggable(128)) Logger.logEntry();
            cancelErrorReport();
            pendingReport = new ReportTask(error, failingUrl);
            timeoutHandler.postDelayed(pendingReport, 2000);
        }

        private void cancelErrorReport() {
            if (pendingReport != null) {
                timeoutHandler.removeCallbacks(pendingReport);
                pendingReport = null;
            }
        }

        private class ReportTask implements Runnable {

            private String message;
            private String url;

            private ReportTask(String message, String url) {
                this.message = message;
                this.url = url;
            }

            /**
             * Runs on the main thread after the delay. It sends an "apps" analytics event with
             * analyticsLabel and the message, plus this client's package name under custom key 1
             * and the URL under key 6. It then tells the listener and marks the handler idle.
             */
            @Override
            public void run() {
                Map<Integer, String> customDefinitions = new HashMap<Integer, String>();
                customDefinitions.put(1, packageName);
                customDefinitions.put(6, url);
                Analytics.getInstance().trackEvent("apps", analyticsLabel, message, null, customDefinitions);

                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onErrorReported(clickUrl, message);
                    }
                });
                setIdle(true);
            }
        }
    }

    //endregion --- inner classes ---

}
