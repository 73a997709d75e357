package com.calnotra.android.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;

import android.app.Activity;
import com.calnotra.android.qysw10000038.R;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Test helper for the book screens: the stand-in with extra books written by the test itself, and list helpers.
 */
final class BooksApp {

	private BooksApp() {
	}

	/** Starts the stand-in from its seed as changed by the test (written to a temporary seed file it reads). */
	static void startServer(java.util.function.Consumer<JsonObject> change) throws Exception {
		JsonObject seed = JsonParser.parseString(
				new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		change.accept(seed);
		File f = File.createTempFile("seed-books", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.seed", f.getAbsolutePath());
		try {
			LoggedInApp.startServer();
		} finally {
			System.clearProperty("standin.seed");
		}
	}

	/** The stand-in with {@code count} extra books named "{@code word} n" in the given category. */
	static void startServerWithExtraBooks(String word, int count, int firstSortId, int secondSortId) throws Exception {
		startServer(seed -> {
			JsonArray books = seed.getAsJsonArray("books");
			for (int i = 1; i <= count; i++) {
				JsonObject b = new JsonObject();
				b.addProperty("bookId", 200000000000L + i);
				b.addProperty("name", word + " " + i);
				b.addProperty("author", "测试作者");
				b.addProperty("firstSortId", firstSortId);
				b.addProperty("secondSortId", secondSortId);
				b.addProperty("shortIntro", "测试用书。");
				JsonArray chapters = new JsonArray();
				JsonObject c = new JsonObject();
				c.addProperty("title", "第一章");
				c.addProperty("text", "正文。");
				chapters.add(c);
				b.add("chapters", chapters);
				books.add(b);
			}
		});
	}

	/** Adds a seed comment by the account on the target. */
	static void addComment(JsonObject seed, String account, String targetValue, String content, long createTime) {
		JsonObject c = new JsonObject();
		c.addProperty("account", account);
		c.addProperty("targetType", "1");
		c.addProperty("targetValue", targetValue);
		c.addProperty("content", content);
		c.addProperty("createTime", createTime);
		seed.getAsJsonArray("comments").add(c);
	}

	/** Logs in and opens the reading party from the main screen's tile, waiting for its lists. */
	static ReadingPartyActivity openReadingParty() throws Exception {
		MainActivity main = LoggedInApp.login();
		main.findViewById(R.id.rl_reading_party).performClick();
		Intent i = LoggedInApp.nextStarted(main);
		if (!ReadingPartyActivity.class.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("the tile opened " + i);
		}
		ReadingPartyActivity party = open(i);
		ListView featured = (ListView) party.findViewById(R.id.boutique_listview);
		ListView categories = (ListView) party.findViewById(R.id.boutique_fl_listview);
		if (!LoggedInApp.waitFor(() -> rows(featured) > 0 && rows(categories) > 0)) {
			throw new AssertionError("the reading party did not load");
		}
		LoggedInApp.idle();
		return party;
	}

	/** Searches on the reading party as a user types and presses the search icon. */
	static void search(ReadingPartyActivity party, String text) {
		((android.widget.AutoCompleteTextView) party.findViewById(R.id.search_bar_searchbox_edit_autotv)).setText(text);
		party.findViewById(R.id.search_bar_searchbox_icon_iv).performClick();
		LoggedInApp.idle();
	}

	/** From the main screen: searches the title on the reading party and opens the first result's detail. */
	static NewBookDetailActivity openBookDetail(String title) throws Exception {
		ReadingPartyActivity party = openReadingParty();
		search(party, title);
		ListView results = (ListView) party.findViewById(R.id.search_content_result_books_lv);
		results.performItemClick(row(results, 0), 0, 0);
		NewBookDetailActivity detail = open(org.robolectric.Shadows.shadowOf(party).getNextStartedActivity());
		TextView chapters = (TextView) detail.findViewById(R.id.directory_total_num_tv);
		if (!LoggedInApp.waitFor(() -> chapters.getText().length() > 0)) {
			throw new AssertionError("the catalogue did not load");
		}
		return detail;
	}

	/** Starts the activity the intent names, as the system would after startActivity. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The data rows of a list (headers and footers left out). */
	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view the adapter makes for data position i of a list. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The text of a TextView with that id inside a view. */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Finds the first TextView below v whose text is s. */
	static TextView findText(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), s);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
