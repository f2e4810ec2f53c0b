/*
 * Lets a worker attach up to 8 photos and a note to one maintenance job, keep both in local
 * storage under the job's work_id, and submit them to the server. On creation two background
 * threads load the stored photo paths and the stored note, and each posts a message to mHandler so
 * the grid and the note field are updated on the main thread. Photos come from the camera or the
 * gallery through a TakePictureManager whose success callback appends the path to files, inserts a
 * MaintainPic record and redraws the grid. The toolbar's "完成" button saves the note locally and
 * posts the note and every photo file in one multipart request. files is the single list shared by
 * the grid adapter, the viewer intent, deletion and the upload.
 */
package cn.selmefen.lift.act.worker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.TakePictureManager;
import cn.selmefen.lift.adapter.PicGridAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.database.MaintainPic;
import cn.selmefen.lift.database.MaintainWork;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.popwindow.SelectPhotoPopupwindow;
import cn.selmefen.lift.utils.KeyBoardUtils;
import cn.selmefen.lift.utils.ProgressDlg;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维保建议
 */
public class MaintainAdviseAct extends AppCompatActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener {
    private Toolbar toolbar;
    private GridView gridView;
    private View parentView;
    /**
     * Photo paths in grid order. Index i is grid position i, and position files.size() is the
     * trailing add tile. The same list is handed to the adapter, so changes show after setDatas is
     * called again.
     */
    private ArrayList<String> files=new ArrayList<>();
    /**
     * The picker opens only while fewer than this many photos are attached.
     */
    private static final int MAX_PICS_NUMBER=8;
    private SelectPhotoPopupwindow photoPopupwindow;
    private PicGridAdapter picGridAdapter;
    private TakePictureManager takePictureManager;
    private int photoFlag;
    private Uri imgUri;
    public static String filePath="";
    private EditText resultNote;
    /**
     * Created on the main thread in init(). what 0 means the stored photo paths were loaded; what
     * 1 carries the stored note text in obj.
     */
    private Handler mHandler;
    /**
     * Key for the local photo records and note, and the id sent to the server.
     */
    private String work_id;
    private ArrayList <MaintainPic>maintainPics=new ArrayList<>();//维保图片列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_advise_layout);
        // Must be read before init(), because the loader threads started there query by work_id.
        work_id = getIntent().getStringExtra("work_id");//当前维保作业id
        initToolbar();
        init();
    }

    /**
     * Queries this job's stored pictures on a worker thread and appends each pic_url to files in
     * query order, so photos saved in an earlier session reappear.
     */
    private void initdatas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询该维保的图片列表，初始化路径列表
                maintainPics= MaintainPic.queryPics(work_id);
                for(int i=0;i<maintainPics.size();i++){
                    String path=maintainPics.get(i).pic_url;
                    files.add(path);
                }
                // Sending message 0 moves the grid refresh back to the main thread, where the
                // adapter can be touched.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void init(){
        gridView= (GridView) findViewById(R.id.gridView1);
        parentView=findViewById(R.id.lineLayMain);
        resultNote= (EditText) findViewById(R.id.resultNote);
        // Must exist before initdatas() and initSituation() start, since both threads post to it.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    initGridViewDatas();
                }else if(msg.what==1){
                    String result=(String)msg.obj;
                    resultNote.setText(result);
                }

            }
        };
        // The activity is passed as the popup's click listener; onClick below handles the
        // btn_pick_photo and btn_select_photo ids.
        photoPopupwindow=new SelectPhotoPopupwindow(this,this);
        picGridAdapter=new PicGridAdapter(this);
        gridView.setAdapter(picGridAdapter);
        // Bound while files is still empty, so the grid first shows only the add tile until
        // message 0 arrives.
        picGridAdapter.setDatas(files);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        //初始化图片、备注
        initdatas();
        initSituation();
    }

    public void setData(){


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to the manager built by the latest photo choice in onClick, or to a new one
        // when the activity was recreated while the camera or gallery was open.
        restoreTakePictureManager();
        // restoreTakePictureManager() has just made sure takePictureManager is not null.
        takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers need a manager too, so they go through the same restore before being
        // forwarded.
        restoreTakePictureManager();
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A recreated activity has lost the manager built in onClick. A new one with the same crop and
     * the same handling takes the answer: a gallery pick is added; a camera shot, whose file only
     * the lost manager knew, ends as failed.
     */
    private void restoreTakePictureManager(){
        // When onClick's manager still exists it is kept, with its own callback and whatever
        // pending capture it tracks.
        if(takePictureManager!=null){
            return;
        }
        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(1, 1, 350, 350);
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
            @Override
            public void successful(boolean isSuccess, File outFile, Uri outUri) {
                // Same success handling as in onClick: add the path, store it under work_id, then
                // redraw.
                files.add(outUri.getPath());
                //持久化
                MaintainPic.insertPic(work_id,outUri.getPath());
                initGridViewDatas();
            }

            @Override
            public void failed(int errorCode, List<String> deniedPermissions) {

            }
        });
    }

    /**
     * Grows the grid to two rows once photos plus the add tile exceed 4. With 4 photos there are 5
     * tiles, so the height is set. The height is only raised here; it is never reduced when photos
     * are deleted.
     */
    private void initGridViewDatas(){
        if((files.size()+1)>4){
            ViewGroup.LayoutParams params= gridView.getLayoutParams();
            // Two 80dp rows plus a 10dp gap, each converted to pixels. At a density of 2 this
            // gives 160*2+20 = 340px.
            params.height= Utils.dip2px(this,80)*2+Utils.dip2px(this,10);
            gridView.setLayoutParams(params);
        }
        picGridAdapter.setDatas(files);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
        Log.d("Worker","position:" + position+"files.size()=="+files.size());
        if(files.size()<=MAX_PICS_NUMBER){
            // The add tile opens the photo source popup, but only while there is room for another
            // photo.
            if(position==files.size() && files.size()<MAX_PICS_NUMBER){
                photoFlag=0;
                photoPopupwindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }else{
                //查看大图，传入当前图片路径列表，以及当前图片位置
                photoFlag=1;
                ArrayList <String>list=new ArrayList<>();
                for(String path:files){
                    path = "file://"+path;
                    list.add(path);
                }
                Intent intent=new Intent(this,PicViewAct.class);
                intent.putExtra("files",list);
                intent.putExtra("selectedIndex",position);
                startActivity(intent);
            }
        }
        // Runs after any tap, so the keyboard opened for the note does not cover the popup or stay
        // open behind the viewer.
        KeyBoardUtils.closeKeybord(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,  long id) {
        // The trailing add tile holds no photo to delete.
        if(position>=files.size()){
            return false;
        }
        // Item taps are disabled while the dialog is up. setCancelable(false) forces a choice of
        // one of the two buttons, and both buttons restore the listener.
        gridView.setOnItemClickListener(null);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("是否删除照片？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deletePic(position);
                gridView.setOnItemClickListener(MaintainAdviseAct.this);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                gridView.setOnItemClickListener(MaintainAdviseAct.this);
            }
        });
        AlertDialog dialog =builder.create();
        dialog.show();
        // Returning false leaves the long press unconsumed, so the grid may still deliver a tap on
        // release; the listener removed above keeps that tap from doing anything.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_pick_photo){
            KeyBoardUtils.closeKeybord(this);
            photoPopupwindow.dismiss();
            // Each choice builds a new manager that replaces the previous one, so only the latest
            // capture's callback is used.
            takePictureManager = new TakePictureManager(this);
            takePictureManager.setTailor(1, 1, 350, 350);
            // The listener is set after the capture starts. The result only arrives later through
            // onActivityResult, which forwards it to this manager.
            takePictureManager.startTakeWayByCarema();
            takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                @Override
                public void successful(boolean isSuccess, File outFile, Uri outUri) {
                    Log.d("Worker","拍照路径=="+outUri.getPath());
                    files.add(outUri.getPath());
                    //持久化
                    MaintainPic.insertPic(work_id,outUri.getPath());
                    initGridViewDatas();
                }

                @Override
                public void failed(int errorCode, List<String> deniedPermissions) {
                    Log.e("Worker","失败=="+deniedPermissions.toString());
                }
            });
        }else if(id == R.id.btn_select_photo){
            KeyBoardUtils.closeKeybord(this);
            photoPopupwindow.dismiss();
            takePictureManager = new TakePictureManager(this);
            takePictureManager.setTailor(1, 1, 350, 350);
            takePictureManager.startTakeWayByAlbum();
            takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                @Override
                public void successful(boolean isSuccess, File outFile, Uri outUri) {
                    Log.d("Worker","相册路径=="+outUri.getPath());
                    files.add(outUri.getPath());
                    //持久化
                    MaintainPic.insertPic(work_id,outUri.getPath());
                    initGridViewDatas();
                }

                @Override
                public void failed(int errorCode, List<String> deniedPermissions) {

                }
            });
        }
    }

    /**
     * Removes the photo from the list that is shown and uploaded, and its stored picture record,
     * so it stays gone when the screen opens again and is not uploaded later.
     */
    public void deletePic(int position){
        // files.remove returns the removed path, and that path with work_id picks the record to
        // delete. Later photos shift down one position before the grid is redrawn.
        MaintainPic.deletePic(work_id,files.remove(position));
        initGridViewDatas();
    }
    /**
     *  提交维保建议及图片到服务器
     * */
    private void updateDailyWork(String id,String resultNote) {
        ProgressDlg.showDialog(this,"提交维保建议....");
        // The note is saved locally on its own thread before the upload, so it is kept even when
        // the request fails.
        updateSituation(work_id,resultNote);
        String url=ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateDailyWork&appId=APP_ID&appSecret=APP_SECRET";
        Map<String,String> params=new HashMap<>();
        params.put("id",id);//维保id
        params.put("resultNote",resultNote);//备注
        params.put("status","1");//状态值为1
        params.put("memberId",ConfigValue.memberId);
        Map<String,File> fileMap=new HashMap<>();
        // Each photo is keyed by its file name. Two photos with the same name leave only the later
        // one in the map.
        for(int i=0;i<files.size();i++){
            String filePath=files.get(i);
            File f=new File(filePath);
            String fileKey=f.getName();
            fileMap.put(fileKey,f);
        }
        // Both callbacks close the progress dialog before doing anything else.
        OkHttpClientManager.postAsyn(this, url, params, fileMap, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                ProgressDlg.stopDialog();
                Utils.showToast(MaintainAdviseAct.this, ExceptionHelper.getMessage(e, MaintainAdviseAct.this));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                ProgressDlg.stopDialog();
                Log.e("onresponse",String.valueOf(response.getText()));
                // A refusal shows the server's text and keeps the screen, so the work is not
                // reported as submitted.
                if (!response.isResult()) {
                    Toast.makeText(MaintainAdviseAct.this,response.getText(),Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(MaintainAdviseAct.this,"提交成功！",Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller the advice was submitted. It is set only when the
                // server accepted it.
                setResult(RESULT_OK);
                finish();
            }
        },true);
    }

    /**
     * Writes the note into this job's local MaintainWork row on a worker thread. Nothing waits for
     * it to finish.
     */
    private void updateSituation(final String id,final String result){
        new Thread(new Runnable() {
            @Override
            public void run() {
                MaintainWork.updateSituation(result,id);
            }
        }).start();
    }

    /**
     * Reads the stored note on a worker thread and hands it to mHandler as message 1, which puts
     * it into resultNote.
     */
    private void initSituation(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result= MaintainWork.queryWork(work_id);
                Message msg=new Message();
                msg.obj=result;
                msg.what=1;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Runs before init() in onCreate. The click handler reads resultNote only when tapped, by
     * which time init() has assigned it.
     */
    private void initToolbar(){
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text= (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_text.setText("维保建议");
        TextView toolbar_btn= (TextView) findViewById(R.id.tv_toolbar_btn);
        toolbar_btn.setVisibility(View.VISIBLE);
        toolbar_btn.setText("完成");
        toolbar_btn.setTextSize(16);
        toolbar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDailyWork(work_id,resultNote.getText().toString());
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color),true);
        Drawable backImg= ContextCompat.getDrawable(this,R.drawable.back_icon);
        // Tints the back arrow with the primary text color.
        backImg.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backImg);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back key and leaves without submitting.
        if(id== android.R.id.home)onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
