/*
 * Plain holder for one reading-history entry: book id and name, cover path, author, chapter count,
 * last-read chapter, intro and a time value. It has getters and setters with no validation. Fields
 * are package-private, so classes in the same package can also set them directly.
 */
package com.calrolix.akxs.beans;

public class ReadHistoryBean {
    /**
     * The int id and the string b_id are kept separately, and nothing here links them.
     */
    int id;
    String b_id;
    String book_name;
    String book_cover_path;
    /**
     * Stored and returned exactly as given; this class fixes no unit for it.
     */
    long time;


    String writer;
    int chapter_num;
    String read_chapter;
    String daodu;

    /**
     * Like every getter here, it returns the field as stored, so an unset string comes back null.
     */
    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getRead_chapter() {
        return read_chapter;
    }

    public void setRead_chapter(String read_chapter) {
        this.read_chapter = read_chapter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_cover_path() {
        return book_cover_path;
    }

    public void setBook_cover_path(String book_cover_path) {
        this.book_cover_path = book_cover_path;
    }

    /**
     * daodu is left out, so two entries that differ only in intro print the same.
     */
    @Override
    public String toString() {
        return "ReadHistoryBean{" +
                "id=" + id +
                ", b_id='" + b_id + '\'' +
                ", book_name='" + book_name + '\'' +
                ", book_cover_path='" + book_cover_path + '\'' +
                ", time=" + time +
                ", writer='" + writer + '\'' +
                ", chapter_num=" + chapter_num +
                ", read_chapter='" + read_chapter + '\'' +
                '}';
    }
}
