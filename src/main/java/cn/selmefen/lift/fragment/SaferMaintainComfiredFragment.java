/*
 * Shows one scheduled lift maintenance job for a supervisor to confirm, then sends that
 * confirmation to the server. newInstance packs the job id and the LiftDailySchedue into the
 * fragment arguments. initView unpacks them, fills four labelled text views and binds the confirm
 * button. Tapping it calls updateDailyWork, which posts the id, a status of 10, the member id and
 * the typed note, and finishes the host activity when the server reports success.
 */
package cn.selmefen.lift.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class SaferMaintainComfiredFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private String work_id;
    private TextView confirmed;

    private EditText safer_note;

    //电梯位置
    TextView installPosition;

    //注册代码
    TextView deviceId;

    //维保类型
    TextView maintenCategoryName;

    //维保负责人
    TextView maintenerAssistName;

    private LiftDailySchedue work;

    /**
     * Both values travel in the arguments bundle, so they survive fragment recreation. work must
     * not be null, because initView reads its fields without a check.
     */
    public static SaferMaintainComfiredFragment newInstance(String work_id, LiftDailySchedue work) {
        Bundle args = new Bundle();
        args.putString("work_id", work_id);
        args.putSerializable("work", work);
        SaferMaintainComfiredFragment fragment = new SaferMaintainComfiredFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SaferMaintainComfiredFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // A kept view is detached from its old parent before it is returned, because a view can
        // have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            //避免viewpage重画
            rootView = inflater.inflate(R.layout.fragment_safer_maintain_comfired_lay, container, false);
        }
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initView() {
        // Reads back what newInstance stored. A fragment built with the no-argument constructor
        // has no arguments, so getArguments() would be null here.
        work_id = getArguments().getString("work_id");
        //获得传过来的数据
        work =  (LiftDailySchedue) getArguments().getSerializable("work");
        confirmed = (TextView) getView().findViewById(R.id.confired_maintain);
        confirmed.setOnClickListener(this);
        safer_note = (EditText) getView().findViewById(R.id.safer_note);
        // 设置数据值
        installPosition = (TextView) getView().findViewById(R.id.installPosition);
        deviceId = (TextView) getView().findViewById(R.id.deviceId);
        maintenCategoryName = (TextView) getView().findViewById(R.id.maintenCategoryName);
        maintenerAssistName = (TextView) getView().findViewById(R.id.maintenerAssistName);
        // Each line is a grey label followed by the value. String concatenation turns a null value
        // into the text "null".
        deviceId.setText(Html.fromHtml("<font color=#757575>注册代码：</font>"+work.getRegCode()));
        installPosition.setText(Html.fromHtml("<font color=#757575>电梯位置：</font>"+work.getInstallPosition()));
        maintenCategoryName.setText(Html.fromHtml("<font color=#757575>维保类型：</font>"+work.getMaintenCategoryName()));
        // This field, named for the assistant, shows the value of getMaintenerName.
        maintenerAssistName.setText(Html.fromHtml("<font color=#757575>维保负责人：</font>"+work.getMaintenerName()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.confired_maintain:       //确认
                updateDailyWork(work_id);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the form fields for the server call. status is sent as the literal 10, and memberId
     * is read from the static ConfigValue, so it must be set before this runs.
     */
    private void updateDailyWork(final String id) {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("status", "10");
        maps.put("memberId", ConfigValue.memberId);
        maps.put("safer_note", safer_note.getText().toString());

        // The request runs asynchronously. onError shows a message derived from the exception.
        // onResponse shows the server's text in every case; only when isResult is true does it
        // show the text again and finish the host activity, which needs context to be an Activity.
        OkHttpClientManager.postAsyn(context,
                ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateDailyWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET",
                maps, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel model, Object tag) {
                Utils.showToast(context, model.getText());
                if (model.isResult()) {
                    Toast.makeText(context, model.getText(), Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }
            }
        }, true);
    }
}
