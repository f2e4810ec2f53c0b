/*
 * Holds one news title string, with a readable toString for logging.
 */
package cn.selmefen.lift.models;

public class NewsInfo {

    private String webtitle;

    public String getWebtitle() {
        return webtitle;
    }

    public void setWebtitle(String webtitle) {
        this.webtitle = webtitle;
    }


    /**
     * A title of Hello prints as NewsInfo{webtitle='Hello'}. A null title prints as
     * webtitle='null'.
     */
    @Override
    public String toString() {
        return "NewsInfo{" +
                "webtitle='" + webtitle + '\'' +
                '}';
    }
}
