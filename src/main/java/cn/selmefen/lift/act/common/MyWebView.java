/*
 * Shows the page named by the url extra in a WebView, with the title extra in the toolbar and a
 * back arrow that closes the screen.
 */
package cn.selmefen.lift.act.common;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.selmefen.lift.R;

import com.githang.statusbar.StatusBarCompat;

/**
 * 网页显示：extras "url" and "title" (a CharSequence at one caller).
 */
public class MyWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_webview);
        // The title is read as a CharSequence, so a caller that put a String also works; a missing
        // extra leaves the toolbar text empty.
        initToolbar(getIntent().getCharSequenceExtra("title"));

        WebView webView = (WebView) findViewById(R.id.webView1);
        // JavaScript is turned on so that pages driven by scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links and redirects stay in this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The url extra is handed to loadUrl unchanged.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * The action bar title is blanked so the page title shows only in tv_toolbar_text.
     */
    private void initToolbar(CharSequence title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_text.setText(title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The arrow finishes the screen like back does; it does not step back through the
        // WebView's page history.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
