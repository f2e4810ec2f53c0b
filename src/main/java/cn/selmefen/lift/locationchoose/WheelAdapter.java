package cn.selmefen.lift.locationchoose;

/**
 * 该适配器提供统一的滚轮控件
 */
public interface WheelAdapter {
    
    /**
     * 获取项目个数
     * 
     * @return 个数
     */
    public int getItemsCount();
    
    /**
     * 得到项目内容
     * @param index 该项目的索引
     * @return 项目内容，null if index is incorrect
     */
    public String getItem(int index);
    
    /**
     * Gets content maximum length
     * @return maximum length
     */
    public int getMaximumLength();
}
