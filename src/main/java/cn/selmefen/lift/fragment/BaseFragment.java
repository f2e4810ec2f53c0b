/*
 * Base for the app's fragments: it keeps the host activity as context and defers all setup until
 * the activity exists. Subclasses must supply initView and may override the other hooks and the
 * click handler.
 */
package cn.selmefen.lift.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：视图加入Activity后依次调用initTitle、initView、initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores getActivity(), not the parameter, so context is the host activity.
        this.context = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initView();
        initData();
    }

    protected void initTitle() {
    }

    protected abstract void initView();

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
