/*
 * Callbacks for the reading view, with chapter and page numbers passed as ints.
 */
package com.calrolix.akxs.read.readview;

/**
 * 阅读view的状态回调
 */
public interface OnReadStateChangeListener {

    void onChapterChanged(int chapter);

    void onPageChanged(int chapter, int page);

    void onLoadChapterFailure(int chapter);

    void onCenterClick();

    void onFlip();

    /**
     * 开始翻页：1 向后，-1 向前
     */
    void AnimStart(int next);

    void AnimStop();
}
