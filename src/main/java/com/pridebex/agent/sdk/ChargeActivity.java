/* The agent's own charge page: a WebView on the pay URL in the Intent's "url" extra. */
package com.pridebex.agent.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ChargeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
