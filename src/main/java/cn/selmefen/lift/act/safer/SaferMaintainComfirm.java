/*
 * Shows the maintenance confirmation for one work order as two swipeable tabs. onCreate reads four
 * intent extras: the work id, the maintenance type id, the serialized work object and an int type.
 * initviews then builds a confirmation fragment from the work id and work object, and a result
 * fragment from the work id, type id and type. The fragment list and the tabTitle list are handed
 * together to WorkRecordAdapter. They are built in the same order, so the first title labels the
 * confirmation page and the second labels the result page.
 */
package cn.selmefen.lift.act.safer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.WorkRecordAdapter;
import cn.selmefen.lift.fragment.SaferMaintainComfiredFragment;
import cn.selmefen.lift.fragment.SaferMaintainProjectRecordFragment;
import cn.selmefen.lift.models.LiftDailySchedue;

import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

//保养确认单

public class SaferMaintainComfirm extends AppCompatActivity {
    private Context context;

    private String work_id, maintain_type_id;
    private LiftDailySchedue work;
    public ArrayList<String> tabTitle = new ArrayList<String>();
    private WorkRecordAdapter adapter;
    private int type;

    private ViewPager viewpager;
    private TabLayout tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_record_layout);
        context = this;
        work_id = getIntent().getStringExtra("work_id");
        maintain_type_id = getIntent().getStringExtra("maintain_type_id");
        // getSerializableExtra returns null when the extra is absent, and the cast passes that
        // null on to the confirmation fragment.
        work = (LiftDailySchedue) getIntent().getSerializableExtra("work");
        // Defaults to 0 when the caller sets no "type" extra.
        type = getIntent().getIntExtra("type", 0);
        // The titles are added in the same order as the fragments in initviews; reordering one
        // list without the other would mislabel the tabs.
        tabTitle = new ArrayList<String>();
        tabTitle.add("保养确认");
        tabTitle.add("保养结果");

        initviews();
    }

    //初始化组件
    private void initviews() {
        initToolbar();

        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<Fragment>();
        // The fragments' positions in this list decide their page order in the pager.
        fragments.add(SaferMaintainComfiredFragment.newInstance(work_id, work));
        fragments.add(SaferMaintainProjectRecordFragment.newInstance(work_id, maintain_type_id, type));

        adapter = new WorkRecordAdapter(this.getSupportFragmentManager(), fragments, tabTitle);
        viewpager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's page titles and keeps tab
        // selection and swiping in sync.
        tab.setupWithViewPager(viewpager);
        // MODE_FIXED divides the width among the two tabs and turns off tab scrolling.
        tab.setTabMode(TabLayout.MODE_FIXED);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView topTitle = (TextView) findViewById(R.id.tv_toolbar_text);
        topTitle.setText("保养-保养确认");
        setSupportActionBar(toolbar);
        // The heading is shown by tv_toolbar_text, so the built-in title is blanked and does not
        // appear next to it.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.dark_primary_color), true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text),
                PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow); // 修改图标样式
    }

    /**
     * toolbar点击事件回调
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed(); // 类似button监听的回调,点击系统返回按钮的回调.
                break;
            default:
                break;
        }
        // After the back step, the item still goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
