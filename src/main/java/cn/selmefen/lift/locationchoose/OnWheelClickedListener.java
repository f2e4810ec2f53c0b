package cn.selmefen.lift.locationchoose;

/**
 * 滚轮点击监听接口
 *
 */
public interface OnWheelClickedListener {
    /**
     * 项目点击事件
     *
     * @param wheel 包换该引用
     * @param itemIndex 点击的项目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
