/*
 * Reads and writes a book cache under Constants.PATH_TXT. Chapter text is written as UTF-8 through
 * FileUtils paths, and the table of contents is stored as a Java-serialized ArrayList. The class
 * also reports the size of the whole tree and clears it. Every I/O failure is logged and
 * swallowed, so callers see null, an empty list or a file that was never written instead of an
 * exception. One lazily created instance is shared through getInstance.
 */
package com.calrolix.akxs.read.manager;

import android.content.Context;

import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.read.utils.FileUtils;
import com.calrolix.akxs.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍缓存：章节正文在 PATH_TXT/<书 id>/<章节 id>.txt，目录在同一文件夹的 toc 文件里
 */
public class CacheManager {
    private static final String TOC_FILE = "toc";
    private static CacheManager manager;

    /**
     * synchronized, so two threads calling at the same moment still get one shared instance.
     */
    public static synchronized CacheManager getInstance() {
        if (manager == null) {
            manager = new CacheManager();
        }
        return manager;
    }

    /**
     * 没有缓存（或只是阅读器建的空文件）时返回 null
     */
    public File getChapterFile(String bookId, int chapter) {
        File file = FileUtils.getChapterFile(bookId, chapter, false);
        // A zero-length file counts as absent, so callers treat it as not cached.
        return file.exists() && file.length() > 0 ? file : null;
    }

    public void saveChapterFile(String bookId, int chapter, String content) {
        // Uses the two-argument FileUtils.getChapterFile, unlike the lookup above.
        // FileOutputStream truncates an existing file, so saving replaces the old text rather than
        // appending to it.
        File file = FileUtils.getChapterFile(bookId, chapter);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (Exception e) {
            LogUtil.e("saveChapterFile " + file + ": " + e);
        }
    }

    public void saveTocList(Context context, String bookId, List<BookChaptersEntity.BookChapterBean> list) {
        File file = new File(Constants.PATH_TXT + bookId, TOC_FILE);
        // The book folder may not exist yet. The mkdirs result is ignored; if it fails, opening
        // the stream throws and the error is only logged.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Copying into an ArrayList makes the written object a serializable list whatever List
            // type the caller passed. The beans themselves must be Serializable, or writeObject
            // throws and the toc is silently not saved.
            out.writeObject(new ArrayList<>(list));
        } catch (Exception e) {
            LogUtil.e("saveTocList " + bookId + ": " + e);
        }
    }

    /**
     * 没有保存过目录时返回空列表
     */
    @SuppressWarnings("unchecked")
    public List<BookChaptersEntity.BookChapterBean> getTocList(Context context, String bookId) {
        File file = new File(Constants.PATH_TXT + bookId, TOC_FILE);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // Only the List type is checked here, not the element type, so a toc holding other
                // objects fails later where its elements are used.
                return (List<BookChaptersEntity.BookChapterBean>) in.readObject();
            } catch (Exception e) {
                LogUtil.e("getTocList " + bookId + ": " + e);
            }
        }
        return new ArrayList<>();
    }

    public String getCacheSize() {
        return FileUtils.formatFileSizeToString(getSize(new File(Constants.PATH_TXT)));
    }

    private long getSize(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion; a
        // missing PATH_TXT yields length 0. Example: a book folder with a 2000-byte chapter and a
        // 500-byte toc adds 2500.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * 章节正文总是删除；clearToc 时连目录一起删，clearReadPos 时清掉这些书的阅读进度
     */
    public void clearCache(boolean clearToc, boolean clearReadPos) {
        File[] books = new File(Constants.PATH_TXT).listFiles();
        // Nothing to clear when PATH_TXT is missing.
        if (books == null) return;
        for (File book : books) {
            File[] files = book.listFiles();
            if (files == null) continue;
            for (File file : files) {
                // When clearToc is false the toc file is kept, so book.delete() below fails on the
                // non-empty folder and the directory remains.
                if (clearToc || !TOC_FILE.equals(file.getName())) {
                    file.delete();
                }
            }
            book.delete();
            if (clearReadPos) {
                // The progress is keyed by the folder name, which is the book id.
                SettingManager.getInstance().removeReadProgress(book.getName());
            }
        }
    }
}
