/*
 * Declares a view callback taking an integer time count, plus loading toggles.
 */
package cn.selmefen.lift.interfaces;

public interface IdentifyingCodeInterface {
    interface ICodeView {
        void uploadTimeCounting(int times);
        void showLoading();
        void hideLoading();
    }
}
