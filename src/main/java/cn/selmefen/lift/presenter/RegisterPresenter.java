/*
 * Registers a member and checks an SMS verification code against the server. Each method builds a
 * query URL from percent-encoded user input, posts it asynchronously and reports back to the
 * register view. On success the view callback runs. A server-side failure shows the server's text
 * as a toast, and a transport error shows the mapped exception message without calling the view.
 */
package cn.selmefen.lift.presenter;

import cn.selmefen.lift.config.ConfigValue;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.interfaces.RegisterInterface;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

public class RegisterPresenter {
    private RegisterInterface.IRegisterView iRegisterView;

    public RegisterPresenter(RegisterInterface.IRegisterView iRegisterView) {
        this.iRegisterView = iRegisterView;
    }

    /**
     * registerSuccessed is called only when the server's result flag is true; any other outcome
     * leaves the view waiting.
     */
    public void registerMember(final Context context, String mobile, String password, String name) {
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=registerMember" + "&password=" + Uri.encode(password) + "&name=" + Uri.encode(name) + "&mobile=" + Uri.encode(mobile);
        OkHttpClientManager.postAsyn(context, url, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // No view method is called on error, so the screen stays in its current state.
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel superModel, Object tag) {
                if (superModel.isResult()) {
                    iRegisterView.registerSuccessed();
                } else {
                    Toast.makeText(context, superModel.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * The type is appended as a plain integer, and verifyCodeChecked runs only when the server
     * accepts the code for this mobile number.
     */
    public void checkSmsVerifyCode(final Context context, String mobile, String verifyCode, final int type) {
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=checkSmsVerifyCode" + "&verifyCode=" + Uri.encode(verifyCode) + "&type=" + type + "&mobile=" + Uri.encode(mobile);
        OkHttpClientManager.postAsyn(context, url, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel superModel, Object tag) {
                if (superModel.isResult()) {
                    iRegisterView.verifyCodeChecked();
                } else {
                    Toast.makeText(context, superModel.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }
}
