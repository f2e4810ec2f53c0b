/*
 * Carries a list of member binding entries on top of SuperModel. Each entry keeps an id, a bind
 * sign id, a bind source and a creation time as unchecked strings.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p/>
 * Desc : 会员绑定Model
 * <p/>
 */
public class MemberBindModel extends SuperModel {
    /**
     * Null until setDatalist runs. The getter hands back this same list, so edits made through
     * either side show up in both.
     */
    private ArrayList<MemberBean> dataList;

    public ArrayList<MemberBean> getDatalist() {
        return dataList;
    }

    public void setDatalist(ArrayList<MemberBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * This is an inner, non-static class, so every instance needs an enclosing MemberBindModel and
     * is built as model.new MemberBean() rather than with a plain new MemberBean().
     */
    public class MemberBean implements Serializable {
        private String id;
        private String bindSignId;
        private String bindSource;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBindSignId() {
            return bindSignId;
        }

        public void setBindSignId(String bindSignId) {
            this.bindSignId = bindSignId;
        }

        public String getBindSource() {
            return bindSource;
        }

        public void setBindSource(String bindSource) {
            this.bindSource = bindSource;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
