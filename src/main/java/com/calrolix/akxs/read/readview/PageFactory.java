/*
 * Splits book chapters into screen pages and draws the current page, with header, clock, battery
 * icon and progress, onto a Canvas. In mode 0 a whole chapter is paginated at once: each page's
 * lines go into a page map and each page's start offset into a point list, with separate caches
 * for the current, previous and next chapter that are rotated when reading crosses a chapter
 * boundary. In mode 1 one page at a time is laid out forward or backward between two offsets. Text
 * comes either from per-chapter files that are memory-mapped and read as bytes, or from one local
 * text file read into a String and cut by each chapter's start and end offsets. The field addToMap
 * tells a load which cache to fill and is reset to 0 after every full pagination. Lines ending in
 * "@" mark paragraph ends.
 */
package com.calrolix.akxs.read.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.entitys.ZDChapterListEntity;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.manager.SettingManager;
import com.calrolix.akxs.read.utils.FileUtils;
import com.calrolix.akxs.read.utils.ScreenUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.NumberUtil;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.StatusBarCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 主要用于对页面的显示信息进行加工，然后我们就能获取到当前页的文本信息，封装到PageFactory类中的List<String> mLines中
 * 负责获取文本信息
 */

public class PageFactory {
    /**
     * Used to read string resources, colors and layouts and to find the status bar height.
     */
    private Context mContext;
    /**
     * Key for the cached chapter files and for the saved reading progress.
     */
    private String bookId;
    /**
     * Index of the chapter whose pages are in mCurrMap and currPointList; header titles are taken
     * from chaptersList at this index.
     */
    public int currentChapter;

    /**
     * Mode 0 page index within the current chapter; it indexes mCurrMap and currPointList
     * together.
     */
    private int page = 0;
    /*书籍绘制基础画笔*/
    private Paint mPaint;
    /*页眉、页脚信息画笔*/
    private Paint mBottomPaint;
    /*页眉、页脚文字高度*/
    private int lS_size;
    /*绘制页面内容的边距*/
    private int marginWidth;
    /*绘制阅读器顶部信息的边距*/
    private int marginHeight_Top;
    /*绘制阅读器底部信息的边距*/
    private int marginHeight_Bottom;
    /*每页可以显示的行数*/
    private int mPageLineCount;
    /*行间距*/
    private int mLineSpace;
    /*绘制内容的宽*/
    private int mVisibleWidth;
    /*绘制内容的高*/
    private int mVisibleHeight;
    /**
     * Full drawing width; titles are centered against it and the page number is right-aligned to
     * it.
     */
    private int mWidth;
    /**
     * Drawing height; the package constructor passes its bottomBlock argument here, and the footer
     * baseline sits marginHeight_Bottom above it.
     */
    private int mHeight;

    /**
     * Drawn as the header on a chapter's first page and on every mode 1 page.
     */
    private String bookName;
    /**
     * Receives page-change and chapter-load-failure callbacks; may be null, and each callback
     * checks for that.
     */
    private OnReadStateChangeListener listener;
    /*当前页在章节文件中的起始位置*/
    private int nowPoint;
    /*当前中文字体的大小*/
    private int mFontSize;

    /**
     * Empty selects the per-chapter file source; a path selects the single local text file source.
     */
    private String localPath;
    /*流操作相关对象*/
    private MappedByteBuffer mMappedByteBuffer;
    /**
     * Mapped bytes of the current chapter file, read by readParagraphForward(int) and
     * isNewParagraph.
     */
    private MappedByteBuffer mbBuff;
    /**
     * Length of the text being paginated: bytes of the mapped chapter file, or characters of
     * chapterFile for a local book. Page loops stop at it and completed point lists end with it.
     */
    private int mbBufferLen = 0;//默认从0开始
    /*书籍页面的显示样式*/
    /*mode==0的时候就是模式一     Mode==1的时候就是模式二*/
    private int mode;
    /**
     * Start and end offsets of the page shown in mode 1; nextPage moves the start to the old end,
     * prePage moves the end to the old start.
     */
    private int[] mode_1_points = new int[2];
    /*页面样式选择颜色*/
    private int mBookPageBgColor;
    /*页面样式选择背景*/
    private Bitmap mBookPageBg;
    /*阅读器背景绘制矩形*/
    private Rect pageRect;
    /**
     * Chapter list; for a local book each entry also carries the start and end offsets of that
     * chapter in the whole text.
     */
    private List<BookChaptersEntity.BookChapterBean> chaptersList;

    /*电池*/
    private int battery = 40;
    /*电池的bitmap*/
    private Bitmap batteryBitmap;
    /*电池图片的宽度*/
    private int batteryWidth;
    /**
     * Charset for decoding chapter bytes; replaced by FileUtils.getCharset whenever a chapter file
     * or the local file is opened.
     */
    private String charset = "gbk";

    /**
     * 该list存储的是当前章每一页的文本信息
     */
    private List<List<String>> mCurrMap = new ArrayList<>();

    /**
     * Pages of the following chapter, filled while addToMap is 1.
     */
    private List<List<String>> mNextMap = new ArrayList<>();

    /**
     * Pages of the preceding chapter, filled while addToMap is -1.
     */
    private List<List<String>> mLastMap = new ArrayList<>();

    /*交换页数据时使用的临时列表*/
    private List<List<String>> mCopyMap = new ArrayList<>();
    /*下一章的分页点*/
    private List<Integer> nextPointList = new ArrayList<>();

    /**
     * Page start offsets of the preceding chapter, parallel to mLastMap.
     */
    private List<Integer> lastPointList = new ArrayList<>();

    /**
     * Page start offsets of the current chapter. It begins with 0 and, once pagination ends,
     * closes with an end entry, so page i covers currPointList[i] up to currPointList[i+1].
     */
    private List<Integer> currPointList = new ArrayList<>();

    /**
     * Scratch list used while rotating the point lists between caches.
     */
    private List<Integer> copyPointList = new ArrayList<>();

    /**
     * Layout cursor: pagination starts reading here and leaves it at the start of the following
     * page.
     */
    private int curBeginPos = 0;

    // 以下是分割段落使用到的属性  定义成全局有助于管理

    private List<String> mLines = new ArrayList<>();

    /**
     * Speech output buffer; getChapterTTSText clears and refills this same list and returns it.
     */
    private List<String> mTextLines = new ArrayList<>();

    /**
     * Text of the current chapter cut out of the whole local book.
     */
    private String chapterFile;

    /**
     * Chapter text not yet consumed; getChapterParagraph and getLastChapterParagraph rewrite it as
     * a side effect. While it is empty disposeNetTxt reads bytes from mbBuff instead.
     */
    private String copy_chapter = null;

    /**
     * Title of the current local chapter, placed between the title marks on its first page.
     */
    private String chapterTitle;

    private boolean redundantPage = false; //最后一次分页得到的是空页

    /**
     * Whether the paragraph being laid out starts at a line start, which decides whether an indent
     * is prefixed.
     */
    private boolean isChapterBegin = false;

    private int offset = 0;

    /*存储临时变量*/
    private int tempChapter;

    /**
     * Start offset of the page shown before the last turn; cancelPage restores nowPoint from it.
     */
    private int oldPoint;

    /*用来定义需要存储的数据 是存在mCurrMap还是mLastMap还是mNextMap*/
    private int addToMap = 0;
    /*** 是否显示购买VIEW */
    private boolean isShowPayView = false;

    /*防止短时间内重复发送没有下一页的消息*/
    private boolean delayTime = true;

    /**
     * Line spacing multiplier: 1.0, 1.2 or 1.5.
     */
    private float line_space = 1.0f;

    /**
     * Set when openBook loads a chapter as the current one; read and cleared through the
     * accessors.
     */
    boolean isChapterChange = false;

    /**
     * Set by setLine_space and setTextFont so the following nextPage redraws the current page
     * instead of advancing or crossing chapters.
     */
    private boolean isKeepNowPage = false;

    /**
     * Whole text of the local book, read once on the first local open and reused for every
     * chapter.
     */
    private String bookFile;

    /**
     * Clock format for the footer.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

    /**
     * Derives every layout size from the width, height and font size. Example: mHeight 2000, top
     * margin 100, bottom margin 36, header text 30 and body text 40 px high give mVisibleHeight
     * 2000-136-140 = 1724; with font 48 and spacing 38 that is 1724 / 86 = 20 lines.
     */
    private PageFactory(Context context, int w, int h, int fontSize, String bookId, String bookName, List<BookChaptersEntity.BookChapterBean> bookChaptersBeans) {
        this.mContext = context;
        mWidth = w;
        mHeight = h;

        mFontSize = fontSize;
//        设置行间距
        int line_space_int = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Line_Space, 1);
        if (line_space_int == 1) {
            line_space = 1.0f;
        } else if (line_space_int == 2) {
            line_space = 1.2f;
        } else if (line_space_int == 3) {
            line_space = 1.5f;
        }
        // mFontSize * 2 / 3 is integer division before the float multiply: font 48 gives 32, times
        // 1.2 is 38.4, stored as 38.
        mLineSpace = (int) (mFontSize * 2 / 3 * line_space);
        int ls_size = ScreenUtils.dpToPxInt(12);
        marginWidth = ScreenUtils.dpToPxInt(12);
        marginHeight_Bottom = marginWidth;
        //顶部边距需要加上状态栏高度
        marginHeight_Top = marginHeight_Bottom + StatusBarCompat.getStatusBarHeight(mContext);
        //获取屏幕绘制大小，去除左右两边的padding
        mVisibleWidth = mWidth - marginWidth * 2;
        pageRect = new Rect(0, 0, mWidth, mHeight);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(ContextCompat.getColor(context, R.color.chapter_content_day));
        if (Build.VERSION.SDK_INT >= 21) {
            mPaint.setLetterSpacing(0.1f);
        }
        // The package name serves only as sample text to measure how tall a line of body text is.
        Rect fontRect = new Rect();
        mPaint.getTextBounds(context.getPackageName(), 0, context.getPackageName().length(), fontRect);
        int f_size = fontRect.height();
        mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomPaint.setTextSize(ls_size);
        Rect boundRect = new Rect();
        mBottomPaint.getTextBounds(context.getPackageName(), 0, context.getPackageName().length(), boundRect);
        lS_size = boundRect.height();
        // Room is reserved for a header row and a footer row, each counted as header text height
        // plus body text height.
        mVisibleHeight = mHeight - marginHeight_Top - marginHeight_Bottom - (lS_size + f_size) * 2;
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpace);
        LogUtil.i("屏幕高度：" + mHeight);
        LogUtil.i("上间距：" + marginHeight_Top);
        LogUtil.i("下间距：" + marginHeight_Bottom);
        LogUtil.i("页面高度：" + (mHeight - marginHeight_Top - marginHeight_Bottom));
        LogUtil.i("内容高度：" + mVisibleHeight);
        this.bookId = bookId;
        this.bookName = bookName;
        this.chaptersList = bookChaptersBeans;
    }

    public int getPage() {
        return page;
    }

    /**
     * Returns the text to speak for the current page. Chapter files go through getNetTTSTxt, a
     * local book in mode 0 through getLocalTTSTxt, and mode 1 reuses the page's laid-out lines,
     * laying them out first through pageDown when there are none.
     */
    public  List<String> getChapterTTSText(){
        LogUtil.i(currPointList);
        LogUtil.i(nowPoint);
        LogUtil.i(page);
        if (TextUtils.isEmpty(localPath)){
            getNetTTSTxt();
        }else {
            if (mode==0){
                getLocalTTSTxt();
            }else {
                mTextLines.clear();
                if (mLines==null||mLines.isEmpty()){
                    mLines = pageDown();
                }
                mTextLines.addAll(mLines);
                LogUtil.i(mLines.size());
            }
        }
        return mTextLines;
    }

    /**
     * Reads the local file again, cuts out the current chapter, and collects the paragraphs
     * between nowPoint and the next page start as speech lines with markers and whitespace
     * removed.
     */
    private void getLocalTTSTxt() {
        int startIndex = nowPoint;
        // Needs an entry at page + 1; for the last page that is the closing entry added by
        // afterGetPagePoint.
        int endIndex = currPointList.get(page+1);
        LogUtil.i(startIndex);
        LogUtil.i(endIndex);
        mTextLines.clear();
        File file = null;
        String text = "";
        try {
            file = new File(localPath);
            String charset = FileUtils.getCharset(file);
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file.getPath()), charset);
            BufferedReader br = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer("");
            String str = null;
            while ((str = br.readLine()) != null) {
                buffer.append(str);
                buffer.append("\n");
            }
            text = buffer.toString();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        String chapter_content = text.substring(chaptersList.get(currentChapter).getStart_point_local(), chaptersList.get(currentChapter).getEnd_point_local());
        String chapter_title =chaptersList.get(currentChapter).getTitle();
        // From here on, text is the chapter content starting at the current page.
        text = chapter_content.substring(startIndex,chapter_content.length());
        LogUtil.i(text.length());
        // Each pass takes one paragraph, including its trailing "\n", and moves startIndex past
        // it.
        while (startIndex<endIndex){
            // Only true on the first pass of a chapter's first page, so the title is spoken once
            // before the body.
            if (startIndex == 0) {
                //章节开头先朗读标题
                mTextLines.add(chapter_title);
            }
            String paragraph = getChapterParagraph(text);
            text = text.substring(paragraph.length(), text.length());
            startIndex = startIndex + paragraph.length();
            // Cuts the overshoot off the last paragraph. Example: startIndex 90, a 30-character
            // paragraph and endIndex 100 give 120, so the last 20 characters are dropped and 10
            // kept.
            if (startIndex>endIndex){
                paragraph = paragraph.substring(0,paragraph.length()- (startIndex-endIndex));
                startIndex = endIndex;
            }
            // Removes the title marks, the space resource, tabs and line breaks so only readable
            // text is left.
            String paragraph_s = paragraph.replace(mContext.getResources().getString(R.string.befor_title_mark), "").replace(mContext.getResources().getString(R.string.behind_title_mark), "").replace(mContext.getString(R.string.space), "")
                    .replace("\t", "").replace("\n", "").replace("\r\n", "").trim();
            // A blank paragraph is skipped; startIndex has already moved past it, so the loop
            // still progresses.
            if (paragraph_s.length()==0){
              continue;
            }
            // An ellipsis becomes a full stop and "章 " becomes "章。", so both read as the end of a
            // sentence.
            paragraph_s = paragraph_s.replace("…", "。").replace("章 ", "章。");
            // Splits long paragraphs into 511-character pieces. Example: 1200 characters give 511,
            // 511 and 178.
            while (paragraph_s.length()>512){
                String paragraph_1 = paragraph_s.substring(0,511);
                paragraph_s = paragraph_s.substring(511,paragraph_s.length());
                mTextLines.add(paragraph_1);
            }
            mTextLines.add(paragraph_s);
        }

    }

    /**
     *  获取网络小说的语音播放文本
     */
    private void getNetTTSTxt() {
        // Byte-offset counterpart of getLocalTTSTxt for chapter files: maps the file into
        // mMappedByteBuffer and reads paragraphs with the three-argument readParagraphForward.
        int startIndex = nowPoint;
        int endIndex = currPointList.get(page+1);
        mTextLines.clear();
        try {
            File bookFile = getBookFile(currentChapter);
            fileLength = bookFile.length();//获取文件长度
            // A file of 10 bytes or less counts as not loaded, and mTextLines stays empty.
            if (fileLength<=10)
                return;
            RandomAccessFile ttsFile = new RandomAccessFile(bookFile, "r");
            try {
                // A mapped buffer stays valid after its channel is closed, so the file can be
                // closed right away.
                mMappedByteBuffer = ttsFile.getChannel().map(FileChannel.MapMode.READ_ONLY,0,fileLength);
            } finally {
                ttsFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // startIndex and endIndex are byte offsets here, matching the point lists built from
        // mapped bytes.
        while (startIndex<endIndex&&startIndex<fileLength) {
            byte[] paragraph_byte = readParagraphForward(startIndex,mMappedByteBuffer,(int) fileLength);
            startIndex += paragraph_byte.length;
            if (startIndex>endIndex){
                byte[] bytes =  new byte[endIndex- (startIndex-paragraph_byte.length)];
                System.arraycopy(paragraph_byte, 0, bytes, 0,endIndex- (startIndex-paragraph_byte.length));
                paragraph_byte = bytes;
                startIndex = endIndex;
            }
            try {
                // Decoded with the charset that getBookFile detected for this chapter file.
                String paragraph_s = new String(paragraph_byte, charset).trim();
                LogUtil.i(paragraph_s);
                paragraph_s = paragraph_s.replace(mContext.getResources().getString(R.string.befor_title_mark), "").replace(mContext.getResources().getString(R.string.behind_title_mark), "").replace(mContext.getString(R.string.space), "")
                        .replace("\t", "").replace("\n", "").replace("\r\n", "").trim();
                LogUtil.i(paragraph_s.length());
                if (paragraph_s.length()==0){
                    continue;
                }
                paragraph_s = paragraph_s.replace("…", "。").replace("章 ", "章。");
                while (paragraph_s.length()>512){
                    String paragraph_1 = paragraph_s.substring(0,511);
                    paragraph_s = paragraph_s.substring(511,paragraph_s.length());
                    mTextLines.add(paragraph_1);
                }
                mTextLines.add(paragraph_s);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A local book that has exactly one chapter switches to mode 1, the page-at-a-time layout; in
     * every other case the mode is left as it is.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
        if (chaptersList.size()==1){
            if (!TextUtils.isEmpty(this.localPath)){
                mode = 1;
            }
        }
    }

    /**
     * Takes the screen width, uses bottomBlock as the height, and converts the saved font size
     * from dp to pixels.
     */
    PageFactory(Context context, String bookId, String bookName, List<BookChaptersEntity.BookChapterBean> bookChaptersBeans, int bottomBlock) {
        this(context, DpiUtils.getWidth(), bottomBlock, DpiUtils.dipTopx(SettingManager.getInstance().getReadFontSize()), bookId, bookName,bookChaptersBeans);
    }

    /**
     * Flattens the chapter lists of every result group in the ZDChapterListEntity singleton, takes
     * the entry at chapter, and resolves its numeric id to the cached file. Returns null when the
     * index is out of range and refreshes charset for files over 10 bytes.
     */
    private File getBookFile(int chapter) {
        List<BookChaptersEntity.BookChapterBean> bookChapterBeans = new ArrayList<>();
        if (!ZDChapterListEntity.getInstance().getResult().isEmpty()){
            for (ZDChapterListEntity.ResultBean resultBean:ZDChapterListEntity.getInstance().getResult()){
                bookChapterBeans.addAll(resultBean.getChapter_list());
            }
        }
        if (bookChapterBeans.size() > chapter) {
            int chapterId = Integer.parseInt(bookChapterBeans.get(chapter).getId());
            File bookFile = FileUtils.getChapterFile(bookId, chapterId);
            if (bookFile!=null&&bookFile.length()> 10)
                charset = FileUtils.getCharset(bookFile);
            return bookFile;
        }
        return null;
    }

    /**
     * Sets the reading position to use before a chapter is opened; the layout cursor starts there
     * too.
     */
    public void setNowChapterAndPoint(int chapter, int point) {
        currentChapter = chapter;
        nowPoint = point;
        curBeginPos = point;
    }

    private void openBook(int[] pointNums) {
        openBook(0, pointNums);
    }

    /**
     * 描述：  打开章节文本并进行分页
     */
    public synchronized int openBook(int chapter, int[] pointNums) {
        if (TextUtils.isEmpty(localPath)){
            LogUtil.e("初始化1 章节="+chapter);
            int chapters_size = chaptersList.size();
            // Lowers chapter until it is no larger than the list size.
            while (chapter>chapters_size){
                chapter--;
            }
            //链接到缓冲的阅读文本，准备开始配置
            try {
                if (getBookFile(chapter) == null) {
                    return 0;
                }
                File bookFile = getBookFile(chapter);
                Objects.requireNonNull(bookFile);
                long fileLength = bookFile.length();//获取文件长度
                if (fileLength <=10) {
                    return 0;
                }
                // From here on, offsets for this chapter are byte offsets into the mapped file.
                mbBufferLen = (int) fileLength;
                RandomAccessFile chapterRaf = new RandomAccessFile(bookFile, "r");
                try {
                    mbBuff = chapterRaf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, fileLength);
                } finally {
                    chapterRaf.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }

            // Preloading a neighbouring chapter must not move the reading position, so only a
            // current-chapter load takes pointNums[0].
            if (addToMap == 0) {
                //获得当前需要分页的章节
                currentChapter = chapter;
                nowPoint = pointNums[0];
                //设置标志位为章节更新
                isChapterChange = true;
            }
            //生成本章的分页点
            getPagePoint();
            //正确开启书籍
            return 1;
        }else {
            LogUtil.e("初始化2 chapter="+chapter);
            int chapters_size = chaptersList.size();
            while (chapter>chapters_size){
                chapter--;
            }
            File local_file =null;
            //首次打开时读取整本本地书籍
            if (TextUtils.isEmpty(bookFile)){
                try {
                    local_file = new File(localPath);
                    charset = FileUtils.getCharset(local_file);
                    InputStreamReader reader = new InputStreamReader(new FileInputStream(local_file.getPath()), charset);
                    BufferedReader br = new BufferedReader(reader);
                    StringBuffer buffer = new StringBuffer("");
                    String str = null;
                    while ((str = br.readLine()) != null) {
                        buffer.append(str);
                        buffer.append("\n");
                    }
                    bookFile = buffer.toString();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            // The chapter entry's start and end offsets index into the normalised whole-book text.
            chapterFile = bookFile.substring(chaptersList.get(chapter).getStart_point_local(),chaptersList.get(chapter).getEnd_point_local());
            chapterTitle =chaptersList.get(chapter).getTitle();
            // Character count of the chapter; right after the file is read it is also capped by
            // the file's byte length.
            if (local_file!=null)
                mbBufferLen = (int) Math.min(chapterFile.length(),local_file.length());
            else
                mbBufferLen = chapterFile.length();

            //根据阅读范式计算阅读章节
            if (mode==0){
                LogUtil.i("addToMap="+addToMap);
                if (addToMap == 0) {
                    //获得当前需要分页的章节
                    currentChapter = chapter;
                    nowPoint = pointNums[0];
                    //设置标志位为章节更新
                    isChapterChange = true;
                }
                //生成本章的分页点
                getPagePoint();
            }else {
                 // Mode 1 resumes from the second value of the saved progress rather than from
                 // pointNums, lays out one page, and records its start and end.
                 nowPoint = SettingManager.getInstance().getReadProgress(bookId)[1];
                 curBeginPos = nowPoint;
                mode_1_points[0] = nowPoint;
                mLines = pageDown();
                mode_1_points[1] = curBeginPos;
            }
            //正确开启书籍
            return 1;
        }
    }

    /**
     * 描述：描述书页背景，包括图片背景与颜色
     */
    public synchronized void onDrawBg(Canvas c) {
        if (mBookPageBg != null) {
            c.drawBitmap(mBookPageBg, null, pageRect, null);
        } else if (mBookPageBgColor != 0) {
            c.drawColor(mBookPageBgColor);
        } else {
            c.drawColor(0xffffffff);
        }
    }

    /**
     * Draws the current page. In mode 0 nowPoint is refreshed from currPointList[page] and in mode
     * 1 from the mode 1 start. After the background and text, the footer is drawn and progress is
     * saved. The bitmap is drawn vertically centered only while isShowPayView is set.
     */
    public synchronized void onDraw(Canvas c,Bitmap bitmap) {
        if (c == null) {
            LogUtil.i("showCurPageNoPay canvas = null");
            return;
        }
        if (mode==0){
            if (!currPointList.isEmpty()&&currPointList.size()>page){
                nowPoint = currPointList.get(page);
            }
        }else {
            nowPoint = mode_1_points[0];
        }
        // CLEAR wipes the whole canvas, alpha included, before the new page is painted.
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        onDrawBg(c);
        if (mode==0){
            List<String> mLinesTemp = new ArrayList<>();
            // On a chapter's first page with 5 to 7 lines, mLines is cut down to its first four
            // lines, or five when the fourth carries the closing title mark.
            if (nowPoint == 0 || page == 0) {
                if (mLines.size() < 8 && mLines.size() > 4) {
                    mLinesTemp.add(mLines.get(0));
                    mLinesTemp.add(mLines.get(1));
                    mLinesTemp.add(mLines.get(2));
                    mLinesTemp.add(mLines.get(3));
                    if (mLines.get(3).contains(mContext.getString(R.string.behind_title_mark))){
                        mLinesTemp.add(mLines.get(4));
                    }
                }
            }
            if (!mLinesTemp.isEmpty()){
                mLines.clear();
                mLines.addAll(mLinesTemp);
            }
            if (mLines.size() > 0) {
                // Baseline of the header row.
                int y = marginHeight_Top + lS_size;

                // The first page shows the book name; other pages show the chapter title, cut to
                // 15 characters plus "...".
                if (nowPoint == 0 || page == 0) {
                    c.drawText(bookName, marginWidth, y, mBottomPaint);
                } else {
                    c.drawText(chaptersList.get(currentChapter).getTitle().length() > 15 ? chaptersList.get(currentChapter).getTitle().substring(0, 15) + "..." : chaptersList.get(currentChapter).getTitle(), marginWidth, y, mBottomPaint);
                }
                int title = 0;
                String titleExtra ="";
                int mLinse_size;
                // A first page with 4 or 5 lines draws one line fewer; for example, 5 lines draw
                // 4.
                if ((nowPoint == 0 || page == 0) &&(mLines.size() == 4  || mLines.size() == 5)){
                    mLinse_size = mLines.size()-1;
                }else {
                    mLinse_size = mLines.size();
                }
                // Leaves one font height of gap below the header before the first text line.
                y += mFontSize;
                for (int j = 0; j < mLinse_size; j++) {
                    String strLine = mLines.get(j);
                    y += mFontSize;
                    boolean isTiTle = false;
                    // Once a line with a title mark is met, title stays 1 for the rest of the page
                    // and the marks are removed from that line.
                    if (strLine.contains(mContext.getString(R.string.befor_title_mark))||strLine.contains(mContext.getString(R.string.behind_title_mark) )){
                        title = 1;
                        strLine = strLine.trim().replace(mContext.getString(R.string.befor_title_mark),"").trim().replace(mContext.getString(R.string.behind_title_mark),"");
                    }
                    if (title==1){
                        String  chapterName = "";
                        if (!chaptersList.isEmpty()){
                            chapterName = chaptersList.get(currentChapter).getTitle();
                        }
                        // Only line index 1 is checked against the chapter name. For a name
                        // containing a space, the line must contain the part before the first
                        // space; otherwise the name must contain the cleaned line.
                        if (!TextUtils.isEmpty(chapterName)&&j==1){
                            strLine = strLine.trim().replace("  ","").trim().replace("@","");
                            strLine = strLine.replace("　　","");
                            if (chapterName.contains(" ")){
                                isTiTle = strLine.contains(chapterName.substring(0,chapterName.indexOf(" ")));
                            }else {
                                isTiTle = chapterName.contains(strLine.trim());
                            }
                        }
                    }
                    // The title is drawn 10 px larger and shortened one character at a time until
                    // it fits the screen width minus margins. The cut-off tail goes to titleExtra.
                    // Example: if the last 3 characters do not fit, those 3 are drawn on the next
                    // title line.
                    if (title==1&&!chaptersList.isEmpty()&&isTiTle){
                        mPaint.setTextSize(mFontSize+10);
                        boolean mSizeBoo = true;
                        String chapterName = chaptersList.get(currentChapter).getTitle().trim();
                        //标题过宽时截短，剩余部分在下一行居中绘制
                        while (mSizeBoo){
                            Rect rect = new Rect();
                            mPaint.getTextBounds(chapterName,0,chapterName.length(),rect);
                            int width = rect.width();
                            if (width>DpiUtils.getWidth()-marginWidth *2){
                                mSizeBoo = true;
                                chapterName = chapterName.substring(0,chapterName.length()-1);
                                mPaint.setTextSize(mFontSize+10);
                            }else {
                                mSizeBoo = false;
                            }
                        }
                        titleExtra = chaptersList.get(currentChapter).getTitle().trim();
                        titleExtra =titleExtra.substring(chapterName.length(),titleExtra.length());
                        c.drawText(chaptersList.get(currentChapter).getTitle().trim().substring(0,chapterName.length()), marginWidth , y, mPaint);
                        mPaint.setTextSize(mFontSize);
                    }else {
                        // The title tail is centered: x = (mWidth - text width) / 2.
                        if (j==2&&!TextUtils.isEmpty(titleExtra)){
                            mPaint.setTextSize(mFontSize+10);
                            float pTitleWidth = mPaint.measureText(titleExtra);
                            c.drawText(titleExtra,(mWidth - pTitleWidth) / 2,y,mPaint);
                            mPaint.setTextSize(mFontSize);
                        }else {
                            // "@" marks a paragraph end from layout; it is removed and an extra
                            // mLineSpace is added, so paragraphs are separated by twice the line
                            // spacing.
                            if (strLine.trim().endsWith("@")) {
                                strLine = strLine.substring(0, strLine.length() - 1);
                                c.drawText(strLine, marginWidth, y, mPaint);
//                               加的段落间距
                                y += mLineSpace;
                            } else {
                                c.drawText(strLine, marginWidth, y, mPaint);
                            }
                        }
                    }
                    y+=mLineSpace;
                }


                // Baseline of the footer row.
                int top = mHeight - marginHeight_Bottom;
                String txt_page ="";

                if (!currPointList.isEmpty()){
                    // Shows "page/total"; getAllPage also sets or clears isShowPayView as a side
                    // effect.
                    txt_page = (page + 1) + "/" + getAllPage(currPointList);
                }

                int length = (int) mBottomPaint.measureText(txt_page);

                // Right-aligns the page number against the right margin.
                float leftPageX = mWidth - marginWidth - length;

                c.drawText(txt_page, leftPageX, top, mBottomPaint);
                // The clock starts 3 dp to the right of the battery icon; batteryWidth stays 0
                // until convertBatteryBitmap has run.
                c.drawText(dateFormat.format(new Date()), marginWidth + batteryWidth + DpiUtils.dipTopx(3), top, mBottomPaint);

                if (batteryBitmap != null)
                    c.drawBitmap(batteryBitmap, marginWidth , top - ScreenUtils.dpToPxInt(11), mBottomPaint);
                
                // Progress is saved on each mode 0 draw as the chapter and the page start offset.
                if (currPointList.size()>page){
                     SettingManager.getInstance().saveReadProgress(bookId,currentChapter,nowPoint,0);
                }

            }
        }else if (mode==1){
            // Mode 1 always shows the book name in the header.
            int y = marginHeight_Top + lS_size;
            c.drawText(bookName, marginWidth, y, mBottomPaint);
            y += mFontSize;
            //模式二绘制
            for ( int j = 0, m = mLines.size(); j < m; j++) {
                String strLine = mLines.get(j);
                y += mFontSize;
                // Mode 1 removes the paragraph marker but, unlike mode 0, adds no extra paragraph
                // gap.
                if (strLine.trim().endsWith("@")) {
                    strLine = strLine.substring(0, strLine.length() - 1);
                    c.drawText(strLine, marginWidth, y, mPaint);
                } else {
                    c.drawText(strLine, marginWidth, y, mPaint);
                }
                y += mLineSpace;
            }
            int top = mHeight - marginHeight_Bottom;
//            绘制时间
            String currentTime = dateFormat.format(new Date());
            c.drawText(currentTime, marginWidth + batteryWidth + DpiUtils.dipTopx(3), top, mBottomPaint);
//            绘制电池
            if (batteryBitmap != null)
                c.drawBitmap(batteryBitmap, marginWidth , top - ScreenUtils.dpToPxInt(11), mBottomPaint);
//            绘制进度
            String progressTxt = NumberUtil.keepFloat5Up((float) mode_1_points[1] * 100 / mbBufferLen, 1) + "%";
            int widthLength = (int) mBottomPaint.measureText(progressTxt);
            c.drawText(progressTxt, mWidth - marginWidth - widthLength, top, mBottomPaint);

            // Saves the mode 1 page start as the reading position.
            SettingManager.getInstance().saveReadProgress(bookId,currentChapter,mode_1_points[0],0);
        }
        if (bitmap!=null&&isShowPayView){
            c.drawBitmap(bitmap,0,(mHeight- bitmap.getHeight())/2, null);
        }

    }

    /**
     * 描述： 根据阅读模式分割出下一页的文本
     */
    private List<String> pageDown() {
        if (mode==0){
            return disposeNetTxt();
        }else {
            return disposeLocalTxt();
        }
    }

    /*对本地文件进行处理  只能用于处理本地 文本文件  其余格式的文本文件不能用于加载进来*/
    private List<String> disposeLocalTxt(){

        List<String> lines = new ArrayList<>();
        /*判断当前位置是否为段落开头*/
        if (curBeginPos > 0) {
            String a = chapterFile.substring(curBeginPos - 1, curBeginPos);
            isChapterBegin = a.equals("\n") || a.equals("\r\n");
        } else {
            isChapterBegin = true;
        }
        // Mode 1 pages hold one line more than the mode 0 base capacity.
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpace) + 1;
        copy_chapter = chapterFile.substring(curBeginPos);

        /*如果剩下的段落能填满这一页幕，那么就可以跳出循环体,对于填不满一页的内容，后面会再进行处理*/
        while (lines.size() < mPageLineCount && curBeginPos < mbBufferLen) {
            // getChapterParagraph also cuts the returned paragraph off the front of copy_chapter.
            String paragraph = getChapterParagraph(copy_chapter);
            curBeginPos += paragraph.length();
            if (!TextUtils.isEmpty(paragraph.replace("\n", "").replace("\r\n", "").trim())) {
                String content_paragraph = mContext.getString(R.string.chapter_space);/*首段缩进字符*/
                int y = 0;/*本段已分割出的行数*/
                /*step1将文字段落进行检测并且加开头自动间距  对于首段需要进行判断   接下来就是对段落进行循环添加内容*/
                while (paragraph.length() > 0) {
                    // Only the first line of a paragraph that starts at a line start is indented.
                    if (y == 0 && isChapterBegin) {
                        paragraph = content_paragraph + paragraph;
                    }
                    y++;
                    // breakText returns how many characters fit in mVisibleWidth; the guard keeps
                    // the cut within the string.
                    int index = mPaint.breakText(paragraph, true, mVisibleWidth, null);
                    if (index > paragraph.length()) {
                        index = paragraph.length();
                    }
                    String temp = paragraph.substring(0, index);
                    paragraph = paragraph.substring(index, paragraph.length());
                    lines.add(temp);
                    // The page is full, so the rest of this paragraph is left for the next page.
                    if (lines.size() >= mPageLineCount) {
                        break;
                    }
                }
                int lineSize = lines.size();
                if (lineSize!=0){
                    // The last line produced gets the paragraph marker even when the page filled
                    // before the paragraph ended.
                    lines.set(lines.size()-1,lines.get(lines.size()-1)+"@");
                }

                /*step3第三步  判断段落是否填充完  如果没有填充完成将剩下的文字回退 或者截取*/
                if (paragraph.length() != 0) {
                    try {
                        if (!TextUtils.isEmpty(copy_chapter)) {
                            curBeginPos -= (paragraph.length());
                            copy_chapter = (paragraph + copy_chapter);
                        }else{
                            curBeginPos -= paragraph.getBytes(charset).length;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Every paragraph after the first on this page is treated as starting at a line
                // start.
                isChapterBegin = true;
            }
        }
        return lines;
    }
    /**
     * Lays out one mode 0 page from either source and appends its lines and its end offset to the
     * map and point list chosen by addToMap. getPagePoint calls it repeatedly until curBeginPos
     * reaches mbBufferLen.
     */
    private List<String> disposeNetTxt() {

        List<String> lines = new ArrayList<>();
        mPageLineCount = (mVisibleHeight / (mFontSize + (mLineSpace)));
        // For a local book at chapter offset 0, three title lines (opening mark, title, closing
        // mark) are added first; they count toward the page's capacity and onDraw recognises them
        // by the marks.
        if (!TextUtils.isEmpty(localPath)){
            /*判断当前位置是否为段落开头*/
            if (curBeginPos > 0) {
                String a = chapterFile.substring(curBeginPos - 1, curBeginPos);
                isChapterBegin = a.equals("\n") || a.equals("\r\n");
            } else {
                isChapterBegin = true;
                //本地小说章节开头加上带标记的标题
                lines.add(mContext.getString(R.string.befor_title_mark));
                lines.add(chapterTitle);
                lines.add(mContext.getString(R.string.behind_title_mark));
            }
            // With no local path copy_chapter is not set here, and the loop reads bytes while it
            // is empty.
            copy_chapter = chapterFile.substring(curBeginPos);
        }
        /*填满的总高度*/
        int totalHeight = 0;
        String paragraph = "";
        /*当前段落是否已全部填充*/
        int peragh_complete_var;

        /*如果剩下的段落能填满这一页幕，那么就可以跳出循环体,对于填不满一页的内容，后面会再进行处理*/
        while (lines.size() < mPageLineCount && curBeginPos < mbBufferLen) {
            // Byte source: reads up to and including the next line feed byte and advances the
            // cursor by the byte count.
            if (TextUtils.isEmpty(copy_chapter)){
                //前一个字节是换行符时说明是新段落
                if (curBeginPos>1){
                    isChapterBegin = isNewParagraph(curBeginPos - 1);
                }
                byte[] paragraph_byte = readParagraphForward(curBeginPos);
                curBeginPos += paragraph_byte.length;
                try {
                    paragraph = new String(paragraph_byte, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                paragraph = getChapterParagraph(copy_chapter);
                curBeginPos += paragraph.length();
            }
            peragh_complete_var = 1;
            /*增添 \n 标志*/
            boolean paragraphEnter = false;
            // Remembers whether a line break was present, since it is stripped below but still has
            // to be counted when rewinding.
            if (paragraph.contains("\n") || paragraph.contains("\r\n")) {
                paragraphEnter = true;
            }
            /*因为一段文字段落的结束后面有一个回车符  那么我每次进来解析到的段落，都不仅仅包含 段落文字内容，还有一个#13#10回车，所以我们需要对paragraph_s进行文本内容检测，看看是否有内容*/
            if (!TextUtils.isEmpty(paragraph.replace(mContext.getString(R.string.space),"").replace("\t","").replace("\n", "").replace("\r\n", "").trim())) {
                // The space resource is swapped for the chapter indentation; a paragraph without
                // indentation gets it only at a paragraph start.
                if (paragraph.contains(mContext.getString(R.string.space))) {
                    paragraph = paragraph.replaceAll(mContext.getString(R.string.space), mContext.getString(R.string.chapter_space));
                } else if (!paragraph.contains(mContext.getString(R.string.chapter_space))) {
                    if (isChapterBegin){
                        paragraph = mContext.getString(R.string.chapter_space) + paragraph.trim();
                    }
                }
                /*修整字符串 进去掉一些不必要的格式比如双空格与制表符*/
                paragraph = paragraph.trim();
                paragraph = paragraph.replaceAll("　　　　","　　");
                paragraph = paragraph.replaceAll("\t", "　　");
                paragraph = paragraph.replaceAll("\r\n", "");
                paragraph = paragraph.replaceAll("\n", "");

                /*************************************************************************************************
                 * 用 mPaint.breakText(paragraph, true, mVisibleWidth, null) 测量文本宽度并切割
                 *****************************************************************************************************/
					/*step2第二步  依次对段落片段加入界面显示*/
                while (paragraph.length() > 0) {
                    int index = mPaint.breakText(paragraph, true, mVisibleWidth, null);
                    if (index > paragraph.length()) {
                        index = paragraph.length();
                    }
                    String temp = paragraph.substring(0, index);
                    paragraph = paragraph.substring(index);
                    lines.add(temp);
                    //看看是更满了没
                    if (lines.size() >= mPageLineCount) {
                        peragh_complete_var = 0;
                        break;
                    } else {
                        peragh_complete_var = 1;
                    }
                }
                // A complete paragraph adds mLineSpace to totalHeight, matching the extra gap
                // onDraw draws after an "@" line.
                if (peragh_complete_var == 1) {
                    totalHeight += mLineSpace;
                    //段落最后一行加上结束标记
                    int lineSize = lines.size();
                    if (lineSize!=0){
                        lines.set(lines.size()-1,lines.get(lines.size()-1)+"@");
                    }
                }
                /*step3第三步  判断段落是否填充完  如果没有填充完成将剩下的文字回退 或者截取*/
                if (paragraph.length() != 0) {
                    try {
                        if (!TextUtils.isEmpty(copy_chapter)) {
                            // Local text: steps back by the leftover length plus the stripped
                            // line feed.
                            curBeginPos -= (paragraph.length() + (paragraphEnter ? 1 : 0));
                            copy_chapter = (paragraph + copy_chapter);
                        }else{
                            curBeginPos -= paragraph.getBytes(charset).length + (paragraphEnter ? 1 : 0);
                            byte[] paragraph_byteS = readParagraphForward(curBeginPos);
                            try {
                                //测试 paragraph_byteS 转string 结果
                                String testparagraph = new String(paragraph_byteS, charset);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                offset ++;
                continue;
            }
            // Shrinks capacity by the paragraph gaps used so far. Example: visible 1724, font 48,
            // spacing 38 and totalHeight 76 give (1724 - 76 + 38) / 86 = 19 lines instead of 20.
            mPageLineCount = (mVisibleHeight - totalHeight + mLineSpace) / (mFontSize + mLineSpace);
            isChapterBegin = true;
            offset = 0;
        }
        // An empty final page tells afterGetPagePoint to repeat the last offset rather than append
        // the text length.
        redundantPage = lines.isEmpty();
        // The first page stores [0, end]; later ends are added only when they grow and stay below
        // mbBufferLen. Example: pages of 5000 bytes ending at 1800, 3600 and 5000 leave
        // [0,1800,3600], and afterGetPagePoint appends 5000.
        if (addToMap == 0){
            mCurrMap.add(lines);
            if (currPointList.isEmpty()){
                currPointList.add(0);
                currPointList.add(curBeginPos);
            }else {
                if (currPointList.get(currPointList.size() - 1) < curBeginPos && curBeginPos < mbBufferLen) {
                    currPointList.add(curBeginPos);
                }
            }
        }else if (addToMap == 1){
            mNextMap.add(lines);
            if (nextPointList.isEmpty()){
                nextPointList.add(0);
                nextPointList.add(curBeginPos);
            }else {
                if (nextPointList.get(nextPointList.size() - 1) < curBeginPos && curBeginPos < mbBufferLen) {
                    nextPointList.add(curBeginPos);
                }
            }
        }else if (addToMap == -1){
            mLastMap.add(lines);
            if (lastPointList.isEmpty()){
                lastPointList.add(0);
                lastPointList.add(curBeginPos);
            }else {
                if (lastPointList.get(lastPointList.size() - 1) < curBeginPos && curBeginPos < mbBufferLen) {
                    lastPointList.add(curBeginPos);
                }
            }
        }
        LogUtil.i("此页全部行:"+lines);
        return lines;
    }

    //    上一页
    private List<String> disposePageUp() {
        List<String> lines = new ArrayList<>();
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpace) + 1;
        // copy_chapter now holds only the text before the current page.
        copy_chapter = chapterFile.substring(0,curBeginPos);

        /*如果剩下的段落能填满这一页幕，那么就可以跳出循环体,对于填不满一页的内容，后面会再进行处理*/
        while (lines.size() < mPageLineCount && curBeginPos > 0) {
            String paragraph = getLastChapterParagraph(copy_chapter);
            curBeginPos -= paragraph.length();
            if (!TextUtils.isEmpty(paragraph.replace("\n", "").replace("\r\n", "").trim())) {
                String content_paragraph = mContext.getString(R.string.chapter_space);/*首段缩进字符*/
                /*step1将文字段落进行检测并且加开头自动间距  对于首段需要进行判断   接下来就是对段落进行循环添加内容*/
                int y = 0;/*本段已分割出的行数*/
                List<String> paragraphLines = new ArrayList<>();
                while (paragraph.length() > 0) {
                    // Every paragraph found going backward is indented on its first line.
                    if (y==0){
                        paragraph =  content_paragraph+paragraph;
                    }
                    y++;
                    int index = mPaint.breakText(paragraph, true, mVisibleWidth, null);
                    if (index > paragraph.length()) {
                        index = paragraph.length();
                    }
                    String temp = paragraph.substring(0, index);
                    paragraph = paragraph.substring(index, paragraph.length());
                    paragraphLines.add(temp);
                }

                int lineSize = paragraphLines.size();
                if (lineSize!=0){
                    paragraphLines.set(paragraphLines.size()-1,paragraphLines.get(paragraphLines.size()-1)+"@");
                }
                lines.addAll(0,paragraphLines);
                //超出一页的行从顶部移除，并退回对应位置
                boolean temp_remove = false;
                // Each line dropped from the top moves the start forward by its length. The indent
                // added above is not part of the text, so its length is taken back once
                // afterwards.
                while (lines.size()>mPageLineCount){
                    curBeginPos +=lines.get(0).length();
                    copy_chapter +=lines.get(0);
                    lines.remove(0);
                    temp_remove = true;
                }

                if (temp_remove)
                    curBeginPos-=content_paragraph.length();
                isChapterBegin = true;
            }
        }
        return lines;
    }

    /**
     * 描述：根据起始有效点从后往前读取出最后一段落
     */
    private String getLastChapterParagraph(String nowCurBook) {
        if (!TextUtils.isEmpty(nowCurBook)) {
            if (nowCurBook.contains("\n")) {
                //如果是有自动换行的段，那么就通过text读取字符串截取段落
                int index = nowCurBook.lastIndexOf("\n");
                if (index==curBeginPos-1){
                    index = nowCurBook.substring(0,index).lastIndexOf("\n");
                }
                index++;
                String content = nowCurBook.substring(index, curBeginPos);
                //我需要定义一个全局变量来储存截断之后的结果
                copy_chapter = nowCurBook.substring(0, index);
                return content;
            } else {
                return nowCurBook;
            }
        } else {
            return null;
        }
    }

    /**
     * 描述：截取文本的第一段落，剩余部分存入copy_chapter
     */
    private String getChapterParagraph(String nowCurBook) {
        if (!TextUtils.isEmpty(nowCurBook)) {
            if (nowCurBook.contains("\n")) {
                //如果是有自动换行的段，那么就通过text读取字符串截取段落
                int index = nowCurBook.indexOf("\n");
                index+=1;
                String content = nowCurBook.substring(0, index);
                //我需要定义一个全局变量来储存截断之后的结果
                copy_chapter = nowCurBook.substring(index);
                return content;
            } else {
                return nowCurBook;
            }
        } else {
            return null;
        }
    }

    /**
     * Counts pages from a point list: size - 2 when the last two entries are equal (the repeated
     * entry after an empty final page), otherwise size - 1. Example: [0,1800,3600,5000] gives 3.
     * Lists under 3 entries give 0, and any count of 2 or less is reported as 1 with isShowPayView
     * set.
     */
    private int getAllPage(List<Integer> pagePointList) {
        try {
            List<Integer> mPagePointList = new ArrayList<>(pagePointList);
            if (mPagePointList.isEmpty()||mPagePointList.size()<3){
                return 0;
            }else {
                 int pagePointSize = 0;
                pagePointSize = mPagePointList.size()-2;
                if (mPagePointList.get(pagePointSize).intValue()!=mPagePointList.get(mPagePointList.size()-1).intValue()){
                    pagePointSize = mPagePointList.size()-1;
                }
                if (pagePointSize<=2){
                    isShowPayView = true;
                    return 1;
                }else {
                    isShowPayView = false;
                    return pagePointSize;
                }
            }
        } catch (Exception e) {
            LogUtil.e("getAllPage error");
            return 0;
        }
    }
    /**
     * 描述：获取分割点数组
     */
    private void getPagePoint() {
        curBeginPos = 0;
        while (curBeginPos < mbBufferLen) {
            pageDown();
        }
        LogUtil.i("分页结束");
        afterGetPagePoint();
    }
    /**
     * 描述：获取分割点数组扩展
     */
    private void afterGetPagePoint() {
        // Closes the target point list with the repeated last entry or with mbBufferLen. For the
        // current chapter it then selects the page holding nowPoint, loads its lines, and preloads
        // the neighbours. addToMap returns to 0 last, so later loads default to the current
        // chapter.
        if (redundantPage) {
            if (addToMap == 0) {
                currPointList.add(currPointList.get(currPointList.size() - 1));
            } else if (addToMap == -1) {
                lastPointList.add(lastPointList.get(lastPointList.size() - 1));
            } else if (addToMap == 1) {
                nextPointList.add(nextPointList.get(nextPointList.size() - 1));
            }
        } else {
            if (addToMap == 0) {
                currPointList.add(mbBufferLen);
            } else if (addToMap == -1) {
                lastPointList.add(mbBufferLen);
            } else if (addToMap == 1) {
                nextPointList.add(mbBufferLen);
            }
        }
        if (addToMap == 0) {
            LogUtil.e(mCurrMap);
            page = getDrawPage();
            initLines(page,mCurrMap);
            LogUtil.d("格式化了当前章节");
            LogUtil.d("currPointList=" + currPointList);
            // These preloads act only when the selected page is the chapter's first or last.
            pretreatment(-1);
            pretreatment(1);
        } else if (addToMap == -1) {
            LogUtil.d("格式化了上个章节");
            LogUtil.d("currPointList=" + lastPointList);
        } else if (addToMap == 1) {
            LogUtil.d("格式化了下个章节");
            LogUtil.d("currPointList=" + nextPointList);
        }
        addToMap = 0;
    }

    /**
     * Finds the page whose range holds nowPoint. Example: [0,1800,3600,5000] with nowPoint 2000
     * gives 1. An empty list, nowPoint 0 or no match gives 0.
     */
    private int getDrawPage(){
        if (currPointList.isEmpty()){
            return 0;
        }else {
            if (nowPoint==0){
                return 0;
            }
            for (int j = 0, m = currPointList.size()-1; j < m; j++) {
                if (currPointList.get(j)==nowPoint){
                    return j;
                }else if (currPointList.get(j)<nowPoint&&(j+1<currPointList.size()&&currPointList.get(j+1)>nowPoint)){
                    return j;
                }
            }
        }
        return 0;
    }

    /**
     * Maps flag 0, -1 and 1 to the current, previous and next chapter index; any other flag
     * returns 0.
     */
    public int pretreatment(int chapter_flag) {
         if (chapter_flag==0){
            return pretreatment(chapter_flag, currentChapter);
        }else if (chapter_flag==-1){
            return pretreatment(chapter_flag, currentChapter - 1);
        }else if (chapter_flag==1){
            return pretreatment(chapter_flag, currentChapter + 1);
        }else {
            return 0;
        }
    }

    /**
     * Neighbour and reload calls start from offset 0.
     */
    public int pretreatment(int chapter_flag, int chapter) {
        int[] pointsTemp = new int[]{0,0};
       return pretreatment(chapter_flag,chapter,pointsTemp);
    }

    /**
     * Reloads the current chapter or preloads a neighbour into its cache after clearing it. The
     * previous chapter loads only while page is 0, and the next chapter only while page is the
     * last by getAllPage. Returns openBook's result, or 0 when the chapter index is out of range
     * or the page condition fails.
     */
    public int pretreatment(int chapter_flag, int chapter,int[] pointNums) {
        if (chapter_flag==0){
            LogUtil.d("处理当前章");
            addToMap = 0;
            if (chapter<0){
                return 0;
            }
            currPointList.clear();
            mCurrMap.clear();
            return openBook(chapter,pointNums);
        }else if (page== 0 && chapter_flag == -1) {
            LogUtil.d("预处理上一章");
            addToMap = -1;
            if (chapter<0){
                return 0;
            }
            lastPointList.clear();
            mLastMap.clear();
            return openBook(chapter,pointNums);
        } else if (page== getAllPage(currPointList) - 1 && chapter_flag == 1) {
            LogUtil.d("预处理下一章");
            addToMap = 1;
            if (chapter>=chaptersList.size()){
                return 0;
            }
            nextPointList.clear();
            mNextMap.clear();
            return openBook(chapter,pointNums);
        }else {
            return  0;
        }
    }

    /**
     * 描述：用来读取文章片段，一节一节的读取去显示文章内容，返回的字节包含段尾的换行符
     */
    private byte[] readParagraphForward(int nextPoint) {
        int i = nextPoint;
        byte b0;
        while (i < mbBufferLen) {
            b0 = mbBuff.get(i++);
            if (b0 == 0x0a) {
                break;
            }
        }
        int size = i - nextPoint;
        byte[] b = new byte[size];
        for (int j = 0; j < size; j++) {
            b[j] = mbBuff.get(nextPoint + j);
        }
        return b;
    }

    private long fileLength;
    /**
     * Same scan over a given buffer and length; the speech path uses it with its own mapping.
     */
    private byte[] readParagraphForward(int nextPoint,MappedByteBuffer mappedByteBuffer,int fileLength) {
        int i = nextPoint;
        byte b0;
        while (i < fileLength) {
            b0 = mappedByteBuffer.get(i++);
            if (b0 == 0x0a) {
                break;
            }
        }
        int size = i - nextPoint;
        byte[] b = new byte[size];
        for (int j = 0; j < size; j++) {
            b[j] = mappedByteBuffer.get(nextPoint + j);
        }
        return b;
    }

    /**
     * True when the byte at the position is a line feed.
     */
    private boolean isNewParagraph(int nextPoint) {
        byte b0;
        int i = nextPoint;
        b0 = mbBuff.get(i);
        if (b0 == 0x0a) {
            return true;
        } else {
            return false;
        }
    }

    private byte[] readParagraphBack(int nowPoint) {
        int i = nowPoint - 1;
        byte b0;
        int size = 0;

        while (i > 0) {
            b0 = mbBuff.get(i);
            if ((b0 == 0x0a) && i != nowPoint - 1) {
                i++;
                break;
            }
            i--;
        }
        size = nowPoint - i;
        byte[] b = new byte[size];
        for (int j = 0; j < size; j++) {
            b[j] = mbBuff.get(i + j);
        }
        return b;
    }

    /**
     * True unless this is the last chapter and the last page of it.
     */
    private boolean hasNextPage() {
        return currentChapter < chaptersList.size()-1||(page< getAllPage(currPointList)-1);
    }

    private boolean hasPrePage() {
        return currentChapter > 0||(currentChapter==0&&page>0);
    }

    /**
     * Turns forward. In mode 0 tempChapter and oldPoint are saved for cancelPage first. At the
     * chapter's last page it moves into the cached or freshly loaded next chapter; otherwise it
     * advances page and preloads if the new page is the last. Mode 1 lays out the page that starts
     * at the old end.
     */
    public BookStatus nextPage() {
        if (mode==0){
            if (!hasNextPage()){
                // The end-of-book event is posted at most once per second; a Handler on the
                // calling thread's looper sets delayTime back after 1000 ms.
                if (delayTime){
                    delayTime = false;
                    EventBus.getDefault().post(new MessageEvent(99998));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayTime = true;
                        }
                    },1000);
                }
                return BookStatus.NO_NEXT_PAGE;
            }
            LogUtil.e("下一页 刷新前currentChapter="+currentChapter);
            tempChapter = currentChapter;
            if (page<getAllPage(currPointList)){
                if (page>=0)
                     oldPoint = currPointList.get(page);
            }
            // isKeepNowPage stops a chapter change even on the last page, so a re-layout stays in
            // the same chapter.
            if (page >= getAllPage(currPointList) - 1&&!isKeepNowPage) {
                if (!nextPointList.isEmpty()&&!mNextMap.isEmpty()){
                    goToNextPage();
                    return BookStatus.LOAD_SUCCESS;
                }else {
                    pretreatment(1);
                    LogUtil.i(nextPointList.size());
                    LogUtil.i(mNextMap.size());
                    // The next chapter could not be paginated; the listener is told its index and
                    // the page is not changed.
                    if (nextPointList.isEmpty()||mNextMap.isEmpty()){
                        onLoadChapterFailure(currentChapter + 1);
                        return BookStatus.PRE_CHAPTER_LOAD_FAILURE;
                    }else {
                        goToNextPage();
                        return BookStatus.LOAD_SUCCESS;
                    }
                }
            }
            // A pending isKeepNowPage is consumed here instead of advancing.
            if (!isKeepNowPage){
                ++page;
                pretreatment(1);
            }else {
                isKeepNowPage = false;
            }
            if (page < getAllPage(currPointList)){
                if (page>=0){
                     nowPoint = currPointList.get(page);
                }
            }
            initLines(page,mCurrMap);
            onPageChanged(currentChapter, page);
        }else {
            if (mode_1_points[1]<mbBufferLen){
                mode_1_points[0] = mode_1_points[1];
                curBeginPos = mode_1_points[0];
                mLines.clear();
                mLines = pageDown();
                mode_1_points[1] = curBeginPos;
            }else {
                return BookStatus.NO_NEXT_PAGE;
            }
        }
        return BookStatus.LOAD_SUCCESS;
    }

    public boolean isChapterChange() {
        return isChapterChange;
    }

    public void setChapterChange(boolean chapterChange) {
        isChapterChange = chapterChange;
    }

    /**
     * Turns back, mirroring nextPage. At page 0 it moves to the last page of the cached or freshly
     * loaded previous chapter; otherwise it steps back and preloads the previous chapter once page
     * reaches 0. Mode 1 lays out backward from the old start.
     */
    public BookStatus prePage() {
        if (mode==0){
            if (!hasPrePage()) {
                return BookStatus.NO_PRE_PAGE;
            }
            LogUtil.e("上一页 刷新前currentChapter="+currentChapter);
            tempChapter = currentChapter;
            if (page<getAllPage(currPointList)){
                if (page>=0){
                    oldPoint = currPointList.get(page);
                }
            }
            if (page <= 0) {
                if (!lastPointList.isEmpty()&&!mLastMap.isEmpty()){
                    goToLastPage();
                    return BookStatus.LOAD_SUCCESS;
                }
                pretreatment(-1);
                if (lastPointList.isEmpty()||mLastMap.isEmpty()){
                    onLoadChapterFailure(currentChapter - 1);
                    return BookStatus.PRE_CHAPTER_LOAD_FAILURE;
                }else {
                    goToLastPage();
                    return BookStatus.LOAD_SUCCESS;
                }
            }
            --page;
            pretreatment(-1);
            if (page < currPointList.size()){
                if (page>=0){
                     nowPoint = currPointList.get(page);
                }
            }
            //更新mLinse数据
            initLines(page,mCurrMap);
            onPageChanged(currentChapter, page);
        }else {
            if (mode_1_points[0]>0){
                mode_1_points[1] = mode_1_points[0];
                curBeginPos = mode_1_points[1];
                mLines.clear();
                mLines = disposePageUp();
                mode_1_points[0] = curBeginPos;
            }else {
                return BookStatus.NO_PRE_PAGE;
            }
        }
        return BookStatus.LOAD_SUCCESS;
    }

    /**
     * Lines of the new page are taken from mLastMap before offsetLastCurPageData rotates the
     * caches; afterwards the new previous chapter is preloaded. page becomes the last index: a
     * 3-page chapter gives 2.
     */
    private void goToLastPage() {
        --currentChapter;
        page = getAllPage(lastPointList) - 1;
        nowPoint = lastPointList.get(page);
        initLines(page,mLastMap);
        offsetLastCurPageData();
        onPageChanged(currentChapter, page);
        pretreatment(-1);
    }

    /**
     * Mirror of goToLastPage: the first page of the next chapter is loaded before rotating, and
     * the chapter after it is then preloaded.
     */
    private void goToNextPage() {
        ++currentChapter;
        page = 0;
        nowPoint = nextPointList.get(page);
        initLines(page,mNextMap);
        offsetNextCurPageData();
        onPageChanged(currentChapter, page);
        pretreatment(1);
    }

    /**
     * Rotates the caches one chapter back: current becomes next, previous becomes current, and the
     * previous cache is left empty until it is preloaded again.
     */
    private void offsetLastCurPageData() {
        LogUtil.d("offsetLastCurPageData");
        //将当前章换到下一章缓存里面来
        mCopyMap.clear();
        mCopyMap.addAll(mCurrMap);
        mNextMap.clear();
        mNextMap.addAll(mCopyMap);

        //将上一章换到当前章来
        mCurrMap.clear();
        mCurrMap.addAll(mLastMap);

        //清空上一章缓存
        mLastMap.clear();

        //将当前章换到下一章缓存里面来
        copyPointList.clear();
        copyPointList.addAll(currPointList);
        nextPointList.clear();
        nextPointList.addAll(copyPointList);

        //将上一章换到当前章来
        currPointList.clear();
        currPointList.addAll(lastPointList);

        //清空上一章缓存
        lastPointList.clear();
    }

    /**
     * Rotates the caches one chapter forward: current becomes previous, next becomes current, and
     * the next cache is left empty.
     */
    private void offsetNextCurPageData() {
        LogUtil.d("offsetNextCurPageData");
        //将当前章换到上一章缓存里面来
        mCopyMap.clear();
        mCopyMap.addAll(mCurrMap);
        mLastMap.clear();
        mLastMap.addAll(mCopyMap);

        //将下一章换到当前章来
        mCurrMap.clear();
        mCurrMap.addAll(mNextMap);

        //清空下一章缓存
        mNextMap.clear();

        //将当前章换到上一章缓存里面来
        copyPointList.clear();
        copyPointList.addAll(currPointList);
        lastPointList.clear();
        lastPointList.addAll(copyPointList);

        //将下一章换到当前章来
        currPointList.clear();
        currPointList.addAll(nextPointList);

        //清空下一章缓存
        nextPointList.clear();
    }

    /**
     * Copies the page into mLines instead of sharing the list, so onDraw's trimming of mLines
     * leaves the cached page intact. An empty map or out-of-range page keeps the old lines.
     */
    private void initLines(int page,List<List<String>> lineMap){
        if (!lineMap.isEmpty()&&page<lineMap.size()){
            mLines.clear();
            mLines.addAll(lineMap.get(page));
        }
    }

    /**
     * 取消chapter的翻页
     */
    public void cancelPage() {
        if (currentChapter == tempChapter) {
            nowPoint = oldPoint;
            page = getDrawPage();
            initLines(page,mCurrMap);
        } else if (currentChapter > tempChapter) {
            --currentChapter;
            offsetLastCurPageData();
            page = getAllPage(currPointList) - 1;
            initLines(page,mCurrMap);
        } else if (currentChapter < tempChapter) {
            ++currentChapter;
            offsetNextCurPageData();
            page = 0;
            initLines(page,mCurrMap);
        }
    }

    // 获取阅读数据  当前章节  和 当前读到的位置
    public int[] getPosition() {
        // Chapter index, offset of the current page start, and 0.
        return new int[]{currentChapter,nowPoint,0};
    }


    public String getHeadLineStr() {
        if (mLines == null||mLines.size()<=1)
            return "";
        if (page!=0){
            return mLines.get(0);
        }else {
            for (String strLine : mLines){
                LogUtil.i(strLine);
            }
            if (mLines.size()>3){
                if (mLines.get(3).contains(mContext.getString(R.string.behind_title_mark))&&mLines.size()>4){
                    return mLines.get(4);
                }else {
                    return mLines.get(3);
                }
            }
        }
        return "";
    }

    /**
     * 描述：设置阅读器行间距倍数
     */
    public void setLine_space(float line_space) {
        this.line_space = line_space;
        //处理行间距
        mLineSpace = (int) (mFontSize * 2 / 3 * line_space);
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpace);

        isKeepNowPage = true;
        pretreatment(0);
        nextPage();

    }

    /**
     * 描述：设置字号
     */
    public void setTextFont(int fontSize) {
        mFontSize = fontSize;
        /*行间距跟着字号大小同等增加*/
        mLineSpace = (int) (mFontSize * 2 / 3 * line_space);
        mPaint.setTextSize(mFontSize);
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpace);

        isKeepNowPage = true;
        pretreatment(0);
        nextPage();
    }

    /*设置文本颜色*/
    public void setTextColor(int fontColor,int bottonColor){
        mPaint.setColor(fontColor);
        mBottomPaint.setColor(bottonColor);
        convertBatteryBitmap();
    }

    public int getTextFont() {
        return mFontSize;
    }

    /**
     * 描述：设置阅读百分比
     */
    public void setPercent(int percent) {
        //计算出准确开始的锚点，
        nowPoint = (int) (mbBufferLen * percent / 100.0f);
        if (mode == 0) {
            page = getDrawPage();
            initLines(page, mCurrMap);
            onPageChanged(currentChapter, page);
            return;
        }
        mode_1_points[1] = nowPoint;
        if (nowPoint == 0) {
            nextPage();
        } else {
            nextPage();
        }
    }
    /**
     * 描述：更新背景图片
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        mBookPageBg = bgBitmap;
        mBookPageBgColor = 0;
    }
    /**
     * 描述：更新背景图片颜色
     */
    public void setBgColor(int color) {
        mBookPageBgColor = color;
        mBookPageBg = null;
    }

    public void setOnReadStateChangeListener(OnReadStateChangeListener listener) {
        this.listener = listener;
    }
    /**
     * 描述：无用方法
     */
    private void onChapterChanged(int chapter) {
        if (listener != null) {
            listener.onChapterChanged(chapter);
        }
    }

    /**
     * 描述：每次页面切换的时候就调度这个回调方法
     */
    private void onPageChanged(int chapter, int page) {
        if (listener != null) {
            listener.onPageChanged(chapter, page);
        }
    }

    private void onLoadChapterFailure(int chapter) {
        if (listener != null) {
            listener.onLoadChapterFailure(chapter);
        }

    }



    /**
     * Renders the battery icon off screen: a progress bar is inflated, given a layered drawable
     * tinted with the footer color, laid out at 24 by 13 dp, and its drawing cache copied into
     * batteryBitmap. The width feeds the clock's x position.
     */
    public void convertBatteryBitmap() {
        ProgressBar progressBar = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.layout_battery_progress, null);
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(mContext, R.drawable.seekbar_battery_bg_0);
        ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
        // On API 23 and later the progress layer is filled with the footer color; on older
        // versions the drawable keeps its own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GradientDrawable shapeDrawable = (GradientDrawable) clipDrawable.getDrawable();
            shapeDrawable.setColors(new int[]{mBottomPaint.getColor(), mBottomPaint.getColor(), mBottomPaint.getColor()});
        }
        progressBar.setProgressDrawable(layerDrawable);
        progressBar.setMax(100);
        progressBar.setProgress(battery);
        progressBar.setDrawingCacheEnabled(true);
        progressBar.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPxInt(24), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPxInt(13), View.MeasureSpec.EXACTLY));
        progressBar.layout(0, 0, progressBar.getMeasuredWidth(), progressBar.getMeasuredHeight());
        progressBar.buildDrawingCache();
        // Copying the cache lets it be destroyed below while batteryBitmap stays usable.
        batteryBitmap = Bitmap.createBitmap(progressBar.getDrawingCache());
        if (batteryBitmap!=null){
            batteryWidth = batteryBitmap.getWidth();
        }
        progressBar.setDrawingCacheEnabled(false);
        progressBar.destroyDrawingCache();
    }

    /**
     * 描述：更新电量并重绘电池图片
     */
    public void setBattery(int battery) {
        // The level is drawn against a maximum of 100.
        this.battery = battery;
        convertBatteryBitmap();
    }

    /**
     * Frees the background and battery bitmaps. Until new ones are set, onDraw falls back to a
     * color background and skips the battery icon.
     */
    public void recycle(){
        if (mBookPageBg!=null&&!mBookPageBg.isRecycled()){
            mBookPageBg.recycle();
            mBookPageBg = null;
        }
        if (batteryBitmap!=null&&!batteryBitmap.isRecycled()){
            batteryBitmap.recycle();
            batteryBitmap = null;
        }
    }


}
