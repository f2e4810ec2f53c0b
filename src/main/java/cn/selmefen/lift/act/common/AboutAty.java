/*
 * Shows the app's label and version name, both read from the package manager, under a toolbar with
 * a back arrow.
 */
package cn.selmefen.lift.act.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cn.selmefen.lift.R;

import com.githang.statusbar.StatusBarCompat;

/**
 * 关于：the app's name and version.
 */
public class AboutAty extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The toolbar is set up before the package lookup, so it appears even when the lookup
        // throws.
        initToolbar();

        try {
            // Flag 0 asks for no extra package data; only versionName and applicationInfo are
            // read.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tv_about_name)).setText(info.applicationInfo.loadLabel(getPackageManager()));
            ((TextView) findViewById(R.id.tv_about_version)).setText("版本号：V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app always finds its own package.
            e.printStackTrace();
        }
    }

    /**
     * The action bar title is blanked so that only tv_toolbar_text shows the page name. The status
     * bar is tinted with dark_primary_color.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_text.setText("关于");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);

        // SRC_IN keeps the shape of the back icon and replaces its colour with primary_text.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like the system back key, and the call still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
