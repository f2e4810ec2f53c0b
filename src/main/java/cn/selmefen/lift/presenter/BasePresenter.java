package cn.selmefen.lift.presenter;

/**
 * 所有Presenter的父类
 */
public class BasePresenter {
}
