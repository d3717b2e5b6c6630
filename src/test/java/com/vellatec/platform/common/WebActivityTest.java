package com.vellatec.platform.common;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends HostTestBase {

    /** The page is loaded from the normalised url, with its title shown. */
    @Test
    public void loadsNormalisedUrlWithTitle() {
        WebActivity page = start(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra(WebActivity.TITLE, "隐私政策").putExtra(WebActivity.URL, "www.example.com/privacy.html"));
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = page.findViewById(R.id.commonWebView);
        // Robolectric's WebView shadow records the url passed to loadUrl, so this checks what the
        // page asked for, not a fetch.
        assertEquals("http://www.example.com/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    /** URL normalising: a scheme in any case is kept once, and a "://" later in the url is kept whole. */
    @Test
    public void normalisingKeepsTheWholeUrl() {
        assertEquals("http://example.com/a", WebActivity.handleHttpHead("HTTP://example.com/a"));
        assertEquals("https://example.com/a", WebActivity.handleHttpHead("Https://example.com/a"));
        assertEquals("http://example.com/jump?to=https://other.example/b",
                WebActivity.handleHttpHead("http://example.com/jump?to=https://other.example/b"));
        assertEquals("https://example.com/jump?to=http://other.example/b",
                WebActivity.handleHttpHead("https://example.com/jump?to=http://other.example/b"));
    }
}
