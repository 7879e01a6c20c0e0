/*
 * Maps integer reader theme codes to colors, background images and preview bitmaps for the reading
 * screen, and holds a global day/night mode. Codes 0 to 3 use fixed color resources. Codes 4 to 13
 * index the image and color arrays at theme minus 4. Code -1, or a night flag, selects night
 * colors. setThemeMode notifies registered listeners only when the mode changes, and
 * getCurrentThemeRes uses the mode to swap a resource id for its "_night" counterpart, caching
 * found ids per resource type. All state is static, so every caller shares one mode and one
 * listener list.
 */
package com.calrolix.akxs.read.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.read.bean.ReadTheme;
import com.calrolix.akxs.read.readview.BaseReadView;
import com.calrolix.akxs.read.utils.ScreenUtils;
import com.calrolix.akxs.utils.DpiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ThemeManager {
    /**
     * Appended to a resource entry name to form the name looked up for its night variant, so "bg"
     * becomes "bg_night".
     */
    private static final String RESOURCE_SUFFIX = "_night";
    /**
     * Night is -1 so it sits outside the 0-based range used by the day themes and by
     * getReaderThemeData.
     */
    public static final int NIGHT = -1;
    public static final int WHITE = 0;
    public static final int YELLOW = 1;
    public static final int GREEN = 2;
    public static final int BLUE = 3;

    /**
     * Codes 4 to 13 have no case of their own in the switches below. They fall to default and
     * index icon_3, text_colors and other_colors at theme minus 4, so THEME_5 uses index 0 and
     * THEME_14 uses index 9.
     */
    public static final int THEME_5 = 4;
    public static final int THEME_6 = 5;
    public static final int THEME_7 = 6;
    public static final int THEME_8 = 7;
    public static final int THEME_9 = 8;
    public static final int THEME_10 = 9;
    public static final int THEME_11 = 10;
    public static final int THEME_12 = 11;
    public static final int THEME_13 = 12;
    public static final int THEME_14 = 13;

    public static int[] icon_1 = {
            R.mipmap.theme_1_button_normal, R.mipmap.theme_2_button_normal,R.mipmap.theme_3_button_normal,
            R.mipmap.theme_4_button_normal,R.mipmap.theme_5_button_normal,R.mipmap.theme_6_button_normal,
            R.mipmap.theme_7_button_normal,R.mipmap.theme_8_button_normal,R.mipmap.theme_9_button_normal,
            R.mipmap.theme_10_button_normal
    };

    public static int[] icon_2 = {
            R.mipmap.theme_1_button_sele, R.mipmap.theme_2_button_sele,R.mipmap.theme_3_button_sele,
            R.mipmap.theme_4_button_sele,R.mipmap.theme_5_button_sele,R.mipmap.theme_6_button_sele,
            R.mipmap.theme_7_button_sele,R.mipmap.theme_8_button_sele,R.mipmap.theme_9_button_sele,
            R.mipmap.theme_10_button_sele
    };

    /**
     * Full background images for codes 4 to 13, read at index theme minus 4 by setThemeDrawable
     * and getThemeDrawable.
     */
    public static int[] icon_3 = {
            R.mipmap.theme_1, R.mipmap.theme_2,R.mipmap.theme_3,
            R.mipmap.theme_4,R.mipmap.theme_5,R.mipmap.theme_6,
            R.mipmap.theme_7,R.mipmap.theme_8,R.mipmap.theme_9,
            R.mipmap.theme_10
    };

    /**
     * Body text colors for codes 4 to 13; in setThemeColor each entry pairs with the other_colors
     * entry at the same index.
     */
    public static int[] text_colors = {
            R.color.theme_text_color_5,R.color.theme_text_color_6,R.color.theme_text_color_7,
            R.color.theme_text_color_8,R.color.theme_text_color_9,R.color.theme_text_color_10,
            R.color.theme_text_color_11,R.color.theme_text_color_12,R.color.theme_text_color_13,
            R.color.theme_text_color_14
    };

    /**
     * Secondary colors passed as the second argument of setTextColor; for example THEME_6 (5) uses
     * index 1, theme_other_color_6.
     */
    public static int[] other_colors = {
            R.color.theme_other_color_5,R.color.theme_other_color_6,R.color.theme_other_color_7,
            R.color.theme_other_color_8,R.color.theme_other_color_9,R.color.theme_other_color_10,
            R.color.theme_other_color_11,R.color.theme_other_color_12,R.color.theme_other_color_13,
            R.color.theme_other_color_14
    };



    public enum ThemeMode {
        DAY,
        NIGHT
    }

    public interface OnThemeChangeListener {
        void onThemeChanged();
    }

    /**
     * Starts in DAY, so getCurrentThemeRes returns ids unchanged until setThemeMode switches to
     * NIGHT.
     */
    private static ThemeMode mThemeMode = ThemeMode.DAY;
    /**
     * The contains check in registerThemeChangeListener keeps at most one entry per listener,
     * compared by equals.
     */
    private static List<OnThemeChangeListener> mThemeChangeListenerList = new LinkedList<OnThemeChangeListener>();
    // 图片资源不会改变 缓存起来加快查找速度
    private static HashMap<String, HashMap<String, Integer>> sCachedNightResrouces = new HashMap<String, HashMap<String, Integer>>();

    /**
     * Clears any background drawable first so the solid color replaces an image set earlier; codes
     * outside -1 to 3 hit default and are left with no background at all.
     */
    public static void setReaderTheme(int theme, View view) {
        view.setBackgroundResource(0);
        switch (theme) {
            case ThemeManager.NIGHT:
                view.setBackgroundColor(ContextCompat.getColor(MainApplication.getContext(), R.color.read_theme_night_read));
                break;
            case ThemeManager.WHITE:
                view.setBackgroundColor(ContextCompat.getColor(MainApplication.getContext(), R.color.theme_bg_color_1));
                break;
            case ThemeManager.YELLOW:
                view.setBackgroundColor(ContextCompat.getColor(MainApplication.getContext(), R.color.theme_bg_color_2));
                break;
            case ThemeManager.GREEN:
                view.setBackgroundColor(ContextCompat.getColor(MainApplication.getContext(), R.color.theme_bg_color_3));
                break;
            case ThemeManager.BLUE:
                view.setBackgroundColor(ContextCompat.getColor(MainApplication.getContext(), R.color.theme_bg_color_4));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the same text colors as getThemeTextColor for codes 0 to 3, but night uses
     * read_grey; any other code, including 4 to 13, returns 0, which is a fully transparent color
     * int.
     */
    public static int getThemeColorDark(int theme) {
        switch (theme) {
            case ThemeManager.NIGHT:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.read_grey);
            case ThemeManager.WHITE:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_1);
            case ThemeManager.YELLOW:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_2);
            case ThemeManager.GREEN:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_3);
            case ThemeManager.BLUE:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_4);
            default:
                return 0;
        }
    }

    /**
     * Unlike getThemeColorDark, codes outside -1 to 3 are looked up in text_colors at theme minus
     * 4, so they must be 4 to 13.
     */
    public static int getThemeTextColor(int theme) {
        switch (theme) {
            case ThemeManager.NIGHT:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.chapter_content_night_read);
            case ThemeManager.WHITE:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_1);
            case ThemeManager.YELLOW:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_2);
            case ThemeManager.GREEN:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_3);
            case ThemeManager.BLUE:
                return ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_4);
            default:
                return ContextCompat.getColor(MainApplication.getContext(), text_colors[theme-4]);
        }
    }

    /**
     * The isNightMode flag wins over theme, so the stored day theme can stay as it is while night
     * mode is on. The first argument to setTextColor is the body color and the second the title or
     * secondary color.
     */
    public static void setThemeColor(BaseReadView readView, boolean isNightMode, int theme) {
        if (isNightMode) {
            readView.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.chapter_content_night_read),
                    ContextCompat.getColor(MainApplication.getContext(), R.color.chapter_title_night_read));
        }else {
            switch (theme) {
                case ThemeManager.WHITE:
                    readView.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_1) , ContextCompat.getColor(MainApplication.getContext(),R.color.theme_other_color_1));
                    break;
                case ThemeManager.YELLOW:
                    readView.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_2) , ContextCompat.getColor(MainApplication.getContext(),R.color.theme_other_color_2));
                    break;
                case ThemeManager.GREEN:
                    readView.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_3) , ContextCompat.getColor(MainApplication.getContext(),R.color.theme_other_color_3));
                    break;
                case ThemeManager.BLUE:
                    readView.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.theme_text_color_4) , ContextCompat.getColor(MainApplication.getContext(),R.color.theme_other_color_4));
                    break;
                default:
                    // Example: THEME_8 (7) reads index 3 of both arrays, theme_text_color_8 and
                    // theme_other_color_8.
                    readView.setTextColor(ContextCompat.getColor(MainApplication.getContext(), text_colors[theme-4]) , ContextCompat.getColor(MainApplication.getContext(),other_colors[theme-4]));

                    break;
            }
        }
    }

    /**
     * Uses setBackgroundResource, so codes 0 to 3 get a color resource and codes 4 to 13 get a
     * full image from icon_3, replacing whatever background the view had.
     */
    public static void setThemeDrawable(View view, boolean isNightMode, int theme) {
        if (isNightMode) {
            view.setBackgroundResource(R.color.read_theme_night_read);
        }else{
            switch (theme) {
                case ThemeManager.WHITE:
                    view.setBackgroundResource(R.color.theme_bg_color_1);
                    break;
                case ThemeManager.YELLOW:
                    view.setBackgroundResource(R.color.theme_bg_color_2);
                    break;
                case ThemeManager.GREEN:
                    view.setBackgroundResource(R.color.theme_bg_color_3);
                    break;
                case ThemeManager.BLUE:
                    view.setBackgroundResource(R.color.theme_bg_color_4);
                    break;
                default:
                    view.setBackgroundResource(icon_3[theme-4]);
                    break;
            }
        }
    }

    /**
     * Builds a preview bitmap one fifth of the screen size, filled with the theme's solid color; a
     * 1080 by 1920 screen gives 216 by 384.
     */
    public static Bitmap getThemeDrawable(int theme) {
        Bitmap drawable = null;
        // From API 17 the size comes from ScreenUtils, and below it from DpiUtils.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            drawable = Bitmap.createBitmap(ScreenUtils.getScreenWidth()/5, ScreenUtils.getScreenHeight()/5, Bitmap.Config.ARGB_4444);
        }else {
            drawable = Bitmap.createBitmap(DpiUtils.getWidth()/5, DpiUtils.getHeight()/5, Bitmap.Config.ARGB_4444);
        }
        // The global night flag overrides the requested theme, so every caller gets the night
        // color while it is set.
        if (Constants.isNightTheme) {
            theme = ThemeManager.NIGHT;
        }

        switch (theme) {
            case ThemeManager.NIGHT:
                drawable.eraseColor(ContextCompat.getColor(MainApplication.getContext(),R.color.read_theme_night_read));
                break;
            case ThemeManager.WHITE:
                drawable.eraseColor(ContextCompat.getColor(MainApplication.getContext(),R.color.theme_bg_color_1));
                break;
            case ThemeManager.YELLOW:
                drawable.eraseColor(ContextCompat.getColor(MainApplication.getContext(),R.color.theme_bg_color_2));
                break;
            case ThemeManager.GREEN:
                drawable.eraseColor(ContextCompat.getColor(MainApplication.getContext(),R.color.theme_bg_color_3));
                break;
            case ThemeManager.BLUE:
                drawable.eraseColor(ContextCompat.getColor(MainApplication.getContext(),R.color.theme_bg_color_4));
                break;
            default:
                // Image themes replace the solid bitmap with the decoded image, so here the
                // returned bitmap has the resource's size, not a fifth of the screen.
                drawable = BitmapFactory.decodeResource(MainApplication.getContext().getResources(),icon_3[theme-4]);

                break;
        }
        return drawable;

    }


    /**
     * Returns the fourteen selectable codes 0 to 13 in order, each wrapped in a new ReadTheme;
     * night (-1) is not in the list.
     */
    public static List<ReadTheme> getReaderThemeData() {
        int[] colors = {ThemeManager.WHITE, ThemeManager.YELLOW,
                ThemeManager.GREEN, ThemeManager.BLUE,ThemeManager.THEME_5,
                ThemeManager.THEME_6,ThemeManager.THEME_7,ThemeManager.THEME_8,
                ThemeManager.THEME_9,ThemeManager.THEME_10,ThemeManager.THEME_11,
                ThemeManager.THEME_12,ThemeManager.THEME_13,ThemeManager.THEME_14};
        List<ReadTheme> list = new ArrayList<>();

        for (int i = 0; i < colors.length; i++) {
            ReadTheme readTheme = new ReadTheme();
            readTheme.theme = colors[i];
            list.add(readTheme);
        }

        return list;
    }

    /**
     * Setting the mode it already has does nothing and notifies no one. Otherwise listeners are
     * called in registration order on the calling thread.
     */
    public static void setThemeMode(ThemeMode themeMode) {
        if (mThemeMode != themeMode) {
            mThemeMode = themeMode;
            if (mThemeChangeListenerList.size() > 0) {
                for (OnThemeChangeListener listener : mThemeChangeListenerList) {
                    listener.onThemeChanged();
                }
            }
        }
    }

    /**
     * In DAY mode returns the given id as it is. In NIGHT mode it reads the id's type and entry
     * name, for example color and "bg", and returns the id of "bg_night" of the same type in this
     * package.
     */
    public static int getCurrentThemeRes(Context context, int day) {
        if (getThemeMode() == ThemeMode.DAY) {
            return day;
        }
        String resourceEntryName = context.getResources().getResourceEntryName(day);
        String resourceTypeName = context.getResources().getResourceTypeName(day);

        HashMap<String, Integer> hashMap = sCachedNightResrouces.get(resourceTypeName);
        // A new inner map reaches the cache only after a lookup has put an entry in it.
        if (hashMap == null) {
            hashMap = new HashMap<String, Integer>();
        }
        // first step : get from cache
        Integer cacheId = hashMap.get(resourceEntryName + RESOURCE_SUFFIX);
        // A cached 0 counts as a miss, so a name with no night variant is looked up again on every
        // call.
        if (cacheId != null && cacheId != 0) {
            return cacheId;
        }
        try {
            // second step : find from system api
            int nightRes = context.getResources().getIdentifier(resourceEntryName + RESOURCE_SUFFIX, resourceTypeName,
                    context.getPackageName());
            // getIdentifier returns 0 instead of throwing when nothing matches, so a missing night
            // variant is cached and returned as 0.
            hashMap.put(resourceEntryName + RESOURCE_SUFFIX, nightRes);
            sCachedNightResrouces.put(resourceTypeName, hashMap);
            return nightRes;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Reached only if the lookup threw NotFoundException; the caller then gets 0, as for an
        // absent night resource.
        return 0;
    }


    /**
     * Duplicate registrations are ignored. The list holds the listener until
     * unregisterThemeChangeListener is called.
     */
    public static void registerThemeChangeListener(OnThemeChangeListener listener) {
        if (!mThemeChangeListenerList.contains(listener)) {
            mThemeChangeListenerList.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public static void unregisterThemeChangeListener(OnThemeChangeListener listener) {
        if (mThemeChangeListenerList.contains(listener)) {
            mThemeChangeListenerList.remove(listener);
        }
    }

    public static ThemeMode getThemeMode() {
        return mThemeMode;
    }
}
