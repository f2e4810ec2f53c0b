/*
 * Hosts the app's main screen: a bottom RadioGroup with three tabs (home, task, me) swaps
 * fragments inside R.id.fragmentRoot, and the chosen tab index is saved under the preference key
 * "whatfragment" (0 home, 1 task, 2 me). onCreate opens the home fragment, wires the tabs, checks
 * the format of the key from DemoUtils and asks for runtime permissions. Tab changes reach
 * onCheckedChanged, which reuses a fragment already registered under its tag or builds one that
 * depends on the user's role code. It starts LoginAct when no role applies. onResume can rebuild
 * the screen from the saved index through startFragment.
 */
package cn.selmefen.lift.act.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.fragment.FindOrgFragment;
import cn.selmefen.lift.fragment.HomeFragment;
import cn.selmefen.lift.fragment.MaintenManaHomeFragment;
import cn.selmefen.lift.fragment.SaferHomeFragment;
import cn.selmefen.lift.fragment.SuperOrgSaferFragment;
import cn.selmefen.lift.fragment.UnLoginFragment;
import cn.selmefen.lift.fragment.WorkerHomeFragment;
import cn.selmefen.lift.fragment.WorkerMineFragment;
import cn.selmefen.lift.utils.DemoUtils;
import cn.selmefen.lift.utils.SPUtils;

import com.githang.statusbar.StatusBarCompat;

import java.util.regex.Pattern;

/**
 * mainActivity
 * 填充相应的fragment
 */
public class MainAct extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, DialogInterface.OnClickListener {

    /**
     * Used as the request code for LoginAct, and onActivityResult also compares the returned
     * result code against it.
     */
    public static final int LOGIN_FLAG = 1;  // 登录标志
    // 底部的布局组合
    private RadioGroup radioGroup;

    // 底部按钮组合
    private RadioButton rbHome;
    private RadioButton rbNotice;
    private RadioButton rbMe;

    /**
     * Tab last chosen through onCheckedChanged: 0 for home or 2 for me. The task tab does not
     * change it, so a failed task-tab login can send the user back to the tab they came from.
     */
    private int currentIndex;
    /**
     * Static, so one manager reference is shared by every instance of this activity in the
     * process; onResume takes a null value as its cue to rebuild the tabs and fragment.
     */
    private static FragmentManager fMgr;
    private Context context;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long mExitTime = 0;
    /**
     * Role read once in onCreate; only the task-tab branches use this copy, while the me-tab
     * branches read ConfigValue.roleCode directly.
     */
    private String roleCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lift_main);
        //沉侵式状态栏
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        context = this;
        roleCode = ConfigValue.roleCode;
        // The manager must be set before initFragment and before any tab event, because both begin
        // their transactions on fMgr.
        fMgr = getSupportFragmentManager();
        // Resets the saved tab to home on each create, so a later restore in onResume starts from
        // index 0 unless a tab was picked meanwhile.
        SPUtils.put(this, "whatfragment", 0);
        dealBottomButtonsClickEvent();
        // 初始化fragment
        initFragment();
        // 检验APIkey
        String key = DemoUtils.getKey(this);
        // Accepts exactly six groups of five word characters joined by hyphens, such as
        // "abcde-12345-abcde-12345-abcde-12345"; an empty or differently shaped key opens a dialog
        // whose button closes the activity.
        if (TextUtils.isEmpty(key) || !Pattern.matches("\\w{5}(-\\w{5}){5}", key)) {
            new AlertDialog.Builder(this)
                    .setTitle("错误的key")
                    .setMessage("运行前请在manifest中设置正确的key")
                    .setPositiveButton("确定", this)
                    .show();
        }
        // 申请运行时权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSION_ALL = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE
            };
            // Only the first entry, coarse location, is checked; if it is denied, all five
            // permissions are requested together with request code 0.
            if (checkSelfPermission(PERMISSION_ALL[0]) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(PERMISSION_ALL, 0);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The only dialog wired to this listener is the bad-key alert, so pressing its button ends
        // the activity.
        finish();
    }

    // 初始化fragment
    private void initFragment() {
        // Adds the home fragment under tag "homeFragment" and pushes it on the back stack, so the
        // home-tab branch of onCheckedChanged can find it by tag later.
        FragmentTransaction transaction = fMgr.beginTransaction();
        transaction.add(R.id.fragmentRoot, new HomeFragment(), "homeFragment");
        transaction.addToBackStack("homeFragment");
        transaction.commit();
    }

    @Override
    protected void onResume() {
        // The restore runs only when fMgr is null. It re-fetches the manager and rebinds the tabs
        // before startFragment uses them.
        if (fMgr == null) {// 恢复上次显示的fragment
            int index = (int) SPUtils.get(MainAct.this, "whatfragment", 0);
            fMgr = getSupportFragmentManager();
            dealBottomButtonsClickEvent();
            startFragment(index);
        }
        super.onResume();
        Log.d("resume", "resume.....................");
    }

    /**
     * 按索引切换fragment
     *
     * @param index
     */
    private void startFragment(int index) {
        FragmentTransaction transaction = fMgr.beginTransaction();
        // Index values match the "whatfragment" preference: 0 home, 1 task, 2 me. Any other value
        // commits nothing.
        switch (index) {
            case 0:
                transaction.replace(R.id.fragmentRoot, new HomeFragment(), "homeFragment");
                transaction.addToBackStack("homeFragment");
                transaction.commit();
                break;
            case 1:
                // The role-specific task screens all share the tag "taskFragment". A role matching
                // none of these branches leaves the transaction uncommitted.
                if (roleCode.equals(ConfigValue.type_worker)) {//运维工
                    transaction.replace(R.id.fragmentRoot, new WorkerHomeFragment(), "taskFragment");
                    transaction.addToBackStack("taskFragment");
                    transaction.commit();
                } else if (roleCode.equals(ConfigValue.type_safer)) {//安全员
                    transaction.replace(R.id.fragmentRoot, new SaferHomeFragment(), "taskFragment");
                    transaction.addToBackStack("taskFragment");
                    transaction.commit();
                } else if (roleCode.equals(ConfigValue.type_mainten_org_manager)) {//维保公司管理员
                    transaction.add(R.id.fragmentRoot, new MaintenManaHomeFragment(), "taskFragment");
                    transaction.addToBackStack("taskFragment");
                    transaction.commit();
                } else if (roleCode.equals(ConfigValue.type_supervise_org_safer)) {//监管公司安全员
                    transaction.add(R.id.fragmentRoot, new SuperOrgSaferFragment(), "taskFragment");
                    transaction.addToBackStack("taskFragment");
                    transaction.commit();
                } else if (roleCode.equals(ConfigValue.type_customer)) {//客户
                    transaction.replace(R.id.fragmentRoot, new FindOrgFragment(), "taskFragment");
                    transaction.addToBackStack("taskFragment");
                    transaction.commit();
                }
                break;
            case 2:
                // An empty role string is handled the same way as the unlogged role.
                if (ConfigValue.roleCode.equals(ConfigValue.type_unlogin) || ConfigValue.roleCode.equals("")) {
                    transaction.replace(R.id.fragmentRoot, new UnLoginFragment(), "meFragment");
                    transaction.addToBackStack("meFragment");
                    transaction.commit();
                } else {
                    transaction.replace(R.id.fragmentRoot, new WorkerMineFragment(), "meFragment");
                    transaction.addToBackStack("meFragment");
                    transaction.commit();
                }
                break;
            default:
                break;
        }
    }


    // 底部按钮的点击交互
    private void dealBottomButtonsClickEvent() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rbHome = (RadioButton) findViewById(R.id.rbHome);
        rbNotice = (RadioButton) findViewById(R.id.rbNotice);
        rbMe = (RadioButton) findViewById(R.id.rbMe);
        radioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // In each branch the tab index is saved first. Then, if a fragment with the tab's tag
        // exists, it is put back with commitAllowingStateLoss and no back-stack entry; otherwise a
        // new one is built, pushed on the back stack and committed.
        switch (checkedId) {
            case R.id.rbHome:
                currentIndex = 0;
                SPUtils.put(MainAct.this, "whatfragment", 0);
                FragmentTransaction transaction = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("homeFragment") != null) {
                    transaction.replace(R.id.fragmentRoot, fMgr.findFragmentByTag("homeFragment"), "homeFragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    transaction.replace(R.id.fragmentRoot, new HomeFragment(), "homeFragment");
                    transaction.addToBackStack("homeFragment");
                    transaction.commit();
                }
                break;
            case R.id.rbMe:
                currentIndex = 2;
                SPUtils.put(MainAct.this, "whatfragment", 2);
                transaction = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("meFragment") != null) {
                    transaction.replace(R.id.fragmentRoot, fMgr.findFragmentByTag("meFragment"), "meFragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    if (ConfigValue.roleCode.equals(ConfigValue.type_unlogin) || ConfigValue.roleCode.equals("")) {//没有登陆
                        // Checking rbHome fires this listener again with rbHome, so the home
                        // screen is shown while LoginAct opens.
                        startActivityForResult(new Intent(MainAct.this, LoginAct.class), LOGIN_FLAG);
                        rbHome.setChecked(true);
                    } else {
                        transaction.replace(R.id.fragmentRoot, new WorkerMineFragment(), "meFragment");
                        transaction.addToBackStack("meFragment");
                        transaction.commit();
                    }
                }
                break;
            case R.id.rbNotice:
                SPUtils.put(MainAct.this, "whatfragment", 1);
                transaction = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("taskFragment") != null) {
                    transaction.replace(R.id.fragmentRoot, fMgr.findFragmentByTag("taskFragment"), "taskFragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    if (roleCode.equals(ConfigValue.type_worker)) {//运维工
                        transaction.replace(R.id.fragmentRoot, new WorkerHomeFragment(), "taskFragment");
                        transaction.addToBackStack("taskFragment");
                        transaction.commit();
                    } else if (roleCode.equals(ConfigValue.type_safer)) {//安全员
                        transaction.replace(R.id.fragmentRoot, new SaferHomeFragment(), "taskFragment");
                        transaction.addToBackStack("taskFragment");
                        transaction.commit();
                    } else if (roleCode.equals(ConfigValue.type_mainten_org_manager)) {//维保公司管理员
                        transaction.replace(R.id.fragmentRoot, new MaintenManaHomeFragment(), "taskFragment");
                        transaction.addToBackStack("taskFragment");
                        transaction.commit();
                    } else if (roleCode.equals(ConfigValue.type_supervise_org_safer)) {//监管公司安全员
                        transaction.replace(R.id.fragmentRoot, new SuperOrgSaferFragment(), "taskFragment");
                        transaction.addToBackStack("taskFragment");
                        transaction.commit();
                    } else if (roleCode.equals(ConfigValue.type_customer)) {//客户
                        transaction.replace(R.id.fragmentRoot, new FindOrgFragment(), "taskFragment");
                        transaction.addToBackStack("taskFragment");
                        transaction.commit();
                    } else {//没有登陆
                        // This branch covers every role without a task screen. After starting
                        // LoginAct it re-checks the previous tab: with currentIndex 0 it checks
                        // rbHome, otherwise rbMe. That check re-enters this listener and shows
                        // that tab.
                        startActivityForResult(new Intent(MainAct.this, LoginAct.class), LOGIN_FLAG);
                        if (currentIndex == 0) {
                            rbHome.setChecked(true);
                        } else {
                            rbMe.setChecked(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //登录响应结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, with LOGIN_FLAG (1); a result of 1
        // closes this activity, and any other result leaves it open.
        if (resultCode == LOGIN_FLAG) {
            finish();
        }


    }

    /**
     * 获取通知按钮
     */
    public RadioButton getRbNotice() {
        // Gives other code access to the task tab button. It is null until
        // dealBottomButtonsClickEvent has run.
        return rbNotice;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms close the activity. Example: with mExitTime 0, a
            // press at 10000 ms shows the toast and stores 10000; a press at 11500 ms gives 1500,
            // which is not above 2000, so finish runs.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes every back press, so the default back handling, including
            // popping the fragment back stack, never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
