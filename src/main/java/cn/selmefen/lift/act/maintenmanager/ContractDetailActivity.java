/*
 * Shows the fields of one contract, read-only. The contract arrives as a ContractBean in the
 * "contractBean" extra. init labels and fills six rows. Each row reuses the same title and content
 * view ids, so every lookup starts from the row's own container. initToolbar sets up a custom
 * title and a tinted back arrow, and onOptionsItemSelected turns that arrow into a back press.
 */
package cn.selmefen.lift.act.maintenmanager;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.models.ContractBean;

import com.githang.statusbar.StatusBarCompat;

public class ContractDetailActivity extends AppCompatActivity {

    private ContractBean contractBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contractdetail);
        init();
        initToolbar();
    }

    private void init() {

        // The caller must put a ContractBean under "contractBean"; if it is absent this is null
        // and the getter calls below cannot run.
        contractBean = (ContractBean) getIntent().getSerializableExtra("contractBean");

        // Every row holds views with the same child ids. Searching from the activity would find
        // only the first row's view, so each search starts from the row container.
        TextView tvTitle = (TextView) findViewById(R.id.tv_contractdetail_contractNo).findViewById(R.id.tv_workdetail_title);
        tvTitle.setText("合同编号");
        tvTitle = (TextView) findViewById(R.id.tv_contractdetail_maintenOrgName).findViewById(R.id.tv_workdetail_title);
        tvTitle.setText("维保公司");
        tvTitle = (TextView) findViewById(R.id.tv_contractdetail_useOrgName).findViewById(R.id.tv_workdetail_title);
        tvTitle.setText("甲方单位");
        tvTitle = (TextView) findViewById(R.id.tv_contractdetail_startTime).findViewById(R.id.tv_workdetail_title);
        tvTitle.setText("合同起始时间");
        tvTitle = (TextView) findViewById(R.id.tv_contractdetail_endTime).findViewById(R.id.tv_workdetail_title);
        tvTitle.setText("合同终止时间");
        tvTitle = (TextView) findViewById(R.id.tv_contractdetail_deviceCount).findViewById(R.id.tv_workdetail_title);
        tvTitle.setText("维保台数");

        // Second pass over the same six rows, in the same order, putting the contract's values
        // into the content views.
        TextView tvContent = (TextView) findViewById(R.id.tv_contractdetail_contractNo).findViewById(R.id.tv_workdetail_content);
        tvContent.setText(contractBean.getContractNo());
        tvContent = (TextView) findViewById(R.id.tv_contractdetail_maintenOrgName).findViewById(R.id.tv_workdetail_content);
        tvContent.setText(contractBean.getMaintenOrgName());
        tvContent = (TextView) findViewById(R.id.tv_contractdetail_useOrgName).findViewById(R.id.tv_workdetail_content);
        tvContent.setText(contractBean.getUseOrgName());
        tvContent = (TextView) findViewById(R.id.tv_contractdetail_startTime).findViewById(R.id.tv_workdetail_content);
        tvContent.setText(contractBean.getStartTime());
        tvContent = (TextView) findViewById(R.id.tv_contractdetail_endTime).findViewById(R.id.tv_workdetail_content);
        tvContent.setText(contractBean.getEndTime());
        tvContent = (TextView) findViewById(R.id.tv_contractdetail_deviceCount).findViewById(R.id.tv_workdetail_content);
        tvContent.setText(contractBean.getDeviceCount());
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_title = (TextView) findViewById(R.id.tv_toolbar_text);
        tv_title.setText("合同详情");
        setSupportActionBar(toolbar);
        // The toolbar's own title is blanked because the visible title is the separate
        // tv_toolbar_text view.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN keeps the icon's shape but replaces its colour with the primary text colour.
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the system back key; super is still called with the item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
