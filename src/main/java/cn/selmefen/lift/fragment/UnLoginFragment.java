/*
 * Shows the screen for a user who is not logged in. It clears the toolbar's navigation icon,
 * titles it "未登录", and wires two rows to open either the About screen or the login screen. Both
 * the rows and the toolbar are looked up through the host activity.
 */
package cn.selmefen.lift.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.AboutAty;
import cn.selmefen.lift.act.common.LoginAct;

public class UnLoginFragment extends BaseFragment {
    private View rootView;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_unlogin, container, false);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        initToolBar();
        // These ids are looked up in the activity's hierarchy, so it must contain them by the time
        // initView runs.
        getActivity().findViewById(R.id.ll_unlogin_login).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_unlogin_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.ll_unlogin_about:
                getActivity().startActivity(new Intent(getActivity(), AboutAty.class));
                break;
            case R.id.ll_unlogin_login:
                Intent intent = new Intent(getActivity(), LoginAct.class);
                intent.putExtra("", 0);
                // startActivityForResult is called on the activity with request code 1, so the
                // login result goes to the activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 1);
                break;
        }
    }

    private void initToolBar() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        TextView tv_toorbar_text = (TextView) getActivity().findViewById(R.id.tv_toolbar_text);
        tv_toorbar_text.setText("未登录");
    }
}
