/*
 * Opens SimpleWebViewActivity with intent extras and inspects it through Robolectric's WebView
 * shadow. It checks the URL loaded, the title text, the title bar's visibility and the
 * WebViewClient's answer for two addresses. The second test shows that hideTitle hides both the
 * title bar and the progress bar.
 */
package com.kg.v1.webview;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser shows its page under its title and closes on the app's exit address. */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    /**
     * Sets the target class on the caller's intent, keeping its extras, and drives the activity
     * through setup so the WebView has loaded its URL.
     */
    private static SimpleWebViewActivity open(Intent extras) {
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class);
        return Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageUnderItsTitleAndClosesOnTheExitAddress() {
        SimpleWebViewActivity browser = open(new Intent().putExtra("webUrl", "http://127.0.0.1:18321/kg/ad/page/ad-v20")
                .putExtra("openTitle", "Ad"));
        WebView web = (WebView) browser.findViewById(R.id.web_webview);
        // The shadow records the requested URL, so no page has to be fetched.
        assertEquals("http://127.0.0.1:18321/kg/ad/page/ad-v20", shadowOf(web).getLastLoadedUrl());
        assertEquals("Ad", ((TextView) browser.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.title_layout).getVisibility());

        // An ordinary http address is left to the WebView (false) and the activity stays open;
        // only afterwards is the sampleapp address tried, which is taken over (true) and finishes
        // the activity.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18321/other"));
        assertFalse(browser.isFinishing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sampleapp://web.example/s"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aHiddenTitleHidesTitleAndProgress() {
        SimpleWebViewActivity browser = open(new Intent().putExtra("webUrl", "http://127.0.0.1:18321/")
                .putExtra("hideTitle", true));
        assertEquals(View.GONE, browser.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.web_load_pb).getVisibility());
    }
}
