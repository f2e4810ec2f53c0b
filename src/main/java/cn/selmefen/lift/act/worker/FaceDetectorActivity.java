/*
 * Runs three steps in sequence before maintenance starts: take a photo, upload it for face
 * checking, then create the daily work on the server and cache it locally. Each step starts only
 * from the success callback of the step before it. One progress dialog stays up from the upload
 * until the last step ends or any step fails. The local insert runs on a background thread and
 * hands the new work id back through handler, which opens MaintainAct and closes this screen.
 */
package cn.selmefen.lift.act.worker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.database.MaintainWork;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.LiftDailyAddReusltModel;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.ProgressDlg;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸验证：the worker's photo is taken with the camera and uploaded; then the daily work is started
 * (addDailyWork), cached locally and its checklist MaintainAct opened.
 */
public class FaceDetectorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This one code serves as both the permission request code and the camera request code; the
     * two are told apart by the callback that receives them.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * The schedule entry passed in as the Serializable extra work. Its ids feed addDailyWork, and
     * its category and status feed MaintainAct.
     */
    private LiftDailySchedue work;
    /**
     * Set just before the camera starts and read when its result returns; the camera writes the
     * photo into this file.
     */
    private File photoFile;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detector);
        // The work extra is required, since later steps call its getters without checking for
        // null.
        work = (LiftDailySchedue) getIntent().getSerializableExtra("work");
        initToolbar();
        findViewById(R.id.btn_face_take).setOnClickListener(this);
        // what = 1 carries the id of the work cached in maintain_work_t.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    ProgressDlg.stopDialog();
                    Intent intent = new Intent(FaceDetectorActivity.this, MaintainAct.class);
                    intent.putExtra("maintain_type_id", work.getMaintenCategoryId());
                    // The server-assigned id from addDailyWork is passed, not the schedule id.
                    intent.putExtra("work_id", (String) msg.obj);
                    intent.putExtra("type", work.getStatus());
                    startActivity(intent);
                    // Finishing here means that going back from MaintainAct skips this screen.
                    finish();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_face_take) {
            // Before Android 6.0 the permission is granted at install time, so the camera opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            } else {
                startCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant opens the camera. A denial does nothing, and the button can be pressed
        // again.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    private void startCamera() {
        // The folder TakePictureManager uses, shared with the camera through the app's FileProvider.
        File dir = new File(getFilesDir(), "pictures");
        dir.mkdirs();
        // A timestamped name gives every attempt a new file.
        photoFile = new File(dir, "FACE_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The write grant lets the camera app store the photo in this app's private file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot leaves the screen as it was, with no upload.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            uploadFace(photoFile);
        }
    }

    private void uploadFace(File file) {
        // This dialog is closed by whichever later callback ends the chain, which on success is
        // the handler.
        ProgressDlg.showDialog(this, "人脸验证中....");
        Map<String, String> params = new HashMap<>();
        params.put("memberId", ConfigValue.memberId);
        params.put("type", "faceDetector");
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("file", file);
        // The photo is sent under the key file, along with the memberId and type fields.
        OkHttpClientManager.postAsyn(this, ConfigValue.getUploadMemberFaceDetector, params, fileMap, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                ProgressDlg.stopDialog();
                Utils.showToast(FaceDetectorActivity.this, ExceptionHelper.getMessage(e, FaceDetectorActivity.this));
            }

            @Override
            public void onResponse(SuperModel model, Object tag) {
                // The dialog stays open on success because addDailyWork continues the chain.
                if (model.isResult()) {
                    addDailyWork(work);
                } else {
                    ProgressDlg.stopDialog();
                    Toast.makeText(FaceDetectorActivity.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * Returns at once; the response either starts the local cache or ends the chain with a
     * message.
     */
    private void addDailyWork(LiftDailySchedue work) {
        // The same request as MaintainStartAct.addDailyWork: every value in the query string.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addDailyWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId="
                + ConfigValue.memberId + "&schedueId=" + work.getSchedueId() + "&deviceId=" + work.getDeviceId() + "&demandTime=" + work.getDemandTime() + "&maintenCategoryId=" + work.getMaintenCategoryId();
        // The params are null because every value is already in the URL.
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<LiftDailyAddReusltModel>() {
            @Override
            public void onError(Request request, Object tag, Exception error) {
                ProgressDlg.stopDialog();
                Utils.showToast(FaceDetectorActivity.this, ExceptionHelper.getMessage(error, FaceDetectorActivity.this));
            }

            @Override
            public void onResponse(LiftDailyAddReusltModel reuslt, Object tag) {
                // Only a successful result reaches the local cache and MaintainAct; otherwise the
                // server text is shown and the screen stays.
                if (reuslt.isResult()) {
                    dailyCache(reuslt.getId());
                } else {
                    ProgressDlg.stopDialog();
                    Toast.makeText(FaceDetectorActivity.this, reuslt.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * The database write runs off the main thread, and the message is sent only after the insert
     * returns.
     */
    private void dailyCache(final String work_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Records the work under the server's id, with the second argument "1" passed as
                // given.
                MaintainWork.insertWorkAndFlagStart(work_id, "1");

                Message message = new Message();
                message.what = 1;
                message.obj = work_id;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.tv_toolbar_text);
        textView.setText("人脸验证");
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
        // The arrow acts like the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
