/*
 * Holds the address of one attached picture; the class is Serializable.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * 工单附带的图片
 */
public class FileItem implements Serializable {

    private String url;//图片地址

    public String getUrl() {
        return url;
    }
}
