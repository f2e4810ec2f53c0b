package cn.selmefen.lift.locationchoose;

/**
 * 滚轮变换监听接口
 *
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮变换
     *
     * @param wheel    该控制的引用
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
