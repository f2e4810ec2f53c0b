/*
 * Shows a finished maintenance record for one work order in read-only form. initView reads the
 * work id, maintenance type id and type from the arguments and wires the list, note and photo
 * grid. It then starts a chain that mHandler runs on the main thread. First the checklist items
 * for the type are loaded from the local database on a worker thread. Next the work record is
 * fetched from the server, and each item's status is matched onto the checklist. Finally the list
 * and the photo URLs go to their adapters, and tapping a photo opens the picture viewer.
 */
package cn.selmefen.lift.fragment;

import cn.selmefen.lift.config.ConfigValue;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.safer.SaferMaintainComfirm;
import cn.selmefen.lift.act.worker.PicViewAct;
import cn.selmefen.lift.adapter.GridPicListAdapter;
import cn.selmefen.lift.adapter.MaintainCompletedAdapter;
import cn.selmefen.lift.database.MaintainItem;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.DailyWorkItem;
import cn.selmefen.lift.models.DailyWorkModel;
import cn.selmefen.lift.models.FileItem;
import cn.selmefen.lift.utils.KeyBoardUtils;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * 维保 （完成）
 */
public class SaferMaintainProjectRecordFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private MaintainCompletedAdapter dailyAdapter;
    private Context context;
    /**
     * Checklist items for maintain_type_id, loaded on a worker thread and then updated in place
     * with the server's statuses; they reach the adapter only on message 2.
     */
    private ArrayList<MaintainItem> pairItems = new ArrayList<>();
    private Handler mHandler;
    private EditText resultNote;

    private GridView gridView;
    private GridPicListAdapter gridAdapter;
    /**
     * Photo URLs of the work record; the same list is given to the grid adapter and to the picture
     * viewer intent.
     */
    private ArrayList<String> files = new ArrayList<>();
    private SaferMaintainComfirm mainActivity;


    /**
     * Set by getDailyWork only when the server's result flag is true; messages 1 and 2 read it, so
     * they depend on that step having succeeded first.
     */
    private DailyWorkModel dataModel;
    private String work_id;
    private String maintain_type_id;
    private int type;

    public SaferMaintainProjectRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
        context = getActivity();
    }

    /**
     * initView reads these three argument keys back, so the names used here and there must match.
     */
    public static SaferMaintainProjectRecordFragment newInstance(String work_id, String maintain_type_id, int type) {
        Bundle args = new Bundle();
        args.putString("work_id", work_id);
        args.putString("maintain_type_id", maintain_type_id);
        args.putInt("type", type);
        SaferMaintainProjectRecordFragment fragment = new SaferMaintainProjectRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a retained rootView is detached from its old
        // container before it is returned again instead of being inflated anew.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_safer_maintain_pro_lay, container, false);
        }
        return rootView;
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        work_id = getArguments().getString("work_id");
        maintain_type_id = getArguments().getString("maintain_type_id");
        type = getArguments().getInt("type");

        // The no-argument Handler binds to the looper of the thread creating it, here the main
        // thread, so messages sent from worker threads and network callbacks touch views safely: 0
        // fetches the record, 1 shows the note and matches statuses, 2 fills the adapters.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {//初始化数据
                    getDailyWork();
                } else if (msg.what == 1) {
                    resultNote.setText(dataModel.getDailyWork().getResultNote());
                    processDailyWorkItems();
                } else if (msg.what == 2) {
                    dailyAdapter.setDatas(pairItems);
                    // Cleared before refilling so a repeated message 2 does not append the URLs
                    // twice.
                    files.clear();
                    ArrayList<FileItem> fileList = dataModel.getDailyWork().getFileList();
                    for (int i = 0; i < fileList.size(); i++) {
                        files.add(fileList.get(i).getUrl());
                    }
                    initGridViewDatas();
                }
            }
        };

        recyclerView = (RecyclerView) getView().findViewById(R.id.dailylistone);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dailyAdapter = new MaintainCompletedAdapter(context);
        recyclerView.setAdapter(dailyAdapter);
        // This empty list is replaced by the query result that initdatas assigns on its worker
        // thread.
        pairItems = new ArrayList<>();

        resultNote = (EditText) getView().findViewById(R.id.resultNote);
        // The note is only displayed, so both focus and input are turned off.
        resultNote.setFocusable(false);
        resultNote.setEnabled(false);


        gridView = (GridView) getView().findViewById(R.id.gridView1);
        gridAdapter = new GridPicListAdapter(context);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setDatas(files);
        gridView.setOnItemClickListener(this);


        // Starts the load chain last, because every step after it uses the handler and the views
        // created above.
        initdatas();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be SaferMaintainComfirm, or this cast throws ClassCastException; it is
        // used to hide the keyboard and start the picture viewer.
        mainActivity = (SaferMaintainComfirm) context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * The database query runs off the main thread, and message 0 is sent only after pairItems is
     * assigned, so the server statuses always have the loaded items to match against.
     */
    private void initdatas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                pairItems = MaintainItem.queryItemsWithType(maintain_type_id);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void getDailyWork() {
        // The work id goes in the query string as the id parameter; the request body is null.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
                + "&id=" + work_id;
        OkHttpClientManager.postAsyn(context, url,
                null, new BaseDelegate.ResultCallback<DailyWorkModel>() {
                    @Override
                    public void onError(Request request, Object tag, Exception e) {
                        Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                    }

                    @Override
                    public void onResponse(DailyWorkModel result, Object tag) {
                        // On a false result the server's text is shown as a toast, no further
                        // message is sent and dataModel keeps its previous value.
                        if (result.isResult()) {
                            dataModel = result;
                            mHandler.sendEmptyMessage(1);
                        } else {
                            Utils.showToast(context, result.getText());
                        }
                    }
                }, true);
    }

    /**
     * Matches each server item to a checklist item by id and copies its status as a string; for
     * example, an item with maintenCategoryItemId "12" and status 1 sets type "1" on the pairItems
     * entry whose id is "12".
     */
    private void processDailyWorkItems() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DailyWorkItem> itemList = dataModel.getDailyWork().getDailyWorkItemList();
                for (int i = 0; i < itemList.size(); i++) {
                    DailyWorkItem item = itemList.get(i);
                    String maintenCategoryItemId = item.getMaintenCategoryItemId();
                    for (int j = 0; j < pairItems.size(); j++) {
                        // equals is called on the server item's id, so a null id there throws
                        // NullPointerException; break stops at the first match, and items with no
                        // match are left unchanged.
                        if (maintenCategoryItemId.equals(pairItems.get(j).id)) {
                            pairItems.get(j).type = item.getStatus() + "";
                            break;
                        }
                    }
                }
                mHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        Log.e("onItemClick position:", "position:" + index);
        KeyBoardUtils.closeKeybord(mainActivity);
        // The viewer receives the whole URL list plus the tapped position, so it can page through
        // every photo.
        Intent intent = new Intent(mainActivity, PicViewAct.class);
        intent.putExtra("files", files);
        intent.putExtra("selectedIndex", index);
        mainActivity.startActivity(intent);
    }

    private void initGridViewDatas() {
        // With more than 4 photos the grid is fixed at two rows of 80dp plus a 10dp gap; at 2 px
        // per dp that is 160 + 160 + 20 = 340 px, while 1 to 4 photos keep the layout's own
        // height.
        if (files.size() > 4) {
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            int rowHeight = Utils.dip2px(context, 80.0F);
            int gap = Utils.dip2px(context, 10.0F);
            params.height = rowHeight + rowHeight + gap;
            gridView.setLayoutParams(params);
        }
        Log.e("set data:", "files size:" + files.size());
        gridAdapter.setDatas(files);
    }


}
