/*
 * Shows a list of image paths or URLs full screen in a swipeable pager, starting at a chosen index
 * with an "n/total" counter. Each page inflates a zoomable PhotoView and a spinner, and Picasso
 * loads the image into a Target that the adapter keeps per page until the page is destroyed.
 */
package cn.selmefen.lift.act.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selmefen.lift.R;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class PicViewAct extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private String fileType, fileUrl;
    /**
     * Zero-based index of the first image to show, read from "selectedIndex" with 0 as the
     * default.
     */
    private int selectedIndex;
    /**
     * Image locations from the "files" extra; the counter and getCount both call size() on it, so
     * it must be present.
     */
    private List<String> files;
    private TextView tvPicIndex;
    private ViewPager vp_pics_viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pic_lay);
        getSupportActionBar().hide();
        //获取前页面传的文件相关参数
        Intent intent = getIntent();
        files = intent.getStringArrayListExtra("files");
        selectedIndex = intent.getIntExtra("selectedIndex",0);
        tvPicIndex = (TextView) findViewById(R.id.tv_pic_index);
        // The counter is one-based: index 2 of 5 files shows "3/5".
        tvPicIndex.setText((selectedIndex +1) + "/" + files.size());
        vp_pics_viewpager = (ViewPager)findViewById(R.id.vp_pics_viewpager);
        vp_pics_viewpager.setAdapter(new PicsAdapter(getLayoutInflater()));
        // Called after setAdapter, so the pager has pages to jump to.
        vp_pics_viewpager.setCurrentItem(selectedIndex);
        //给ViewPager添加页面改变事件监听
        vp_pics_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging, position is the leftmost visible page, so the counter can change
                // before a swipe settles.
                tvPicIndex.setText((position + 1) + "/" + files.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        // A tap on imageView1 closes the viewer.
        if(v.getId() == R.id.imageView1)
        {
            finish();
        }
    }

    class PicsAdapter extends PagerAdapter
    {

        private LayoutInflater inflater;
        /**
         * Holds one Target per page. Picasso keeps only a weak reference to a Target, so without
         * this array a pending load could be dropped. It is sized to getCount on first use.
         */
        private Target[] targets;
        public PicsAdapter(LayoutInflater inflater)
        {
            this.inflater = inflater;
        }
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the root view that instantiateItem returns.
            return view == object;
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.layout_pic_elements, null);//利用LayoutInflater动态加载界面布局
            final PhotoView imageView = (PhotoView)view.findViewById(R.id.photo_view);
            final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pb_pic_element);
            if(targets == null)//初始化数组
                targets = new Target[getCount()];
            targets[position] = new Target()
            {
                @Override
                public void onBitmapFailed(Drawable drawable)
                {
                    // On failure, the error image replaces the photo and the spinner is hidden, as
                    // on success.
                    imageView.setImageResource(R.drawable.img_error);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
                {
                    imageView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPrepareLoad(Drawable drawable)
                {

                }
            };
            //picasso的相关请求也是链式的
            Picasso.with(PicViewAct.this).load(files.get(position)).into(targets[position]);
            container.addView(view);//添加进去,显示界面
            return view;
        }
        @Override
        public  void destroyItem(View container, int position, Object view)
        {
            ((ViewGroup)container).removeView((View)view);//移除指定页面的View
            // Clearing the slot releases the target and its views once the page leaves the pager.
            targets[position] = null;
        }

    }

}
