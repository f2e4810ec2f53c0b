/*
 * Carries one advertisement entry with public text fields accessed directly and a private int
 * image id behind accessors.
 */
package cn.selmefen.lift.models;

public class HomeAdvModel extends HomeSuperModel {
    public String title;
    public String bigpic;
    public String content;
    public String commentUrl;
    public String dc1;
    public String dc2;
    private int imgId;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
