/*
 * Builds a seed for the local test server by reading stubs/server/seed.json, adds the rows that
 * the home-tab service tests need, and starts the server on a temporary copy. The additions are
 * one 45-image set, a 13-content lecture module placed ahead of the seeded modules, a web-page
 * banner and one comment; the seeded reports can also be emptied. The remaining helpers follow the
 * screens the tests open. click and clickIntent tap a view by id, next checks the class a started
 * intent targets and builds that activity, and find searches a view tree by class.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the home tab's services: the stand-in started from its seed plus rows written by the test into a
 * temporary seed file (an image set of 45 images, a second module of 13 contents, a web-page banner).
 */
final class ServicesApp {

	/**
	 * The image set's id is shared with the type "5" module content below, which points at this
	 * set through imageCollectionId.
	 */
	static final int ATLAS_ID = 9;
	static final int ATLAS_SIZE = 45;
	static final String MODULE_NAME = "健康讲堂";
	static final int MODULE_CONTENTS = 13;
	static final String BANNER_URL = "http://203.0.113.10/qyyd/app/10000038/wap/news.html";

	private ServicesApp() {
	}

	/** Starts the stand-in with the extra rows; without the seeded account's examination reports when asked. */
	static void startServer(boolean withReports) throws Exception {
		JsonObject seed = JsonParser.parseString(
				new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		JsonObject set = new JsonObject();
		set.addProperty("atlasId", ATLAS_ID);
		set.addProperty("title", "测试图集");
		JsonArray images = new JsonArray();
		// Images are numbered from 1, so their names run "图 1" to "图 45".
		for (int i = 1; i <= ATLAS_SIZE; i++) {
			JsonObject im = new JsonObject();
			im.addProperty("imageName", "图 " + i);
			im.addProperty("longDesc", "第" + i + "张");
			images.add(im);
		}
		set.add("images", images);
		seed.getAsJsonArray("imageSets").add(set);

		JsonObject module = new JsonObject();
		module.addProperty("moduleId", 2);
		module.addProperty("moduleName", MODULE_NAME);
		module.addProperty("moduleType", "1");
		module.addProperty("moduleBackgroundColor", "#1565C0");
		module.addProperty("moduleTypeValue", "1");
		module.addProperty("writeSource", "1");
		module.addProperty("publishTime", 1766000000000L);
		JsonArray contents = new JsonArray();
		// One image-set content plus 12 lecture contents (i from 1 to 12) make MODULE_CONTENTS,
		// which is 13.
		contents.add(content(299, "5", 1766000000000L, "imageCollectionId", ATLAS_ID, "测试图集"));
		for (int i = 1; i < MODULE_CONTENTS; i++) {
			// Each lecture is 1000 ms older than the one before, so their order by publish time is
			// fixed; ids run 201 to 212 and detail ids 601 to 612.
			contents.add(content(200 + i, "1", 1766000000000L - i * 1000L, "modelContentDetailId", 600 + i, "讲堂 " + i));
		}
		module.add("contents", contents);
		// The new module is added first and the seeded modules after it, so it leads the module
		// list.
		JsonArray modules = new JsonArray();
		modules.add(module);
		modules.addAll(seed.getAsJsonArray("modules"));
		seed.add("modules", modules);

		JsonObject banner = new JsonObject();
		banner.addProperty("bannerId", 9);
		banner.addProperty("bannerName", "健康讲座");
		banner.addProperty("type", 4);
		banner.addProperty("content", BANNER_URL);
		seed.getAsJsonArray("zoneBanners").add(banner);
		JsonObject comment = new JsonObject();
		comment.addProperty("account", "13900000000");
		comment.addProperty("targetType", "2");
		// The comment targets detail id 601, the first lecture's modelContentDetailId (600 + 1).
		comment.addProperty("targetValue", "601");
		comment.addProperty("content", "写得很好");
		comment.addProperty("createTime", 1766000100000L);
		seed.getAsJsonArray("comments").add(comment);
		if (!withReports) {
			// Putting in a new empty array empties the reports while keeping the key.
			seed.add("reports", new JsonArray());
		}

		// The temporary file is deleted when the JVM exits.
		File f = File.createTempFile("seed-services", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		// The seed path is handed over through a system property, which finally clears even if the
		// start throws, so the property never outlives this call.
		System.setProperty("standin.seed", f.getAbsolutePath());
		try {
			LoggedInApp.startServer();
		} finally {
			System.clearProperty("standin.seed");
		}
	}

	/**
	 * Wraps one content: the id key and its value sit inside data next to the title, short
	 * description and source, while the content id, type and publish time sit on the outer object.
	 */
	private static JsonObject content(int id, String type, long time, String key, int value, String title) {
		JsonObject data = new JsonObject();
		data.addProperty(key, value);
		data.addProperty("title", title);
		data.addProperty("shortDesc", title + "的简介。");
		data.addProperty("fromSource", "健康中心");
		data.addProperty("layoutType", 1);
		JsonObject c = new JsonObject();
		c.addProperty("moduleContentId", id);
		c.addProperty("type", type);
		c.addProperty("publishTime", time);
		c.add("data", data);
		return c;
	}

	/** The screen the given one started, created as the system would; its controller for pause and resume. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
		Intent next = LoggedInApp.nextStarted(from);
		// Failing with the starting screen's name makes a missing navigation easy to spot.
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		if (!expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName());
		}
		// setup drives the activity through create, start and resume; the controller is returned
		// so that tests can pause and resume it.
		return Robolectric.buildActivity(expected, next).setup();
	}

	/** Clicks the view with that id and opens the screen it starts. */
	static <T extends Activity> T click(Activity on, int id, Class<T> expected) {
		on.findViewById(id).performClick();
		return next(on, expected).get();
	}

	/** Clicks the view with that id and returns the intent it started. */
	static Intent clickIntent(Activity on, int id) {
		on.findViewById(id).performClick();
		// Reads the next intent started from this activity's shadow and removes it from the queue.
		Intent next = shadowOf(on).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no screen started");
		}
		return next;
	}

	/** The first view of that class below v. */
	static <V extends View> V find(View v, Class<V> c) {
		// Searches depth-first in pre-order: v itself is checked before its children, the first
		// match in child order wins, and null means nothing matched.
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
