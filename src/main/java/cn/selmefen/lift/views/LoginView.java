/*
 * Declares the single callback that hands a LoginModel back to its implementer.
 */
package cn.selmefen.lift.views;

import cn.selmefen.lift.models.LoginModel;

/**
 * 登录结果回调
 */
public interface LoginView {
    void loginBack(LoginModel loginModel);
}
