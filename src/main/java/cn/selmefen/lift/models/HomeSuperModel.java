/*
 * Serializable base holding one text field, funcstat, which subclasses such as HomeAdvModel
 * inherit with its accessors.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

public class HomeSuperModel  implements Serializable{
    private String funcstat; //功能权限

    public String getFuncstat() {
        return funcstat;
    }

    public void setFuncstat(String funcstat) {
        this.funcstat = funcstat;
    }
}
