/*
 * Shows the splash screen and, on the first launch, sets up the local database before moving on.
 * On a first launch it shows a blocking progress dialog and creates the database on a worker
 * thread; message 0 then asks the presenter for maintenance category data. The presenter answers
 * through getMaintenCategoryData, which stores the data on a second worker thread; message 1 then
 * clears the FIRST flag and leaves the screen. On later launches it opens the database, starts
 * UploadService and goes straight to login. startActivity waits DISPLAY_TIME and picks the next
 * screen from user_first.
 */
package cn.selmefen.lift.act.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.selmefen.lift.BaseActivity;
import cn.selmefen.lift.R;
import cn.selmefen.lift.database.LiftDB;
import cn.selmefen.lift.models.MaintainCategoryDataModel;
import cn.selmefen.lift.presenter.MaintainDataPresenter;
import cn.selmefen.lift.services.UploadService;
import cn.selmefen.lift.views.MaintainDataView;

import com.githang.statusbar.StatusBarCompat;

/* 启动画面 */
public class WelcomeAty extends BaseActivity implements MaintainDataView{

    private Context context;
    private Handler handler;
    /**
     * Read once in isFirstEnter and read again later in startActivity to choose between the intro
     * screen and the login screen.
     */
    private boolean user_first; //用户是否第一次进入应用程序
    private ProgressDialog progressDialog;
    private MaintainDataPresenter maintainDataPresenter;


    /**
     * Delay in milliseconds between the decision to leave and the actual switch of screen.
     */
    private final static long DISPLAY_TIME = 300L;

    @Override
    public void loadXml() {
        setContentView(R.layout.welcome_lay);
        context = this;
        maintainDataPresenter = new MaintainDataPresenter(this);
        // A Handler built without a Looper binds to the thread that creates it, so worker threads
        // hand their results back here through message 0 (database created) and message 1 (data
        // stored).
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The reply comes back through getMaintenCategoryData rather than as a return
                    // value.
                    maintainDataPresenter.getMaintenCategoryData(context);
                } else if (msg.what == 1) {
                    // Setup has finished, so only now is the first launch over.
                    getSharedPreferences("cn.selmefen.selmefen.elevator", MODE_PRIVATE).edit().putBoolean("FIRST", false).commit();
                    // progressDialog is built only on the first-launch path, and that is the only
                    // path that sends message 1.
                    progressDialog.dismiss();
                    startActivity();
                }
            }
        };
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        // Must run after the handler and presenter above exist, because createDatabase ends by
        // posting to the handler.
        isFirstEnter();

    }

    @Override
    public void init() {

    }

    @Override
    public void setData() {

    }

    @Override
    public void getIntentData(Bundle bundle) {

    }
    //判断是否是第一次启动
    private void isFirstEnter(){
        SharedPreferences sharedPreferences = getSharedPreferences("cn.selmefen.selmefen.elevator", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first launch.
        user_first = sharedPreferences.getBoolean("FIRST", true);
        if(user_first){
            // The flag is cleared only at message 1, once the data is written. If the app is
            // killed before that, the next launch runs the setup again.
            initProgressDialog();
            progressDialog.show();
            createDatabase();
        }else{
            // Here the database is opened on the calling thread, unlike the first-launch path.
            LiftDB.getInstance().db_open(context);
            startService(new Intent(this, UploadService.class));
            startActivity();
        }
    }
    private void initProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("loading...");
        // Not cancelable, so the user cannot dismiss it while setup is still running.
        progressDialog.setCancelable(false);
    }
    //创建数据库
    private void createDatabase(){
        // Opening and creating run in order on one worker thread, and message 0 is sent only after
        // createDB returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LiftDB liftDB = LiftDB.getInstance();
                liftDB.db_open(context);
                liftDB.createDB();
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
    //初始化本地数据库
    private void initDabaseDatas(final MaintainCategoryDataModel dataModel){
        new Thread(new Runnable() {
            @Override
            public void run() {
                LiftDB.getInstance().initDatas(dataModel);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    //启动Activity
    private void startActivity(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(user_first){
                    startActivity(new Intent(WelcomeAty.this, IntroduceActivity.class));
                }else{
                    Intent intent = new Intent(WelcomeAty.this, LoginAct.class);
                    intent.putExtra("loginFlag", LoginAct.LOGIN_JUMP);
                    startActivity(intent);
                }
                // Finishing after the start keeps the splash out of the back stack.
                finish();
            }
        }, DISPLAY_TIME);
    }


    @Override
    public void getMaintenCategoryData(MaintainCategoryDataModel maintainCategoryData) {
        // A failed result requests the data again at once and shows a toast. The dialog stays up,
        // and the shown code sets no limit on retries.
        if(maintainCategoryData.isResult()){
            initDabaseDatas(maintainCategoryData);
        }else{
            maintainDataPresenter.getMaintenCategoryData(context);
            showText("获取数据失败！");
        }
    }
}
