/*
 * Four outcomes a page turn can report: one success and three ways the turn can stop.
 */
package com.calrolix.akxs.read.readview;

/**
 * PageFactory翻页的结果
 */
public enum BookStatus {
    LOAD_SUCCESS,
    NO_NEXT_PAGE,
    NO_PRE_PAGE,
    PRE_CHAPTER_LOAD_FAILURE
}
