/*
 * Carries one news item as read-only strings; because picSmall can be empty, callers must test its
 * length as well as null before using it as an address.
 */
package cn.selmefen.lift.models;

/**
 * 资讯
 */
public class NewsBean {

    private String id;//资讯ID
    private String title;//标题
    private String picSmall;//缩略图地址，没有图片时为""
    private String publishTime;//发布时间

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
