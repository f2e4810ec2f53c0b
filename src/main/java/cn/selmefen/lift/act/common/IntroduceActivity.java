/*
 * Shows a three-page welcome pager with a row of three dots that marks the current page. Selecting
 * a page calls setDot, which enables only that page's dot. The last page adds an enter button that
 * opens the login screen and closes this one.
 */
package cn.selmefen.lift.act.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.selmefen.lift.R;

/**
 * 欢迎页面
 *
 */
public class IntroduceActivity extends Activity implements View.OnClickListener {


    private ViewPager vp_introduce_viewPager;
    /**
     * One dot per page; its size of 3 must match getCount so that setDot(position) stays in range.
     */
    private ImageView[] iv_dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        init();
    }

    private void init() {
        initViewPager();
        initDots();
        // The pager starts on page 0, and no page-selected event fires for it, so the first dot is
        // set by hand.
        setDot(0);
    }

    private void initViewPager() {
        vp_introduce_viewPager = (ViewPager) findViewById(R.id.vp_introduce_viewpager);
        vp_introduce_viewPager.setAdapter(new IntroduceAdapter());
        vp_introduce_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initDots() {
        iv_dots = new ImageView[3];
        iv_dots[0] = (ImageView) findViewById(R.id.iv_dot_1);
        iv_dots[1] = (ImageView) findViewById(R.id.iv_dot_2);
        iv_dots[2] = (ImageView) findViewById(R.id.iv_dot_3);
    }

    /**
     * Disables every dot and then re-enables one, so exactly one dot is enabled at a time.
     */
    private void setDot(int position) {
        for (ImageView imageView : iv_dots) {
            imageView.setEnabled(false);
        }
        iv_dots[position].setEnabled(true);
    }

    class IntroduceAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public IntroduceAdapter() {
            inflater = getLayoutInflater();
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container below; the returned view is the
            // key that isViewFromObject compares by identity.
            View view = inflater.inflate(R.layout.layout_introduce_page, null);
            // Page images are consecutive resource ids starting at the first guide image
            ((ImageView) view.findViewById(R.id.iv_introduce_page)).setImageResource(R.mipmap.guide_1 + position);
            // Position 2 is the last of the three pages, the only one that shows the enter button.
            if (2 == position) {
                Button button = (Button) view.findViewById(R.id.btn_introduce_enter);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoLogin();
                    }
                });
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // Fixed page count, matching the three dot views and the three guide images.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public void onClick(View v) {

    }

    //跳转登陆
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginAct.class);
        // Tells the login screen which entry path was used, via the LOGIN_JUMP constant.
        intent.putExtra("loginFlag", LoginAct.LOGIN_JUMP);
        startActivity(intent);
        // Finishing keeps the back button on the login screen from returning to the welcome pages.
        finish();
    }

}
