/*
 * Serializable bookmark that stores a chapter number with start and end positions, plus a title
 * and text.
 */
package com.calrolix.akxs.read.bean.support;

import java.io.Serializable;

public class BookMark implements Serializable {
    public String desc = "";  //章节内容
    public String title; //章节标题
    public int chapter; //章节
    public int startPos; //开始位置
    public int endPos; //结束位置
}
