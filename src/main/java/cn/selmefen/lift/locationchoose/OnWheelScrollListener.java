package cn.selmefen.lift.locationchoose;

/**
 * 滚动监听接口
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel 包换该轮引用
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动完成
     * @param wheel 包含该轮引用
     */
    void onScrollingFinished(WheelView wheel);
}
