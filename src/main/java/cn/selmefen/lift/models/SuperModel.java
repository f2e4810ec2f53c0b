/*
 * Both fields are read-only; UploadService reads isResult after Gson fills the object from a
 * response body.
 */
package cn.selmefen.lift.models;

/**
 * 所有接口返回的公共部分：result表示成功与否，text是提示文字
 */
public class SuperModel {

    private boolean result;

    private String text;

    public boolean isResult() {
        return result;
    }

    public String getText() {
        return text;
    }
}
