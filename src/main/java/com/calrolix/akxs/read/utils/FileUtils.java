package com.calrolix.akxs.read.utils;

import android.content.Context;
import android.os.Environment;

import com.calrolix.akxs.publics.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;

/**
 * 阅读器的章节文件：PATH_TXT/<书 id>/<章节 id>.txt
 */
public class FileUtils {

    public static File getChapterFile(String bookId, int chapter) {
        return getChapterFile(bookId, chapter, true);
    }

    //create 为 true 时没有就建一个空文件
    public static File getChapterFile(String bookId, int chapter, boolean create) {
        File file = new File(Constants.PATH_TXT + bookId + File.separator + chapter + ".txt");
        if (create && !file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    //文件文字数（按探测到的编码读），文件不在时为 0
    public static int getFileStringLength(File file) {
        if (file == null || !file.exists()) return 0;
        int length = 0;
        char[] buffer = new char[4096];
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), getCharset(file)))) {
            int n;
            while ((n = reader.read(buffer)) != -1) length += n;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    //按 BOM 判断 UTF-16，开头 64K 能按 UTF-8 解开就是 UTF-8，否则当 GBK
    public static String getCharset(File file) {
        byte[] bytes = new byte[64 * 1024];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = Math.max(in.read(bytes), 0);
        } catch (IOException e) {
            return "UTF-8";
        }
        if (read >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) return "UTF-16LE";
        if (read >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) return "UTF-16BE";
        // endOfInput=false: a character cut off at the end of the 64K is not an error
        CoderResult result = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes, 0, read), CharBuffer.allocate(read), false);
        return result.isError() ? "GBK" : "UTF-8";
    }

    //外部缓存目录可用就用它，否则用内部缓存目录
    public static String getDiskCacheDir(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    public static String formatFileSizeToString(long size) {
        return com.calrolix.akxs.utils.FileUtils.getDataSize(size);
    }
}
