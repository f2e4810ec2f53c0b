/*
 * Shows one finished maintenance job: its result note, attached photos, lift details and score. A
 * user whose role matches ConfigValue.type_safer can also write a note and give a rating while the
 * job's status is 1. The host activity, cast to MaintainCompleted in onAttach, calls setDatas with
 * a DailyWorkModel. setDatas fills the note fields, copies the file URLs into the shared files
 * list, and drives the photo grid and the score area. Lift details come from the LiftDailySchedue
 * passed through the newInstance arguments and are shown in initView. Tapping a photo opens
 * PicViewAct, and getSaferNote lets the activity read the entered note back.
 */
package cn.selmefen.lift.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.PicViewAct;
import cn.selmefen.lift.adapter.GridPicListAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.DailyWorkModel;
import cn.selmefen.lift.models.FileItem;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.utils.KeyBoardUtils;
import cn.selmefen.lift.utils.Utils;

import java.util.ArrayList;

public class MaintainAdviseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private Context context;

    private String work_id;
    private LiftDailySchedue work;

    private GridView gridView;
    private GridPicListAdapter gridAdapter;

    /**
     * URLs of the job's attached files, read by the grid adapter and by the picture viewer intent;
     * setDatas clears and refills this same list instead of replacing it.
     */
    private ArrayList<String> files = new ArrayList<>();

    private DailyWorkModel dataModel;

    private Handler mHandler;
    private MaintainCompleted mainActivity;

    private EditText saferNot;
    private EditText resultNote;
    private RatingBar scoreRatingBar;
    TextView installPosition;
    TextView regCode;
    TextView maintenCategoryName;
    TextView maintenerAssistName;

    /**
     * The job id and the serializable work record go into the arguments bundle so they are kept if
     * the fragment is re-created; initView reads them back from there.
     */
    public static MaintainAdviseFragment newInstance(String work_id,LiftDailySchedue work) {
        Bundle args = new Bundle();
        args.putString("work_id", work_id);
        args.putSerializable("work", work);

        MaintainAdviseFragment fragment = new MaintainAdviseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
        context = getActivity();

        // A message with what 0 redraws the photo grid from files; any other code is ignored.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0){
                    initGridViewDatas();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the fragment's view is created again; it must first be
        // removed from its old parent, because a view that still has a parent cannot be added to a
        // new container.
        if (rootView != null) {
            //如果rootView在layout中，则先移除
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_maintain_advise_lay, container, false);
        }

        return rootView;
    }


    @Override
    protected void initTitle() {

    }

    /**
     * Must run after initView, because it writes straight into resultNote, saferNot, gridView and
     * scoreRatingBar, which initView looks up.
     */
    public void setDatas(DailyWorkModel dataModel){
        this.dataModel = dataModel;

        resultNote.setText(dataModel.getDailyWork().getResultNote());

        // Only status 10 loads the stored safer note into the field; for other statuses the
        // field's text is left unchanged.
        if (dataModel.getDailyWork().getStatus() == 10){
            saferNot.setText(dataModel.getDailyWork().getSaferNote());
        }

        // Only status 1 with the safer role makes the note editable, styled as an input box with
        // 3dp padding and at least five lines; every other case locks it read-only.
        if (this.dataModel.getDailyWork().getStatus() == 1
                && ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            saferNot.setEnabled(true);
            saferNot.setBackgroundColor(getActivity().getResources().getColor(R.color.edit_bg));
            int paddingValue = Utils.dip2px(context,3);
            saferNot.setPadding(paddingValue,paddingValue,paddingValue,paddingValue);
            saferNot.setMinLines(5);
        }else {
            saferNot.setFocusable(false);
            saferNot.setEnabled(false);
        }

        // Clearing first stops repeated calls from appending the same URLs again.
        files.clear();
        ArrayList<FileItem> fileItems = dataModel.getDailyWork().getFileList();
        for(int i=0; i<fileItems.size(); i++){
            files.add(fileItems.get(i).getUrl());
        }

        initGridViewDatas();

        // Rating uses the same condition as the editable note: safer role and status 1.
        boolean canRate = false;
        if (ConfigValue.roleCode.equals(ConfigValue.type_safer) && this.dataModel.getDailyWork().getStatus() == 1){
            canRate = true;
        }
        initScore(this.dataModel.getDailyWork().getStatus(), this.dataModel.getDailyWork().getEvalScore(), canRate);

    }

    /**
     * The score area shows only for statuses 10, 2 and 1, and a zero score is shown as five stars;
     * for example, status 2 with evalScore 0 shows 5 stars, read-only because canRate is false.
     */
    private void initScore(int status, int evalScore, boolean canRate){
        if (status==10 || status == 2 || status == 1){
            if (evalScore==0){
                evalScore = 5;
            }
            scoreRatingBar.setRating(evalScore);
            scoreRatingBar.setIsIndicator(!canRate);
            getView().findViewById(R.id.scoreArea).setVisibility(View.VISIBLE);
        }else {
            getView().findViewById(R.id.scoreArea).setVisibility(View.GONE);
        }
    }

    /**
     * Needs the fragment's view to exist, since every lookup goes through getView().
     */
    @Override
    protected void initView() {
        work_id = getArguments().getString("work_id");
        work = (LiftDailySchedue)getArguments().getSerializable("work");

        gridView = (GridView)getView().findViewById(R.id.gridView1);
        gridAdapter = new GridPicListAdapter(context);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setDatas(files);
        gridView.setOnItemClickListener(this);

        resultNote = (EditText) getView().findViewById(R.id.resultNote);
        resultNote.setFocusable(false);
        resultNote.setEnabled(false);

        saferNot = (EditText) getView().findViewById(R.id.saferNot);

        ((TextView)getView().findViewById(R.id.installPosition).findViewById(R.id.tv_workdetail_title)).setText("电梯位置");
        ((TextView)getView().findViewById(R.id.regCode).findViewById(R.id.tv_workdetail_title)).setText("注册代码");
        ((TextView)getView().findViewById(R.id.maintenCategoryName).findViewById(R.id.tv_workdetail_title)).setText("维保类型");
        ((TextView)getView().findViewById(R.id.maintenerAssistName).findViewById(R.id.tv_workdetail_title)).setText("维保负责人");

        // Each detail row is an included layout that reuses the same title and content ids, so the
        // lookup goes through the row's own container to reach the right TextView.
        this.installPosition = ((TextView)getView().findViewById(R.id.installPosition).findViewById(R.id.tv_workdetail_content));
        this.regCode = ((TextView)getView().findViewById(R.id.regCode).findViewById(R.id.tv_workdetail_content));
        this.maintenCategoryName = ((TextView)getView().findViewById(R.id.maintenCategoryName).findViewById(R.id.tv_workdetail_content));
        this.maintenerAssistName = ((TextView)getView().findViewById(R.id.maintenerAssistName).findViewById(R.id.tv_workdetail_content));

        // Values are parsed as HTML, so any markup in them is shown as styled text rather than as
        // raw tags.
        installPosition.setText(Html.fromHtml(work.getInstallPosition()));
        regCode.setText(Html.fromHtml(work.getRegCode()));
        maintenCategoryName.setText(Html.fromHtml(work.getMaintenCategoryName()));
        maintenerAssistName.setText(Html.fromHtml(work.getMaintenerName()));

        scoreRatingBar = (RatingBar)getView().findViewById(R.id.scoreRatingBar);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MaintainCompleted; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MaintainCompleted) context;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the keyboard, then passes the whole URL list and the tapped position so the viewer
        // can open at that picture.
        Log.e("onItemClick position:", "position:"+position);
        KeyBoardUtils.closeKeybord(mainActivity);
        Intent intent = new Intent(mainActivity, PicViewAct.class);
        intent . putExtra ( "files" , files) ;
        intent . putExtra ( "selectedIndex" , position) ;
        mainActivity . startActivity (intent);
    }

    //initGridView
    private void initGridViewDatas() {
        // With more than four pictures the grid is fixed at two rows of 80dp plus a 10dp gap, so
        // six files give 170dp; four or fewer keep the current height, so a grid that was enlarged
        // earlier stays enlarged.
        if (files.size() > 4) {
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.height = Utils.dip2px(context, 80.0F) * 2 + Utils.dip2px(context, 10.0F);
            gridView.setLayoutParams(layoutParams);
        }

        Log.e("set data:", "files size:"+files.size());
        gridAdapter.setDatas(files);

    }

    /**
     * Returns the trimmed note, or an empty string if initView has not yet bound the field.
     */
    public String getSaferNote(){
        if (saferNot != null){
            return saferNot.getText().toString().trim();
        }
        return "";
    }

}
