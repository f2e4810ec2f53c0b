/*
 * Base for the app's screens: each subclass fills in four hooks that onCreate runs once, right
 * after the platform's own setup, and it can show a short toast through showText.
 */
package cn.selmefen.lift;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Activity基类：onCreate中依次调用loadXml、getIntentData、init、setData
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that later steps can already look up views. getIntentData is
        // given the saved state, which is null on a first start, and not the intent.
        loadXml();
        getIntentData(savedInstanceState);
        init();
        setData();
    }

    public abstract void loadXml();

    public abstract void getIntentData(Bundle bundle);

    public abstract void init();

    public abstract void setData();

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
