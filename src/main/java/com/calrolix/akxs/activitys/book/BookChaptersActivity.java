/*
 * Shows a book's chapter list and bookmarks in a tabbed ViewPager. The parameters come through
 * mMap. When CUR_ID is not -1, chapters come from the local cache or the shared
 * ZDChapterListEntity. Tapping a chapter or bookmark then posts an EventBus message (41002 or
 * 41001) and goes back. When CUR_ID is -1, the tabs are hidden and the list is fetched from the
 * server, and tapping a chapter opens ReadActivity. The right action text toggles between two
 * orders, and the click handlers map a displayed position back to a list index when the order is
 * reversed.
 */
package com.calrolix.akxs.activitys.book;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.BookChapterVpAdapter;
import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.entitys.ZDChapterListEntity;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.bean.support.BookMark;
import com.calrolix.akxs.read.manager.CacheManager;
import com.calrolix.akxs.read.manager.SettingManager;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 类描述： 书籍目录和书签
 */
public class BookChaptersActivity extends BaseActivity implements View.OnClickListener {

	private String bookId;
	private String bookName;
	/**
	 * -1 selects the network mode, which fetches the chapter list and opens ReadActivity on click.
	 */
	private int curChapterId;
	private boolean isLocal;
	private ViewPager mViewPager;
	private List<BookChaptersEntity.BookChapterBean> mChapterBeanList = new ArrayList<>();
	private BookChapterVpAdapter mBookChapterVpAdapter;
	private List<BookMark> mBookMarks = new ArrayList<>();
	/**
	 * Keys read from mMap; CUR_ID must hold an Integer and IS_LOCAL a Boolean, since the unboxing
	 * casts throw on null or other types.
	 */
	public static final String IS_LOCAL ="IS_LOCAL";
	public static final String BOOK_ID ="BOOK_ID";
	public static final String BOOK_NAME ="BOOK_NAME";
	public static final String CUR_ID ="CUR_ID";
	
	@Override
	public void reLoadData() {
		// The retry view calls this, so a failed fetch can be repeated.
		getBookChapters();
	}

	@Override
	public void setRootView() {
		initRootView(R.layout.activity_book_chapters);
	}

	@Override
	public void doSomethingOnResume() {
		setTitle(bookName);
		isShowRightTv(true);
		// Page 0 holds the chapter list and page 1 the bookmarks; getChildAt returns null until a
		// page exists, hence the checks.
		if(mChapterBeanList != null && !mChapterBeanList.isEmpty()){
			ListView view = (ListView) mViewPager.getChildAt(0);
			if(view != null) {
				Drawable divider = ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider);
				view.setDivider(divider);
			}
		}
		if(mBookMarks != null && !mBookMarks.isEmpty()){
			ListView view = (ListView) mViewPager.getChildAt(1);
			if(view != null) {
				Drawable divider = ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider);
				view.setDivider(divider);
			}
		}
	}

	@Override
	public void doSomethingOnCreate() {
		showRootView();
		// The dx label marks the list's own order, in which a clicked position is used as the
		// chapter index.
		mActionRightTv.setText(R.string.chapter_menu_dx);
		mActionRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click flips the label between zx and dx and asks the adapter to reverse its
				// sort, keeping label and order in step.
				if(getString(R.string.chapter_menu_zx).equals(mActionRightTv.getText())){
					mActionRightTv.setText(R.string.chapter_menu_dx);
				}
				else{
					mActionRightTv.setText(R.string.chapter_menu_zx);
				}
				if(mBookChapterVpAdapter != null)mBookChapterVpAdapter.changeSort();
			}
		});
		if(mMap != null){
			bookId = (String) mMap.get(BOOK_ID);
			bookName = (String) mMap.get(BOOK_NAME);
			curChapterId = (int) mMap.get(CUR_ID);
			isLocal = (boolean) mMap.get(IS_LOCAL);
			if(curChapterId != -1) {
				if(isLocal) {
					// Local books take their contents from CacheManager, replacing the empty list.
					mChapterBeanList = CacheManager.getInstance().getTocList(this,bookId);
				}
				else if(ZDChapterListEntity.getInstance() != null
						&& ZDChapterListEntity.getInstance().getResult() != null
						&& !ZDChapterListEntity.getInstance().getResult().isEmpty()) {
					// Online books join every group of the shared entity, in order, into one flat
					// list.
					for (ZDChapterListEntity.ResultBean bean : ZDChapterListEntity.getInstance().getResult()) {
						mChapterBeanList.addAll(bean.getChapter_list());
					}
				}
			}
			// Bookmarks load for any CUR_ID, but they are only shown in the tabbed mode below.
			mBookMarks = SettingManager.getInstance().getBookMarks(bookId);
		}
		if(!TextUtils.isEmpty(bookName)) {
			setTitle(R.id.title,bookName);
		}
		setBackView(R.id.back);
		//目录和书签切换
		SlidingTabLayout tol_bar =findViewById(R.id.tol_bar);
		mViewPager = findViewById(R.id.book_chapter_vp);
		if(curChapterId != -1) {
			tol_bar.setVisibility(View.VISIBLE);
			mBookChapterVpAdapter=new BookChapterVpAdapter(BookChaptersActivity.this,mChapterBeanList,mBookMarks,bookId,curChapterId);
			mBookChapterVpAdapter.setLocal(isLocal);
			mBookChapterVpAdapter.setOnItemClickListener(new BookChapterVpAdapter.OnItemClickListener() {

				@Override
				public void ChapterClick(int position) {
					// When reversed, the position is mapped back: with 100 chapters, position 0
					// becomes chapter 99.
					if (getString(R.string.chapter_menu_dx).equals(mActionRightTv.getText())) {
						// 41002 carries a chapter index and 41001 a BookMark; after posting, the
						// screen goes back.
						EventBus.getDefault().post(new MessageEvent(41002,position));
					} else {
						int chapter = mChapterBeanList.size() - 1 - position;
						LogUtil.d("chapter=" + chapter);
						EventBus.getDefault().post(new MessageEvent(41002, chapter));
					}
					onBackPressed();
				}

				@Override
				public void MarkClick(int position) {
					EventBus.getDefault().post(new MessageEvent(41001,(Object) mBookMarks.get(position)));
					onBackPressed();
				}
			});
			mViewPager.setAdapter(mBookChapterVpAdapter);
			String[] tabTitle = {getSoftReferenceContext().getResources().getString(R.string.directory), getSoftReferenceContext().getResources().getString(R.string.bookmark)};
			tol_bar.setViewPager(mViewPager,tabTitle);
		}
		else{
			tol_bar.setVisibility(View.GONE);
			// Network mode: no tabs are shown and the list comes from the server.
			getBookChapters();
		}
	}

	@Override
	public void onClick(View view) {
		ViewsUtils.setViewNotDoubleClick(view);
	}

	private void getBookChapters() {
		// Posts an event with code 6 before the request is sent.
		EventBus.getDefault().post(new MessageEvent(6));
		// verify carries the proofreading time, and key is derived from that same value.
		String timeValue = String.valueOf(NetParams.getProofReadingTime());
		String keyString = NetParams.getKey(timeValue);
		Map<String, String> map = NetParams.getMap();
		map.put("key", keyString);
		map.put("verify", timeValue);
		map.put("bid", bookId);
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.d("https://api.novel-reader.example/chapter_list.php");
		LogUtil.d(checkMap);
		OkHttpUtils.post()
				.url("https://api.novel-reader.example/chapter_list.php")
				.params(checkMap)
				.tag(this)
				.build()
				.execute(new EntityCallback<ZDChapterListEntity>(new JsonGenericsSerializable()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Shows the retry view, whose reload calls this method again.
						showReDoView();
					}
					@Override
					public void onResponse(ZDChapterListEntity chapterList, int id) {
						// A null body or a destroyed activity leaves the screen unchanged.
						if(chapterList == null){
							return;
						}
						if (getSoftReferenceActivity().isDestroyed()) {
							return;
						}
						if (chapterList.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
							showRootView();
							// Cleared first so a retry does not append a second copy of the
							// chapters.
							mChapterBeanList.clear();
							// All result groups are joined in order into one flat list, as in
							// the cached path.
							if (chapterList.getResult() != null) {
								for (ZDChapterListEntity.ResultBean bean : chapterList.getResult()) {
									mChapterBeanList.addAll(bean.getChapter_list());
								}
							}
							mBookChapterVpAdapter=new BookChapterVpAdapter(BookChaptersActivity.this,mChapterBeanList,mBookMarks,bookId,curChapterId);
							// Unlike the cached path, this adapter gets setCount(1), and its
							// MarkClick does nothing.
							mBookChapterVpAdapter.setCount(1);
							mBookChapterVpAdapter.setOnItemClickListener(new BookChapterVpAdapter.OnItemClickListener() {

								@Override
								public void ChapterClick(int position) {
									int chapter = position;
									// Same reversed mapping as in the cached path, but this
									// handler opens ReadActivity and stays on this screen.
									if (!getString(R.string.chapter_menu_dx).equals(mActionRightTv.getText())){
										chapter =mChapterBeanList.size()-1-position;
									}
									ReadActivity.startActivity(BookChaptersActivity.this,bookId,chapter);
								}

								@Override
								public void MarkClick(int position) {
								}
							});
							mViewPager.setAdapter(mBookChapterVpAdapter);
						} else {
							showReDoView();
						}
					}
				});
	}

}
