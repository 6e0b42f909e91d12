/*
 * Drives the splash, home and privacy policy activities under Robolectric. The Device helper
 * starts screens, passes time and follows each started activity, and a shadow ConnectivityManager
 * switches the network off and back on. The splash tests check the timed hand-off to home and the
 * offline retry panel. The privacy tests follow the menu route, check that the loading dialog is
 * tied to the WebView client callbacks and that links are routed correctly, and check teardown
 * when the activity is recreated.
 */
package com.solnovex.hdmxplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityHome;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityPrivacyPolicy;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivitySplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import unnamed.NetworkUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen's way to the home screen, its offline retry panel, the privacy policy screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndPrivacyTest {

    /**
     * Shadow of the application's ConnectivityManager, through which a test replaces the active
     * network.
     */
    private ShadowConnectivityManager network;
    /**
     * The active network as the environment first reports it, kept so that a test that goes
     * offline can put it back.
     */
    private NetworkInfo online;

    @Before
    public void setUp() {
        Device.setUp();
        network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Read before any test changes the network, so it holds the connected default.
        online = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).getActiveNetworkInfo();
    }

    /**
     * Starts the splash with the same MAIN/LAUNCHER intent a launcher sends.
     */
    private static Activity launch() {
        return Device.start(HDMXPlayerActivitySplash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void splashGoesHomeAfterItsFallbackWhenNoAdComes() throws Exception {
        Activity splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.retry_view).getVisibility());
        // Nothing has started after 12000 ms of idling, but 1500 ms more is enough to finish the
        // splash and open home. When no ad arrives, the fallback therefore fires between 12 and
        // 13.5 seconds.
        Device.idle(12000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Device.idle(1500);
        assertTrue(splash.isFinishing());
        assertTrue(Device.next(splash) instanceof HDMXPlayerActivityHome);
    }

    @Test
    public void offlineRetryOpensSettingsThenRestartsTheSplashOnceOnline() {
        // Clearing the active network before launch makes the splash show its retry panel at once.
        network.setActiveNetworkInfo(null);
        Activity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.retry_view).getVisibility());
        Device.idle(1000);
        assertEquals("Please Connect To Internet", ((TextView) splash.findViewById(R.id.retry_text)).getText().toString());
        // While offline, the button leads to system settings and the splash stays open, so the
        // user can return to it.
        splash.findViewById(R.id.retry_buttton).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertFalse(splash.isFinishing());

        // Once the network is restored, the label reads Retry within a second. The same button
        // then relaunches the splash and finishes this instance.
        network.setActiveNetworkInfo(online);
        Device.idle(1000);
        assertEquals("Retry", ((TextView) splash.findViewById(R.id.retry_text)).getText().toString());
        splash.findViewById(R.id.retry_buttton).performClick();
        assertEquals(HDMXPlayerActivitySplash.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyPolicyFromHomeMenuLoadsItsUrlBehindTheDialog() throws Exception {
        Activity home = Device.start(HDMXPlayerActivityHome.class, new Intent());
        Device.idle(1000);
        // The toolbar image opens a popup menu, and its privacy item is fired directly through the
        // menu.
        home.findViewById(R.id.img_toolbar_main).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        Activity policy = Device.next(home);
        assertTrue(policy instanceof HDMXPlayerActivityPrivacyPolicy);
        WebView web = policy.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(NetworkUtil.PRIVACY_POLICY_URL, shadowOf(web).getLastLoadedUrl());
        // The loading dialog is up while the page loads, and the client's onPageFinished closes
        // it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, NetworkUtil.PRIVACY_POLICY_URL);
        assertFalse(loading.isShowing());
        // A load error is shown as a toast that carries the error description exactly as passed
        // in.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", NetworkUtil.PRIVACY_POLICY_URL);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        // An ordinary web link returns false, so the WebView loads it itself and no activity
        // starts. A mailto link returns true and is handed to an ACTION_VIEW intent with the same
        // data.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.org/terms"));
        assertNull(shadowOf(policy).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:privacy@example.org"));
        Intent mail = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:privacy@example.org", mail.getDataString());
    }

    @Test
    public void privacyPolicyStaysOnALinkNoAppOpens() {
        // With activity checking on, starting an intent that no app resolves throws. The test
        // passes only if the client absorbs that failure, still reports the link as handled and
        // leaves the screen open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity policy = Robolectric.buildActivity(HDMXPlayerActivityPrivacyPolicy.class).setup().get();
        WebView web = policy.findViewById(R.id.wvPrivacyPolicy);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "whatsapp://send?text=hi"));
        assertFalse(policy.isFinishing());
    }

    @Test
    public void privacyPolicyRotatedWhileLoadingClosesItsDialogAndPage() {
        ActivityController<HDMXPlayerActivityPrivacyPolicy> c = Robolectric.buildActivity(HDMXPlayerActivityPrivacyPolicy.class).setup();
        WebView web = c.get().findViewById(R.id.wvPrivacyPolicy);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Recreating the activity, as a rotation does, must dismiss the dialog and destroy the old
        // WebView, so that neither is left tied to the destroyed activity.
        c.recreate();
        assertFalse(loading.isShowing());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
