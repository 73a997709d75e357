package com.calnotra.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.activity.LoggedInApp;
import com.calnotra.android.activity.MainActivity;
import com.calnotra.android.activity.ProblemContentActivity;
import com.calnotra.android.activity.ProblemFatherItemActivity;
import com.calnotra.android.activity.ProblemItemActivity;
import com.calnotra.android.activity.ProblemOvalActivity;
import com.calnotra.android.qysw10000038.R;
import com.netease.nim.demo.session.activity.P2PMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's online-service tab (OnlineServerFragment): its FAQ icons, the FAQ screens they open and its two
 * chat entries.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTabTest {

	/**
	 * The main activity. Every tab tap goes through click(host, ...), which reads intents started
	 * from this activity and consumes one per call, so consecutive icon taps each return their own
	 * screen.
	 */
	private Activity host;
	/**
	 * Root of the whole main window, not only the fragment, so lookups through it also find the
	 * chat entries and icons wherever they sit in the window.
	 */
	private View tab;

	/** Logs in, opens the main screen's online-service tab and takes the screens started so far off the list. */
	@Before
	public void openTab() {
		// External storage reports as mounted, so app code that checks for a card sees one during
		// login and tab setup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoggedInApp.startServer();
		MainActivity main = LoggedInApp.login();
		// Tapping the bottom-bar entry switches the tab; the idle that follows lets the switch and
		// any posted work finish before the tab's views are looked up.
		main.findViewById(R.id.activity_base_bottom_ll_onlineserver).performClick();
		LoggedInApp.idle();
		// The empty body pops every intent started during login and the tab switch. Without this
		// drain, the first click in a test would return one of those earlier screens instead of
		// the screen its own tap opened.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		host = main;
		// im_1 is found on the main activity once the tab is showing, and its root view is the
		// window root, so the tab's views can be found through it.
		tab = main.findViewById(R.id.im_1).getRootView();
	}

	@After
	public void stopServer() {
		LoggedInApp.stopServer();
	}

	/** Clicks a view of a screen and opens the activity it starts (null when it starts none). */
	private static Activity click(Activity from, View view) {
		// performClick runs the listener at once; the idle after it runs any messages the listener
		// posted, so an activity start that is delayed through the looper is also in the queue
		// before it is read.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only intents started by from are seen. A tap that starts nothing leaves the queue empty
		// and gives null, which the charge tests use to check that picking a place or a charge
		// opens nothing.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			// The class comes from the intent's component; asSubclass throws ClassCastException if
			// the named class is not an Activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() drives the activity through create, start and resume to visible, and passing
			// next gives the new screen the extras its caller put in the intent.
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			// Turns a missing class into a test failure with the cause attached, so the helper
			// needs no throws clause.
			throw new AssertionError(e);
		}
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.common_header_name)).getText().toString();
	}

	/** Texts of the numbered rows of a ProblemFatherItemActivity / ProblemItemActivity. */
	private static List<String> rows(Activity screen) {
		// Each child of the list layout is one row holding its own common_widget_item_text. Texts
		// come back in child order with their numbers, for example "1、客户资料变更".
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.activity_problem_item_layout);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			texts.add(((TextView) layout.getChildAt(i).findViewById(R.id.common_widget_item_text)).getText().toString());
		}
		return texts;
	}

	/** Labels of the visible round buttons of a ProblemOvalActivity. */
	private static List<String> ovals(Activity screen) {
		// The content layout holds lines and each line holds buttons. Buttons that are not VISIBLE
		// are skipped, so a line with more buttons than items yields only the real labels; for
		// example, four places give exactly four labels.
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.activity_problem_oval_content_layout);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			ViewGroup line = (ViewGroup) layout.getChildAt(i);
			for (int j = 0; j < line.getChildCount(); j++) {
				Button oval = (Button) line.getChildAt(j);
				if (oval.getVisibility() == View.VISIBLE) {
					texts.add(oval.getText().toString());
				}
			}
		}
		return texts;
	}

	private static String content(Activity screen) {
		// Body text as a plain string, so spans such as bold are dropped; the styled test reads
		// the TextView itself to keep them.
		return ((TextView) screen.findViewById(R.id.common_widget_text_content)).getText().toString();
	}

	// 1. Each FAQ icon opens its screen with the items of its asset file.
	@Test
	public void eachFaqIconOpensItsScreenWithTheItemsOfItsFile() {
		// The nearby-branches icon opens the round-button screen with its header title and four
		// places, in order.
		Activity screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_nearby_branch));
		assertEquals(ProblemOvalActivity.class, screen.getClass());
		assertEquals("周边网点", title(screen));
		assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "海淀区"), ovals(screen));

		// Three more icons open round-button screens; only their labels are checked here.
		screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_how_pay));
		assertEquals(Arrays.asList("银行转账", "柜面缴费", "网上缴费"), ovals(screen));
		screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_delegation_quota));
		assertEquals(Arrays.asList("委托缴费", "委托领款", "委托变更"), ovals(screen));
		screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_how_charge));
		assertEquals(Arrays.asList("北京", "上海", "广州"), ovals(screen));

		// These three icons open the category list, whose rows carry numbers.
		screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_presevation));
		assertEquals(ProblemFatherItemActivity.class, screen.getClass());
		assertEquals(Arrays.asList("1、客户资料变更", "2、保单贷款", "3、退保"), rows(screen));
		screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_claim));
		assertEquals(Arrays.asList("1、医疗理赔", "2、意外伤残", "3、重大疾病"), rows(screen));
		screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_interest_rate));
		assertEquals(Arrays.asList("1、万能险结算利率", "2、保单贷款利率"), rows(screen));

		// The reading-guide icon goes straight to the item list, with no category level between.
		screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_read_guide));
		assertEquals(ProblemItemActivity.class, screen.getClass());
		assertEquals("阅读指南", title(screen));
		assertEquals(Arrays.asList("1、如何找到想读的书", "2、如何在线阅读和下载", "3、如何添加书签和笔记"), rows(screen));
	}

	// 2. Drilling down from a category to an item shows its content, with its styled text and its picture.
	@Test
	public void readGuideItemShowsStyledTextAndPicture() {
		Activity list = click(host, tab.findViewById(R.id.fragment_online_server_icon_read_guide));
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.activity_problem_item_layout);
		// Child 1 is the second row, "2、如何在线阅读和下载"; the content screen's title is the same text
		// without the "2、" prefix.
		Activity screen = click(list, rows.getChildAt(1));

		assertEquals(ProblemContentActivity.class, screen.getClass());
		assertEquals("如何在线阅读和下载", title(screen));
		CharSequence text = ((TextView) screen.findViewById(R.id.common_widget_text_content)).getText();
		assertEquals("在图书详情页点击阅读即可在线阅读，图书同时加入书架。\n点击下载可把整本书保存到手机，没有网络时也能阅读。", text.toString());
		// Exactly two StyleSpans cover the text; the first one returned must be bold and span
		// exactly "阅读".
		StyleSpan[] spans = ((Spanned) text).getSpans(0, text.length(), StyleSpan.class);
		assertEquals(2, spans.length);
		assertEquals(Typeface.BOLD, spans[0].getStyle());
		assertEquals("阅读", text.subSequence(((Spanned) text).getSpanStart(spans[0]), ((Spanned) text).getSpanEnd(spans[0])).toString());
		// The picture is shown because the item names an image; its drawable is checked to be the
		// solid-colour placeholder.
		ImageView picture = (ImageView) screen.findViewById(R.id.common_widget_img_content);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// the placeholder named by the item's <img> (problem_read_guide_read: one solid colour)
		assertEquals(0xFFA5D6A7, ((GradientDrawable) picture.getDrawable()).getColor().getDefaultColor());
	}

	// A category of a numbered list passes its rows on as a list; their content has no picture.
	@Test
	public void categoryRowOpensItsItemsAndTheirContent() {
		Activity categories = click(host, tab.findViewById(R.id.fragment_online_server_icon_claim));
		// Row 0 of the claim categories opens an item list titled with the category name, without
		// its number.
		Activity items = click(categories, ((ViewGroup) categories.findViewById(R.id.activity_problem_item_layout)).getChildAt(0));
		assertEquals(ProblemItemActivity.class, items.getClass());
		assertEquals("医疗理赔", title(items));
		assertEquals(Arrays.asList("1、门诊医疗", "2、住院医疗"), rows(items));

		// Row 1 is "2、住院医疗". Its content has no image, so the picture view is GONE rather than
		// left empty.
		Activity screen = click(items, ((ViewGroup) items.findViewById(R.id.activity_problem_item_layout)).getChildAt(1));
		assertEquals("住院医疗", title(screen));
		assertEquals("所需单证：\n理赔申请书、出院小结、费用清单及发票原件。", content(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.common_widget_img_content).getVisibility());
	}

	// A round button opens its place's rows; the content title is the place plus the row, cut at the full-width bracket.
	@Test
	public void ovalOpensItsRowsAndContentTitleIsCutAtTheBracket() {
		Activity places = click(host, tab.findViewById(R.id.fragment_online_server_icon_nearby_branch));
		// The round buttons carry ids 0, 1, 2… in the order ovals lists them, so id 0 is the first
		// place, "东城区".
		Activity branches = click(places, places.findViewById(0));
		assertEquals(ProblemItemActivity.class, branches.getClass());
		assertEquals("周边网点", title(branches));
		assertEquals(Arrays.asList("1、东直门营业厅（东直门大街1号）", "2、崇文门营业厅（崇文门外大街2号）"), rows(branches));

		Activity screen = click(branches, ((ViewGroup) branches.findViewById(R.id.activity_problem_item_layout)).getChildAt(1));
		// Place plus row text, cut before the full-width "（" and stripped of its number: "东城区" +
		// "崇文门营业厅" gives "东城区崇文门营业厅".
		assertEquals("东城区崇文门营业厅", title(screen));
		assertEquals("地址：崇文门外大街2号二层\n营业时间：周一至周六 9:00-17:00", content(screen));
	}

	// 3. The charges screen: a place, one of the two charges, commit -> the matching content.
	@Test
	public void chargePlaceAndChargeThenCommitShowsTheMatchingContent() {
		Activity screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_how_charge));
		assertEquals("如何收费", title(screen));
		// Id 1 is the second place, "上海". Picking it opens nothing, and neither does picking a
		// charge; only commit opens the content that matches both picks.
		assertNull(click(screen, screen.findViewById(1)));
		assertNull(click(screen, screen.findViewById(R.id.activity_problem_oval_select_button_charge_2)));
		Activity content = click(screen, screen.findViewById(R.id.activity_problem_oval_select_button_commit));

		assertEquals(ProblemContentActivity.class, content.getClass());
		assertEquals("上海续期保费", title(content));
		assertEquals("上海地区续期保费可选择自动扣划，也可在宽限期内到柜面缴纳。", content(content));
	}

	// Committing before both a place and a charge are picked opens nothing.
	@Test
	public void chargeCommitBeforeBothArePickedOpensNothing() {
		Activity screen = click(host, tab.findViewById(R.id.fragment_online_server_icon_how_charge));
		View commit = screen.findViewById(R.id.activity_problem_oval_select_button_commit);
		// Commit with nothing picked opens nothing, and commit with only place id 2 picked opens
		// nothing either.
		assertNull(click(screen, commit));
		click(screen, screen.findViewById(2));
		assertNull(click(screen, commit));

		// A new charges screen starts with no place picked, so this checks commit with only a
		// charge picked.
		Activity other = click(host, tab.findViewById(R.id.fragment_online_server_icon_how_charge));
		click(other, other.findViewById(R.id.activity_problem_oval_select_button_charge_1));
		assertNull(click(other, other.findViewById(R.id.activity_problem_oval_select_button_commit)));
	}

	// 4. The two chat entries open the chat screen for their account and title.
	@Test
	public void chatEntriesOpenTheChatForTheirAccount() {
		// im_1 opens the chat with a fixed title, and its account comes from the
		// online_server_account string resource.
		Activity chat = click(host, tab.findViewById(R.id.im_1));
		assertEquals(P2PMessageActivity.class, chat.getClass());
		assertEquals("在线95519", ((TextView) chat.findViewById(R.id.nim_p2p_title)).getText().toString());
		assertEquals(host.getString(R.string.online_server_account), ((TextView) chat.findViewById(R.id.nim_p2p_account)).getText().toString());

		// im_2 opens the same chat activity, with a different title and the health_manager_account
		// resource.
		chat = click(host, tab.findViewById(R.id.im_2));
		assertEquals("健康管理师", ((TextView) chat.findViewById(R.id.nim_p2p_title)).getText().toString());
		assertEquals(host.getString(R.string.health_manager_account), ((TextView) chat.findViewById(R.id.nim_p2p_account)).getText().toString());
	}
}
