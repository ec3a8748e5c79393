/*
 * Checks the navigation screen opened from the home tab of the connect screen. It covers the about
 * texts, the arrow back, sharing the store link through a chooser, mail intents for contact and
 * FAQ, and the privacy policy kept inside a WebView. Outgoing intents are read from the activity
 * shadow instead of being launched.
 */
package com.lanlatix.jetvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlatix.jetvpn.utilities.Constants;
import com.lanlatix.jetvpn.view.ConnectivityFragment;
import com.lanlatix.jetvpn.view.MainActivity;
import com.lanlatix.jetvpn.view.NavFragment;
import com.lanlatix.jetvpn.view.WebViewFragment;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NavFragmentTest {

    private final AppRunner runner = new AppRunner();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        runner.serve(Paths.get(AppRunner.SERVERS));
        activity = runner.startToConnectScreen();
        // Each test starts on NavFragment, reached through the home tab.
        activity.findViewById(R.id.linearLayoutMainHome).performClick();
        runner.runUntil(() -> runner.current() instanceof NavFragment);
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void aboutShowsVersionAndInstallAgeAndArrowGoesBack() {
        assertEquals("App version 1.0", ((TextView) activity.findViewById(R.id.tv_usage_cu_version)).getText().toString());
        // The install age may be in seconds up to days, singular or plural, with either case of
        // Ago.
        assertTrue(((TextView) activity.findViewById(R.id.tv_usage_cu_title)).getText().toString()
                .matches("Installed \\d+ (Seconds|Minutes?|Hours?|Days?) (Ago|ago)"));

        activity.findViewById(R.id.iv_forward).performClick();
        runner.runUntil(() -> runner.current() instanceof ConnectivityFragment);
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        activity.findViewById(R.id.linearLayoutShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share link!", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual share intent, whose text holds the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.lanlatix.jetvpn"));
    }

    @Test
    public void contactAndFaqMailOnlyWhereMailAppIsInstalled() {
        // With activity checking on, starting an intent that nothing resolves would throw. The
        // quiet first click therefore shows no mail intent is started without a handler.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.linearLayoutContact).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a component that accepts ACTION_SEND of message/rfc822, the MIME type of a
        // mail message, so a mail intent now resolves.
        ComponentName mail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("message/rfc822");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);

        activity.findViewById(R.id.linearLayoutContact).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals("JET VPN", contact.getStringExtra(Intent.EXTRA_SUBJECT));
        // The contact address is the first entry of EXTRA_EMAIL.
        assertEquals(Constants.EMAIL_ADRESS_CONTACT, contact.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.findViewById(R.id.linearLayoutFAQ).performClick();
        // Only the subject is checked, and it carries the FAQ suffix.
        assertEquals("JET VPN-FAQ", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void privacyPolicyLoadsInsideWebView() {
        activity.findViewById(R.id.linearLayoutPrivacyPolicy).performClick();
        runner.runUntil(() -> runner.current() instanceof WebViewFragment);

        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // The fragment loads the privacy policy URL into its WebView.
        assertEquals(Constants.URL_PRIVACY_POLICY, shadow.getLastLoadedUrl());

        String link = "https://privacy.vpn-app.example/terms.html";
        // True means the client handled the link itself and loaded it in the same WebView rather
        // than an outside browser.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadow.getLastLoadedUrl());
    }
}
