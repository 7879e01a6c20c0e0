package com.calrolix.akxs.beans;

/**
 * A row of the books_chapters table: how many chapters of book b_id were known when it was
 * last read.
 */
public class BooksChaptersBean {

    private String b_id;
    private int chapters;

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public int getChapters() {
        return chapters;
    }

    public void setChapters(int chapters) {
        this.chapters = chapters;
    }
}
