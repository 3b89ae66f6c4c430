/*
 * Displays one web page inside the app. Setting a plain WebViewClient before loading keeps the
 * links the page follows inside this WebView instead of handing them to a browser. The back button
 * finishes the screen rather than stepping back through the page history.
 */
package com.fensazo.takingphotos.ppua;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fensazo.takingphotos.R;

/** Shows the page of the "URL" extra under the "name" title. */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ((TextView) findViewById(R.id.browser_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.browser_back).setOnClickListener(v -> finish());
        WebView web = findViewById(R.id.browser_web);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("URL"));
    }
}
