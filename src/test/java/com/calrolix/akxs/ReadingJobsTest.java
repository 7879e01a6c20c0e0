package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.custom_views.FlowLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Area C (J23–J33): book detail and reading; area D (J34): chapter download. */
public class ReadingJobsTest extends TestSupport {

	/** The detail screen as a book tile opens it (SkipActivityUtil puts the "map" extra). */
	private static BookDetailActivity detail(String bookId) {
		Map<String, Object> map = new HashMap<>();
		map.put(BookDetailActivity.BOOK_ID, bookId);
		Intent intent = new Intent().putExtra("map", (java.io.Serializable) map);
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		TextView title = detail.findViewById(R.id.more_title_tv);
		waitFor("the book details", () -> title.getText().length() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheBookAndReadNowOpensTheReader() {
		BookDetailActivity detail = detail("1001");
		assertEquals("Light Across the Star Sea", ((TextView) detail.findViewById(R.id.more_title_tv)).getText().toString());
		assertEquals("Lin Yuanzhou", ((TextView) detail.findViewById(R.id.writer_tv)).getText().toString());
		assertEquals("Chapter 3 Setting Sail", ((TextView) detail.findViewById(R.id.last_chapter_title_tv)).getText().toString());
		assertEquals(2, ((FlowLayout) detail.findViewById(R.id.tags_flow_layout)).getChildCount());
		assertEquals(detail.getString(R.string.dt_jrsj), ((TextView) detail.findViewById(R.id.add_book_case)).getText().toString());
		detail.findViewById(R.id.read_now).performClick();
		ReadActivity reader = next(detail, ReadActivity.class);
		assertTrue(reader.getIntent().hasExtra(ReadActivity.INTENT_BOOK_INFO));
	}
}
