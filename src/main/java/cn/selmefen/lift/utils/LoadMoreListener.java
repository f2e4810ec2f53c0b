/*
 * Callbacks for paging a list: one asks for more data, the other reports that loading ended and
 * whether nothing more remains.
 */
package cn.selmefen.lift.utils;

/**
 * 列表加载更多
 */
public interface LoadMoreListener {
    void loadMoreData();

    void loadMoreEnd(boolean noMore);
}
