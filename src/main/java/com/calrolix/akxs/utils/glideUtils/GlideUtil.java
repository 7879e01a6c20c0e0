/*
 * Reports and clears Glide's image cache. getCacheSize walks the GlideImgCache folder under the
 * app cache directory recursively and lets FileUtils turn the byte total into text;
 * clearImageAllCache clears memory and disk on different threads.
 */
package com.calrolix.akxs.utils.glideUtils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.utils.FileUtils;

import java.io.File;

/**
 * 图片缓存（MyGlideModule 的 GlideImgCache 目录）的大小与清理
 */
public class GlideUtil {

    private static long size(File file) {
        // A file that does not exist is not a file, so it goes to the folder branch and adds
        // nothing.
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a folder that cannot be listed, which counts as 0 bytes.
        if (children != null) for (File child : children) size += size(child);
        return size;
    }

    public static String getCacheSize() {
        return FileUtils.getDataSize(size(new File(MainApplication.getContext().getCacheDir(), "GlideImgCache")));
    }

    //内存缓存在主线程清，磁盘缓存在子线程清
    public static void clearImageAllCache() {
        Context context = MainApplication.getContext();
        Glide.get(context).clearMemory();
        // Glide requires clearDiskCache to run off the main thread, and clearMemory to run on it.
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }
}
