/*
 * Keeps the bookshelf as one static in-memory list of BaseBookEntity, where list order is shelf
 * order and index 0 is the first book. The list is loaded from Constants.sLocalBookCaseACache
 * under MY_BOOK_CASE_DATA when getInstance first creates the singleton. Every method that changes
 * the list then writes the whole list back under that same key. Books are matched by getId() for
 * existence checks, by getPath() for path lookups, and by List.remove(Object) for bean deletions.
 */
package com.calrolix.akxs.read.manager;

import android.text.TextUtils;

import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架管理类
 */
public class BookCaseManager {
    private static BookCaseManager manager;
    /**
     * Static, so all callers share it; it is filled from the cache only when the singleton is
     * first created.
     */
    private static List<BaseBookEntity> sBaseBookEntityList;//书架里的书籍

    public static BookCaseManager getInstance() {
        if (manager == null) {
            manager = new BookCaseManager();
            // If the cache returns null, the next lines put an empty list in its place.
            sBaseBookEntityList = (List<BaseBookEntity>) Constants.sLocalBookCaseACache.getAsObject(StaticKey.ACacheKey.MY_BOOK_CASE_DATA);
            if (sBaseBookEntityList == null) {
                sBaseBookEntityList = new ArrayList<>();
            }
        }
        return manager;
    }

    //-----------------添加书籍
    //加入到书架开头
    public void addBeanToBookCaseFirst(BaseBookEntity booksBean) {
        // Puts the book at index 0. If its id is already present, moveToFirstById removes the
        // stored entry and calls back here, and the else branch then runs because the id is gone.
        // The stored entry, not the argument, is the one that ends up first.
        if (booksBean == null) {
            return;
        }
        if (isExistById(booksBean.getId())) {
            moveToFirstById(booksBean.getId());
        } else {
            getAllList().add(0, booksBean);
            Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)getAllList());
        }
    }

    /**
     * Appends at the end. Local books skip the id check, so the same local book can be added more
     * than once; any other book is ignored when its id is already on the shelf.
     */
    public void addBeanToBookCase(BaseBookEntity booksBean) {
        if (booksBean == null) {
            return;
        }
        if (!booksBean.isLocal()) {
            if (isExistById(booksBean.getId())) {
                return;
            }
        }
        getAllList().add(booksBean);
        Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)getAllList());
    }


    public void addBeansToBookCase(List<BaseBookEntity> booksBeans) {
        if (booksBeans != null && !booksBeans.isEmpty()) {
            // Iterates over a copy so matching entries can be removed from the caller's list
            // during the loop; the caller's list is changed. Duplicates inside the input are not
            // checked against each other.
            for (BaseBookEntity booksBean : new ArrayList<>(booksBeans)) {
                if (isExistById(booksBean.getId())) {
                    booksBeans.remove(booksBean);
                }
            }
            getAllList().addAll(booksBeans);
            Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)getAllList());
        }
    }

    //移到书架开头
    public boolean moveToFirstById(String _id) {
        // Returns false when the id is empty or not on the shelf. Otherwise the cache is written
        // twice, once by the delete and once by the re-add.
        if (isExistById(_id)) {
            BaseBookEntity booksBean = getBeanById(_id);
            deleteBookById(_id);
            addBeanToBookCaseFirst(booksBean);
            return true;
        }
        return false;
    }

    //------------获取书籍具体信息

    //获取书籍列表
    public List<BaseBookEntity> getAllList() {
        // Returns the live list, not a copy, so changes made through it alter the shelf but are
        // only persisted by a later write.
        if (sBaseBookEntityList == null) {
            sBaseBookEntityList = new ArrayList<>();
        }
        LogUtil.i(sBaseBookEntityList.size());
        return sBaseBookEntityList;
    }

    //根据_id获取书籍
    public BaseBookEntity getBeanById(String _id) {
        // Linear search that returns the first entry whose id equals _id. Every stored entry needs
        // a non-null id, since equals is called on getId().
        if (TextUtils.isEmpty(_id)) {
            return null;
        }
        if (getAllList().isEmpty()) {
            return null;
        }
        LogUtil.i( _id);
        for (BaseBookEntity booksBean : getAllList()) {
            LogUtil.i( booksBean.getId());
            if (booksBean.getId().equals(_id)) {
                return booksBean;
            }
        }
        return null;
    }

    //根据path获取书籍
    public BaseBookEntity getBeanByPath(String path) {
        // Same linear search as getBeanById, but on getPath(), which must be non-null for each
        // entry checked.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (getAllList().isEmpty()) {
            return null;
        }
        for (BaseBookEntity booksBean : getAllList()) {
            if (booksBean.getPath().equals(path)) {
                return booksBean;
            }
        }
        return null;
    }

    //------------判断是否存在

    //根据_id判断某本书是否存在
    public boolean isExistById(String _id) {
        // A null or empty id counts as absent, so books with an empty id are never treated as
        // duplicates.
        if (TextUtils.isEmpty(_id)) {
            return false;
        }
        if (getAllList().isEmpty()) {
            return false;
        }
        for (BaseBookEntity booksBean : getAllList()) {
            if (booksBean.getId().equals(_id)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return getAllList().isEmpty();
    }

    //-----------删除数据
    //根据path删除书籍
    public void deleteBookByPath(String path) {
        // Removes only the first entry with that path; the cache is written only when such an
        // entry is found.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (getAllList().isEmpty()) {
            return;
        }
        BaseBookEntity booksBean = getBeanByPath(path);
        if (booksBean != null) {
            getAllList().remove(booksBean);
            Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)getAllList());
        }
    }

    //根据_id删除某本书
    public void deleteBookById(String _id) {
        // Removes the first entry with that id, found through getBeanById; nothing is written when
        // no entry matches.
        if (TextUtils.isEmpty(_id)) {
            return;
        }
        if (getAllList().isEmpty()) {
            return;
        }
        BaseBookEntity booksBean = getBeanById(_id);
        if (booksBean != null) {
            getAllList().remove(booksBean);
            Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)getAllList());
        }
    }

    //根据booksBeans删除多本某本书
    public void deleteBookByBeans(List<BaseBookEntity> booksBeans) {
        // Each argument entry removes at most one matching occurrence. Matching relies on
        // BaseBookEntity's equals.
        if (booksBeans != null && !booksBeans.isEmpty()) {
            if (getAllList().isEmpty()) {
                return;
            }
            for (BaseBookEntity bean : booksBeans) {
                getAllList().remove(bean);
            }
            Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)getAllList());
        }
    }


    //根据booksBeans删除某本书
    public void deleteBookByBean(BaseBookEntity booksBean) {
        // Writes the cache even when remove finds no match.
        if (booksBean == null) {
            return;
        }
        if (getAllList().isEmpty()) {
            return;
        }
        getAllList().remove(booksBean);
        Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)getAllList());
    }

    //删除所有网络书籍
    public void deleteAllNetBook() {
        // Keeps only local books in the cache. The in-memory list is cleared and then refilled
        // with the same local books.
        List<BaseBookEntity> list = new ArrayList<>();
        // Local books are collected first because deleteAllBook clears this same list. Example: a
        // shelf of net A, local B and net C becomes just local B.
        for(int i=0;i<getAllList().size();i++){
            if (getAllList().get(i).isLocal()) {
                list.add(getAllList().get(i));
            }
        }
        // deleteAllBook writes an empty list to the cache, which the put below then replaces with
        // the local books.
        deleteAllBook();
        getAllList().addAll(list);
        Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)list);
    }

    //删除所有书籍
    public void deleteAllBook() {
        // Clears the shared list in place, so any list obtained earlier from getAllList also
        // becomes empty.
        getAllList().clear();
        Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable)new ArrayList<>());
    }
}
