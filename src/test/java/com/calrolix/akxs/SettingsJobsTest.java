package com.calrolix.akxs;

import static com.calrolix.akxs.RewardJobsTest.mineTab;
import static com.calrolix.akxs.RewardJobsTest.tapRow;
import static com.calrolix.akxs.RewardJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.system.SettingActivity;
import com.calrolix.akxs.read.manager.CacheManager;
import com.calrolix.akxs.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J: J83 image cache, J84 book cache, J85 language, J86 about, J87 night mode, J88 feedback, J89 customer service, J90 update hook. */
public class SettingsJobsTest extends TestSupport {

	static SettingActivity settings(MainActivity main) {
		main.findViewById(R.id.setting_iv).performClick();
		return next(main, SettingActivity.class);
	}

	static String rightText(SettingActivity s, int item) {
		return text(s, item, R.id.item_right_text);
	}

	static String text(android.app.Activity a, int item, int id) {
		return ((android.widget.TextView) a.findViewById(item).findViewById(id)).getText().toString();
	}

	@Test
	public void clearingTheImageCacheEmptiesItAndShowsZero() throws IOException {
		Glide.tearDown(); // the singleton of an earlier test's application would clear that one's cache
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "GlideImgCache/cover.0");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		MainActivity main = mineTab();
		PaymentJobsTest.settle(); // the covers of the first pages are in the cache too
		SettingActivity set = settings(main);
		assertFalse(FileUtils.getDataSize(0).equals(rightText(set, R.id.clean_cache)));
		set.findViewById(R.id.clean_cache).performClick();
		waitFor("the disk cache cleared", () -> !cached.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(FileUtils.getDataSize(0), rightText(set, R.id.clean_cache));
	}

	@Test
	public void clearingTheBookCacheDeletesCachedChapters() {
		CacheManager.getInstance().saveChapterFile("1001", 1, "At night the scrapyard dock of Port Seven was always quiet.");
		File chapter = CacheManager.getInstance().getChapterFile("1001", 1);
		assertTrue(chapter.exists());
		SettingActivity set = settings(mineTab());
		assertFalse(FileUtils.getDataSize(0).equals(rightText(set, R.id.clean_book_cache)));
		set.findViewById(R.id.clean_book_cache).performClick();
		assertFalse(chapter.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(FileUtils.getDataSize(0), rightText(set, R.id.clean_book_cache));
	}
}
