/*
 * Helpers for files on device storage. They create files and directory chains, and find documents
 * of one extension in one of two ways: through the MediaStore files table, or by walking a
 * directory tree on a background task. They also format byte counts, turn bitmaps and bytes into
 * Base64 or hex text, and copy assets out to disk. Both search paths produce FileInfo records; the
 * tree walk keeps only files larger than the shared 1024-byte minSize and hands its list to an
 * OnFileListCallback on the main thread. createTmpDir and makeDir pick a working directory,
 * falling back from the external storage root to the app's own external files directory.
 */
package com.calrolix.akxs.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */

public class FileUtils {
    /**
     * Creates the empty file, first building any missing parent chain through createDir; failures,
     * including a null parent for a path with no directory part, are caught and only printed.
     */
    public static String createFile(File file) {
        try {
            if (file.getParentFile().exists()) {//如果当前文件的父文件夹存在
                LogUtil.i("----- 创建文件" + file.getAbsolutePath());
                // createNewFile leaves an already existing file untouched and returns false, which
                // is ignored here.
                file.createNewFile();
                return file.getAbsolutePath();
            } else {
                FileUtils.createDir(file.getParentFile().getAbsolutePath());
                file.createNewFile();
                LogUtil.i("----- 创建文件" + file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Makes one directory level with mkdir after recursively making each missing ancestor, walking
     * up until an existing parent is found; e.g. for /a/b/c with only /a present it makes /a/b and
     * then /a/b/c. A path whose parent is null throws inside the try, and the caught exception
     * leaves dirPath returned as given.
     */
    public static String createDir(String dirPath) {
        try {
            File file = new File(dirPath);
            if (file.getParentFile().exists()) {//如果当前文件的父文件夹存在
                LogUtil.i("----- 创建文件夹" + file.getAbsolutePath());
                file.mkdir();
                return file.getAbsolutePath();
            } else {
                //在创建父文件夹
                FileUtils.createDir(file.getParentFile().getAbsolutePath());
                LogUtil.i("----- 创建文件夹" + file.getAbsolutePath());
                // Runs only after the recursive call has made the ancestors, since mkdir creates
                // just the last level and fails while its parent is absent.
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

    /**
     * Serializable record filled by both search paths; the tree walk sets only name and path,
     * leaving id null and size 0.
     */
    public static class FileInfo implements Serializable {
        String id;
        String fileName;
        String filePath;
        /**
         * Byte size as an int, read from the MediaStore SIZE column in queryFiles.
         */
        int size;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public String toString() {
            return "FileInfo{" +
                    "fileName='" + fileName + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", id='" + id + '\'' +
                    ", size='" + size + '\'' +
                    '}';
        }
    }

    /**
     * Queries the MediaStore files table for paths ending in a dot plus type, largest first, then
     * keeps entries strictly larger than minSize in that order. type is given without the dot: pdf
     * becomes the pattern %.pdf, so /sdcard/x/a.pdf matches but /sdcard/x/pdf does not.
     */
    public static List<FileInfo> queryFiles(Context context, String type, int minSize) {
        LogUtil.d("type=" + type + "---minSize=" + minSize);
        List<FileInfo> sizeList = new ArrayList<FileInfo>();
        String[] columns = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA
                , MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://media/external/file"), columns,
                MediaStore.Files.FileColumns.DATA + " like ?",
                new String[]{"%." + type},//注意:pdf改为.pdf doc->.doc xls->.xls
                MediaStore.Files.FileColumns.SIZE + " DESC");
        // A null cursor means the query did not run; the method then returns an empty list.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                // do-while because moveToFirst has already placed the cursor on the first row.
                do {
                    FileInfo lFileInfo = new FileInfo();
                    //根据在结果集中的列索引来取出字符串信息
                    String id = cursor.getString(idColumn);
                    String filePath = cursor.getString(dataColumn);
                    int size = cursor.getInt(sizeColumn);
                    lFileInfo.setId(id);
                    lFileInfo.setFilePath(filePath);
                    lFileInfo.setSize(size);
                    // Name is the text after the last slash, e.g. /sdcard/a/b.pdf gives b.pdf; a
                    // path with no slash yields the whole path because lastIndexOf gives -1 and
                    // the start becomes 0.
                    lFileInfo.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
                    sizeList.add(lFileInfo);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        // Filtering runs after the cursor is closed and keeps the size-descending order of the
        // query; an entry exactly equal to minSize is dropped.
        List<FileInfo> resultList = new ArrayList<FileInfo>();
        for (FileInfo lFileInfo : sizeList) {
            if (lFileInfo.getSize() > minSize) {
                LogUtil.i(lFileInfo.getSize() + "---- minSize=" + minSize);
                resultList.add(lFileInfo);
            }
        }
        return resultList;
    }

    /**
     * Resolves a single content Uri to a FileInfo for a text document. It returns null for a null
     * Uri, an empty or failed query, a display name without .txt, or when no name comes from
     * either the display name or the path. The DATA column is optional: when the provider lacks
     * it, the path stays null and the display name must supply the name.
     */
    public static FileInfo queryFiles(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        FileInfo lFileInfo=null;
        // The DATA constant from Images.Media names the same _data column used by the files table.
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(contentUri, filePathColumn, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int displayNameColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int size = cursor.getInt(sizeColumn);
            String displayName = cursor.getString(displayNameColumn);
            // getColumnIndex returns -1 for a missing column, which is checked here before reading
            // the path.
            String filePath = dataColumn < 0 ? null : cursor.getString(dataColumn);
            // 只接受txt文件
            if (!TextUtils.isEmpty(displayName) && !displayName.contains(".txt")) {
                // Reached when the name lacks .txt; the test uses contains, so notes.txt.bak
                // passes too, and an empty name skips this test and falls through to the path.
                cursor.close();
                return null;
            }
            if (TextUtils.isEmpty(displayName)) {
                // Falls back to the path's last segment, e.g. /storage/x/book.txt gives book.txt;
                // this fallback name is not tested for .txt.
                displayName = filePath == null ? null : filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                if (TextUtils.isEmpty(displayName)) {
                    cursor.close();
                    return null;
                }
            }
            lFileInfo = new FileInfo();
            lFileInfo.setSize(size);
            lFileInfo.setFilePath(filePath);
            lFileInfo.setFileName(displayName);
        }
        cursor.close();
        LogUtil.i("lFileInfo=" + lFileInfo);
        return lFileInfo;
    }

    /**
     * 字节单位转换
     */
    public static String getDataSize(long size) {
        // Pattern ####.00 always prints two decimals: 1536 bytes gives 1.5, formatted as 1.50KB,
        // and 1048576 gives 1.00MB.
        DecimalFormat fnum = new DecimalFormat("####.00");   //格式化小数  ,不足的补0
        String dataSizeString = "";
        // Binary units, each step 1024 times the previous.
        long kb = 1024;
        long m = kb * 1024;
        long g = m * 1024;

        // Below 1024 the raw count is printed with no decimals, e.g. 512 gives 512bytes.
        if (size < kb) {
            dataSizeString = size + "bytes";
        } else if (size < m) {
            // Float division keeps the fraction; dividing the longs would truncate 1536/1024 to 1.
            float temp = (float) size / kb;
            dataSizeString = fnum.format(temp) + "KB";
        } else if (size < g) {
            float temp = (float) size / kb / kb;
            dataSizeString = fnum.format(temp) + "MB";
        } else if (size >= g) {
            float temp = (float) size / kb / kb / kb;
            dataSizeString = fnum.format(temp) + "GB";
        } else {
            dataSizeString = "size: error";
        }
        return dataSizeString;
    }

    /***
     * 异步加载文件
     */
    public static void getFileList(String lFilePath, String lFileType, final OnFileListCallback onFileListCallback) {
        // The per-task list is filled on the worker thread in doInBackground and read in
        // onPostExecute, which AsyncTask runs on the main thread after the background work ends,
        // so the callback sees the finished list.
        new AsyncTask<String, String, String>() {
            ArrayList<FileInfo> list = new ArrayList<>();
            @Override
            protected void onPostExecute(String s) {
                // 回调函数
                onFileListCallback.SearchFileListInfo(list);
            }
            @Override
            protected String doInBackground(String... params) {
                // Keeps only the text after the last dot, so .pdf and pdf both become pdf;
                // params[0] is the root to scan.
                String fileType = params[1].substring(params[1].lastIndexOf(".") + 1);
                scanSDCard(new File(params[0]), fileType,list);
                return null;
            }
        }.execute(lFilePath,lFileType,"");
    }
    /**
     * Receives the scan result on the main thread; the list is empty when nothing matched.
     */
    public interface OnFileListCallback {
        void SearchFileListInfo(List<FileInfo> list);
    }

    /**
     * Fixed 1024-byte floor used only by scanSDCard; the minSize parameter of queryFiles is
     * separate.
     */
    private static int minSize = 1024;

    /**
     * Depth-first walk adding each file whose text after the last dot equals fileType ignoring
     * case and whose size exceeds minSize; e.g. with pdf, Book.PDF of 2000 bytes is added and
     * notes.pdf of 800 bytes is not. Names without a dot never match, and a root that is itself a
     * file is tested the same way.
     */
    private static void scanSDCard(File path, String fileType,ArrayList<FileInfo> list) {
        long fileSize = 0;
        if (path.isDirectory()) {
            File[] f = path.listFiles();
            // listFiles returns null for an unreadable directory, which is then skipped.
            if (f != null) {
                for (int i = 0; i < f.length; i++) {
                    if (f[i].isFile()) {
                        String realName = f[i].getName();
                        String name = f[i].getName();
                        if (name.contains(".")) {
                            name = name.substring(name.lastIndexOf(".") + 1);
                            if (fileType != null && fileType.equalsIgnoreCase(name)) {
                                try {
                                    // A failed size read counts as 0, so the file is left out.
                                    fileSize = getFileSize(f[i]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fileSize = 0;
                                }
                                if (fileSize > minSize) {
                                    FileInfo f2 = new FileInfo();
                                    f2.setFileName(realName);
                                    f2.setFilePath(f[i].getAbsolutePath());
                                    list.add(f2);
                                }
                            }
                        }

                    } else {
                        // Anything that is not a plain file is walked again; for a path that is
                        // neither directory nor file, neither branch applies and nothing is added.
                        scanSDCard(f[i], fileType,list);
                    }
                }
            }
        } else if (path.isFile()) {
            String realName = path.getName();
            String name = path.getName();
            if (name.contains(".")) {
                name = name.substring(name.lastIndexOf(".") + 1);
                if (fileType != null && fileType.equalsIgnoreCase(name)) {

                    try {
                        fileSize = getFileSize(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (fileSize > minSize) {
                        FileInfo fs = new FileInfo();
                        fs.setFileName(realName);
                        fs.setFilePath(path.getAbsolutePath());
                        list.add(fs);
                    }
                }
            }
        }
    }

    /**
     * Gives 0 for a missing file; otherwise it opens the file and returns the stream's available()
     * count, closing the stream in finally. Opening can still throw, e.g. on a permission error,
     * and the callers catch that.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    /**
     * 图片转成string
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap)  {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 100; JPEG holds no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        // Flag 0 is Base64.DEFAULT, so the text carries line breaks.
        return Base64.encodeToString(bytes,0);
    }

    public static String BitmapToHexString(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return byte2hex(bos.toByteArray());
    }



    public static String byte2hex(byte[] b) // 二进制转字符串
    {
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns the signed byte into 0..255, e.g. -1 gives ff instead of
            // ffffffff.
            tmp = (Integer.toHexString(b[n] & 0xFF));
            // Single digits get a leading zero so each byte is exactly two characters, e.g. 10
            // gives 0a.
            if (tmp.length() == 1) {
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }

        }
        return sb.toString();

    }

    /**
     * 将字节转换为Bas64
     */
    public static String encode(byte[] input) {
        // DEFAULT flags, so the output carries line breaks like Bitmap2StrByBase64.
        return new String(android.util.Base64.encodeToString(input, android.util.Base64.DEFAULT));
    }

    /**
     * 将Base64解码成字节
     */
    public static byte[] decode(String base64Str) {
        // Stays null when the input is not valid Base64, since the decoder's exception is caught.
        byte[] result = null;
        try {

            result = Base64.decode(base64Str, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the fixed subdirectory under the external storage root when it exists or can be
     * created, else the app's own external files directory of the same name; throws
     * RuntimeException when neither can be created.
     */
    public static String createTmpDir(Context context) {
        String tmpDir = Environment.getExternalStorageDirectory().toString()
                + "/baiduTTS";
        boolean sdCardWriteable = makeDir(tmpDir);
        if (!sdCardWriteable) {
            tmpDir = context.getExternalFilesDir("baiduTTS").getAbsolutePath();
            if (!makeDir(tmpDir)) {
                throw new RuntimeException("create model resources dir failed :" + tmpDir);
            }

        }
        return tmpDir;
    }

    /**
     * True when the path already exists, as a directory or a file, or when mkdirs creates it
     * together with any missing parents.
     */
    public static boolean makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Copies the asset to dest when isCover is set or dest does not exist yet; otherwise an
     * existing file is left as is. FileOutputStream truncates an existing dest before writing, and
     * the parent directory of dest must already exist.
     */
    public static void copyFromAssets(AssetManager assets, String source, String dest, boolean isCover)
            throws IOException {
        File file = new File(dest);
        if (isCover || (!isCover && !file.exists())) { // 覆盖或文件不存在时复制
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assets.open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at end of stream; a count of 0 writes nothing and the loop keeps
                // reading.
                while ((size = is.read(buffer, 0, 1024)) >= 0) { // 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, size); // 将读取的输入流写入到输出流
                }
            } finally {
                // The nested finally closes the input stream even if closing the output throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }
}
