/*
 * Callback contract a swiping list view uses to report row events: open, close and move progress
 * by position and direction, front or back view clicks, list changes, multi-row dismissal and a
 * per-row int swipe-mode query.
 */
package com.evsanor.HelloRunner.swipelistview;

/**
 * 侧向滑动监听器
 */

public interface SwipeListViewListener {

    void onOpened(int position, boolean toRight);
    void onClosed(int position, boolean fromRight);
    void onListChanged();
    void onMove(int position, float x);
    void onStartOpen(int position, int action, boolean right);
    void onStartClose(int position, boolean right);
    void onClickFrontView(int position);
    void onClickBackView(int position);
    void onDismiss(int[] reverseSortedPositions);
    int onChangeSwipeMode(int position);

}
