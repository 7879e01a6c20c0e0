/*
 * Reads and writes reader settings through SharedPreferencesUtil. Font size, brightness, theme,
 * volume-key paging and auto brightness go to the local instance, while reading progress and
 * bookmarks go to the book instance. Per-book values use keys built by appending a fixed suffix to
 * the caller's key. Progress is stored as three ints under separate keys and read back as one
 * array. Bookmarks are kept as one list per book.
 */
package com.calrolix.akxs.read.manager;

import com.calrolix.akxs.read.bean.support.BookMark;
import com.calrolix.akxs.read.utils.ScreenUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingManager {
    private static volatile SettingManager manager;

    public static SettingManager getInstance() {
        if (manager == null) {
            manager = new SettingManager();
        }
        return manager;
    }

    /**
     * Suffix helpers build the per-book keys. For example, key "abc" gives "abc-chapter", and an
     * empty key gives "-readFontSize".
     */
    private String getFontSizeKey(String key) {
        return key + "-readFontSize";
    }

    private String getChapterKey(String key) {
        return key + "-chapter";
    }

    private String getStartPosKey(String key) {
        return key + "-startPos";
    }

    private String getEndPosKey(String key) {
        return key + "-endPos";
    }

    private String getBookMarksKey(String key) {
        return key + "-marks";
    }

    //-----------------字体大小--------------
    public void saveFontSize(String key, int sizePx) {
        SharedPreferencesUtil.getLocalInstance().putInt(getFontSizeKey(key), sizePx);
    }

    /**
     * The no-key overload stores under "-readFontSize", a slot shared by every caller that uses
     * it.
     */
    public void saveFontSize(int sizePx) {
        saveFontSize("", sizePx);
    }

    public int getReadFontSize(String key) {
        // Returns 18 when nothing has been saved; the stored value is returned unchanged.
        return SharedPreferencesUtil.getLocalInstance().getInt(getFontSizeKey(key), 18);
    }

    public int getReadFontSize() {
        return getReadFontSize("");
    }

    //-----------------亮度--------------
    public int getReadBrightness() {

        // The current screen brightness is used only as the fallback when no reading brightness
        // has been saved.
        int screenBrightness = ScreenUtils.getScreenBrightness();
        LogUtil.e(screenBrightness);
        return SharedPreferencesUtil.getLocalInstance().getInt(getLightnessKey(), screenBrightness);
    }

    public void saveReadBrightness(int brightness) {
        SharedPreferencesUtil.getLocalInstance().putInt(getLightnessKey(), brightness);
    }

    private String getLightnessKey() {
        return "readLightness";
    }

    //-----------------阅读进度--------------

    public synchronized void saveReadProgress(String key, int currentChapter, int startPos, int endPos) {
        // The three puts are chained, and synchronized makes concurrent saves through this method
        // run one after another.
        SharedPreferencesUtil.getBookInstance().putInt(getChapterKey(key), currentChapter)
                .putInt(getStartPosKey(key), startPos)
                .putInt(getEndPosKey(key), endPos);
    }

    public int[] getReadProgress(String key) {
        // Array order is chapter, startPos, endPos; a book that was never saved reads as {0, 0,
        // 0}.
        return new int[]{SharedPreferencesUtil.getBookInstance().getInt(getChapterKey(key), 0),
                SharedPreferencesUtil.getBookInstance().getInt(getStartPosKey(key), 0),
                SharedPreferencesUtil.getBookInstance().getInt(getEndPosKey(key), 0)};
    }

    public void removeReadProgress(String key) {
        SharedPreferencesUtil.getBookInstance().remove(getChapterKey(key))
                .remove(getStartPosKey(key))
                .remove(getEndPosKey(key));
    }

    //-----------------添加书签--------------
    //添加书签
    public boolean addBookMark(String key, BookMark bookMark) {
        // The list is read back as a raw ArrayList. The method returns false without saving when a
        // mark for the same chapter exists, so each chapter holds at most one mark. Example: with
        // marks on chapters 2 and 5, adding chapter 5 returns false.
        List<BookMark> list = SharedPreferencesUtil.getBookInstance().getObject(getBookMarksKey(key), ArrayList.class);
        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
        } else {
            for (BookMark mark : list) {
                if (mark.chapter == bookMark.chapter) {
                    return false;
                }
            }
        }
        list.add(bookMark);
        SharedPreferencesUtil.getBookInstance().putObject(getBookMarksKey(key), list);
        return true;
    }

    //删除书签
    public boolean deleteBookMarks(String key, BookMark bookMark) {
        // Rebuilds the list without any mark of bookMark's chapter and saves it. It returns true
        // whenever a non-empty list existed, even if no mark matched, and false when none was
        // stored.
        List<BookMark> list = SharedPreferencesUtil.getBookInstance().getObject(getBookMarksKey(key), ArrayList.class);
        List<BookMark> deleteList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (BookMark mark : list) {
                if (mark.chapter != bookMark.chapter) {
                    deleteList.add(mark);
                }
            }
            SharedPreferencesUtil.getBookInstance().putObject(getBookMarksKey(key), deleteList);
            return true;
        }
        return false;
    }

    //获取此书的所有书签
    public List<BookMark> getBookMarks(String key) {
        // Holds at most one mark per chapter, as long as every mark was added through addBookMark.
        return SharedPreferencesUtil.getBookInstance().getObject(getBookMarksKey(key), ArrayList.class);
    }

    //清空此书所有书签
    public void clearBookMarks(String key) {
        // Removes only the bookmark list key; the reading progress keys stay.
        SharedPreferencesUtil.getBookInstance().remove(getBookMarksKey(key));
    }

    //-----------------阅读主题--------------

    //阅读主题
    public void saveReadTheme(int theme) {
        // The theme is one int shared by all books, with a default of 0.
        SharedPreferencesUtil.getLocalInstance().putInt("readTheme", theme);
    }

    public int getReadTheme() {
        return SharedPreferencesUtil.getLocalInstance().getInt("readTheme", 0);
    }

    //音量控制翻页
    public void saveVolumeFlipEnable(boolean enable) {
        SharedPreferencesUtil.getLocalInstance().putBoolean("volumeFlip", enable);
    }

    public boolean isVolumeFlipEnable() {
        // Volume-key paging defaults to on, while auto brightness below defaults to off.
        return SharedPreferencesUtil.getLocalInstance().getBoolean("volumeFlip", true);
    }

    //亮度跟随系统
    public void saveAutoBrightness(boolean autoBrightness) {
        SharedPreferencesUtil.getLocalInstance().putBoolean("autoBrightness", autoBrightness);
    }

    public boolean isAutoBrightness() {
        return SharedPreferencesUtil.getLocalInstance().getBoolean("autoBrightness", false);
    }
}
