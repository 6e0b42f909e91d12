/*
 * Shows the privacy policy page in a WebView with JavaScript enabled. The status bar colour
 * depends on the current NightOwl mode. A progress dialog appears before loading starts and is
 * dismissed when the page finishes, and load errors show the error description in a toast. Back
 * just finishes the screen, and onDestroy dismisses the dialog and destroys the WebView.
 */
package com.solnovex.hdmxplayer.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.asha.nightowllib.NightOwl;
import com.solnovex.hdmxplayer.R;

import unnamed.NativeAdLoader;
import unnamed.NetworkUtil;

public class HDMXPlayerActivityPrivacyPolicy extends AppCompatActivity {
    private WebView webView;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The NightOwl hooks wrap layout creation: one runs before super.onCreate and one after
        // setContentView. Only then is the mode read to choose the status bar colours.
        NightOwl.owlBeforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_privacy_policy);
        NightOwl.owlAfterCreate(this);

        if (NightOwl.owlCurrentMode() == 1) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkDark));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The dialog exists before the client is attached, because onPageFinished reads it.
        progressDialog = new ProgressDialog(this);
        webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView. Any other scheme is handed to an
                // external app through ACTION_VIEW; without such an app the page stays as it is.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Otherwise allow the OS to handle it
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this scheme
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The check makes a later page-finished call harmless once the dialog is already
                // gone.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only the description is shown; errorCode and failingUrl are not used.
                Toast.makeText(HDMXPlayerActivityPrivacyPolicy.this, description, Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.setMessage("Loading...");
        // Touches outside do not cancel the dialog, but cancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        //load the url
        webView.loadUrl(NetworkUtil.PRIVACY_POLICY_URL);


    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so pages opened inside the WebView are not stepped back through.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        NightOwl.owlResume(this);
        // An ad load is requested on every resume.
        NativeAdLoader.getInstance(this).loadAd(this);
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the dialog showing; it goes with the screen, as does the page.
        progressDialog.dismiss();
        webView.destroy();
        super.onDestroy();
    }
}
