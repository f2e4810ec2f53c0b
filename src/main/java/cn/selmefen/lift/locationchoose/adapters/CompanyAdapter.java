/*
 * Presents a list of Company records as wheel rows, one per element in list order, using each
 * company's name as the text and the list size as the row count.
 */
package cn.selmefen.lift.locationchoose.adapters;

import android.content.Context;

import cn.selmefen.lift.models.Company;

import java.util.List;

public class CompanyAdapter extends AbstractWheelTextAdapter {
    /**
     * Public and read on every call, so replacing or editing this list changes what the wheel
     * shows.
     */
    public List<Company> mList;
    private Context mContext;

    /**
     * 构造函数
     */
    public CompanyAdapter(Context mContext, List<Company> mList) {
        super(mContext);
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Only the name is shown here; Company's counters are not used.
        return mList.get(index).getName();
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }
}
