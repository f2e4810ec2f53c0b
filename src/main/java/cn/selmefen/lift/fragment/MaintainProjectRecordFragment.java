/*
 * Lists the maintenance items of one maintenance type, each with its recorded status. setDatas
 * stores the DailyWorkModel and starts a background thread that loads the type's items through
 * MaintainItem.queryItemsWithType. The handler created in initView then chains the next steps.
 * Message 0 starts a second background pass that copies each DailyWorkItem's status onto the
 * matching item, and message 1 hands the list to the RecyclerView adapter. pairItems is shared by
 * these threads, and setDatas must follow initView because the loader posts to mHandler.
 */
package cn.selmefen.lift.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.adapter.MaintainCompletedAdapter;
import cn.selmefen.lift.database.MaintainItem;
import cn.selmefen.lift.database.MaintainItemResult;
import cn.selmefen.lift.models.DailyWorkItem;
import cn.selmefen.lift.models.DailyWorkModel;

import java.util.ArrayList;

//维保项目记录
public class MaintainProjectRecordFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Context context;

    private String work_id;
    private RecyclerView recyclerView;
    private MaintainCompletedAdapter dailyAdapter;
    private int type;

    private Handler mHandler;
    private MaintainCompleted mainActivity;

    /**
     * Replaced as a whole by the loader thread, then changed in place by the status pass before
     * the adapter receives it.
     */
    private ArrayList<MaintainItem> pairItems = new ArrayList<>();
    private String maintain_type_id;

    private DailyWorkModel dataModel;

    //newInstance构造法
    //静态newInstance()方法，你可以根据自己传入的不同参数生成不同设置的Fragment实例
    public static MaintainProjectRecordFragment newInstance(String workId, String maintain_type_id, int type) {
        // Work id, maintenance type id and type travel in the arguments bundle so they are kept if
        // the fragment is re-created; initView reads them back.
        Bundle args = new Bundle();
        args.putString("work_id", workId);
        args.putString("maintain_type_id", maintain_type_id);
        args.putInt("type", type);

        MaintainProjectRecordFragment fragment = new MaintainProjectRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
        context = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused on re-creation and first removed from any old parent, since
        // a view that still has a parent cannot be added to another container.
        if (rootView != null) {
            //如果rootView在layout中，则先移除
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_maintain_pro_lay, container, false);
        }

        return rootView;
    }

    @Override
    protected void initTitle() {

    }

    public void setDatas(DailyWorkModel dataModel){
        this.dataModel = dataModel;
        // The list is reset at once, so no items from an earlier model remain while the new query
        // runs.
        pairItems = new ArrayList<>();

        initdatas();
    }

    @Override
    protected void initView() {
        work_id = getArguments().getString("work_id");
        maintain_type_id = getArguments().getString("maintain_type_id");
        type = getArguments().getInt("type");

        // Message 0 means the item list has loaded and statuses should be matched; message 1 means
        // the list is ready to show. Both run on the thread that created this handler.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0){
                    processDailyWorkItems();
                }else if (msg.what == 1){
                    dailyAdapter.setDatas(pairItems);
                }
            }
        };

        recyclerView = (RecyclerView)getView().findViewById(R.id.dailylistone);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dailyAdapter = new MaintainCompletedAdapter(context);
        recyclerView.setAdapter(dailyAdapter);
        // Nested scrolling is turned off so the list scrolls as part of an enclosing scroll
        // container instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MaintainCompleted, or this cast throws ClassCastException.
        mainActivity = (MaintainCompleted) context;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initdatas() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The query runs off the handler's thread, and the result is only announced
                // through message 0 afterwards.
                pairItems = MaintainItem.queryItemsWithType(maintain_type_id);

                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void processDailyWorkItems() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<DailyWorkItem> dailyWorkItemList = dataModel.getDailyWork().getDailyWorkItemList();
                // For each work item, the first pair item with the same id gets that item's status
                // as a string, so a work item with status 1 sets type to "1". Work items with no
                // matching id change nothing, and pair items with no matching work item keep the
                // type the query gave them.
                for (int i = 0;i<dailyWorkItemList.size();i++){
                    DailyWorkItem dailyWorkItem = dailyWorkItemList.get(i);
                    String maintenCategoryItemId = dailyWorkItem.getMaintenCategoryItemId();

                    for (int j=0;j<pairItems.size();j++){
                        if (maintenCategoryItemId.equals(pairItems.get(j).id)){
                            pairItems.get(j).type = dailyWorkItem.getStatus()+"";
                            break;
                        }
                    }
                }

                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }


    /**
     * Same matching as the status pass, but the status comes from the locally stored
     * MaintainItemResult records for work_id, with maintain_result copied into type.
     */
    private void processDatas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<MaintainItem> doneItems = new ArrayList<>();
                ArrayList<MaintainItemResult> allResults = MaintainItemResult.queryResultWithWorkId(work_id);
                for (int i = 0; i < allResults.size(); i++) {
                    MaintainItemResult maintainItemResult = allResults.get(i);
                    String maintain_item_id = maintainItemResult.maintain_item_id;

                    for (int j = 0; j < pairItems.size(); j++) {
                        if (maintain_item_id.equals(pairItems.get(j).id)) {
                            pairItems.get(j).type = maintainItemResult.maintain_result;
                            break;
                        }
                    }
                }

                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }



}
