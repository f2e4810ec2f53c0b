/*
 * Declares view callbacks for registration success, verification-code check, password setting and
 * loading state.
 */
package cn.selmefen.lift.interfaces;

public interface RegisterInterface {

    interface IRegisterView {
        void registerSuccessed();
        void verifyCodeChecked();
        void passwordSeted();
        void showLoading();
        void hideLoading();
    }
}
