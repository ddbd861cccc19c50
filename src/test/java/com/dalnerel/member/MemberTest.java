/*
 * Drives the member centre (Navigation) opened from the game. Each test signs in a new account
 * with signIn, opens the centre through RecallJava.OnOpenForum or YayaWan.member, and then works
 * on whatever page the centre's flipper currently shows. Grid items switch to bind phone, change
 * password or switch account, and buttons exit1 to exit3 show guides, recommended games and the
 * about page. Failure paths use withNoServer or a single forced reply from server.answerOnce.
 * toast waits for toasts in order, while checks reads the latest toast right after each click.
 */
package com.dalnerel.member;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.RecallJava;
import com.dalnerel.Lgoin;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;
import com.example.dalnerel.R;
import com.zalrero.YYwan.AppRun;
import com.zalrero.YYwan.CrazyHordeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberTest extends AppRun {

	/** The game's member-centre call opens the centre; its home view loads the user's info. */
	private Navigation open(CrazyHordeActivity game) throws Exception {
		RecallJava.OnOpenForum();
		Navigation centre = Robolectric.buildActivity(Navigation.class, nextStarted(game)).setup().get();
		// The centre loads the user's info when it is created. Waiting for the success toast makes
		// sure the home page is filled before a test reads it.
		toast("获取个人信息成功.");
		return centre;
	}

	/**
	 * Navigation swaps pages inside a flipper, so the current view is the page shown by the last
	 * action.
	 */
	private static View current(Navigation centre) {
		return centre.getFlipper().getCurrentView();
	}

	private static void item(Navigation centre, int position) {
		GridView grid = (GridView) current(centre).findViewById(R.id.gridview);
		// The grid listener gets the position with a null view, and the position also serves as
		// the id. Per these tests, 0 is bind phone, 1 is change password and 2 is switch account.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void centreShowsTheAccountAndBackReportsToTheGame() throws Exception {
		CrazyHordeActivity game = signIn("member01", "secret01", "");
		final List<String> calls = new ArrayList<String>();
		// With YayaWan.member the game passes a callback. Back on the centre reports onSuccess
		// with the signed-in user.
		YayaWan.member(game, new YayaWanCallback() {
			public void onSuccess(User user, int code) {
				calls.add("success " + user.getUserName());
			}

			public void onError(int code) {
			}

			public void onCancel() {
			}
		});
		Navigation centre = Robolectric.buildActivity(Navigation.class, nextStarted(game)).setup().get();
		toast("获取个人信息成功.");
		assertEquals("member01", ((TextView) current(centre).findViewById(R.id.uservalue)).getText().toString());
		// The time value starts with a four-digit year and a dash, so it is a formatted date.
		assertTrue(((TextView) current(centre).findViewById(R.id.timevalue)).getText().toString().matches("\\d{4}-.*"));
		assertEquals(4, ((android.widget.LinearLayout) centre.findViewById(R.id.bottom)).getChildCount());
		centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Exactly one success call reaches the game.
		assertEquals("[success member01]", calls.toString());
		assertTrue(centre.isFinishing());
	}

	@Test
	public void centreReportsARefusedUserInfoAndNoServer() throws Exception {
		CrazyHordeActivity game = signIn("member09", "secret09", "");
		// A userinfo reply with success "1" shows the wrong-account toast.
		server.answerOnce("passport.portal.example/api/userinfo", "{\"success\":\"1\"}");
		RecallJava.OnOpenForum();
		Robolectric.buildActivity(Navigation.class, nextStarted(game)).setup();
		toast("账号或密码错误");
		withNoServer(() -> {
			RecallJava.OnOpenForum();
			Robolectric.buildActivity(Navigation.class, nextStarted(game)).setup();
			toast("连接错误");
		});
	}

	@Test
	public void steppingBackIntoFebruaryCountsLeapDays() {
		// getStartTime steps back the given number of days. One day before 2024-3-1 is 2024-2-29
		// because 2024 is a leap year, and one day before 2023-3-1 is 2023-2-28. Months and days
		// are not zero-padded.
		assertEquals("2024-2-29", DateUtils.getStartTime("2024-3-1", 1));
		assertEquals("2023-2-28", DateUtils.getStartTime("2023-3-1", 1));
	}

	@Test
	public void bindPhoneBySmsCode() throws Exception {
		Navigation centre = open(signIn("member02", "secret02", ""));
		item(centre, 0);
		View bind = current(centre);
		assertTrue(bind instanceof bindphone);
		checks(bind, R.id.phonumbind, R.id.getidenum, "", "手机号不能为空", "1380000", "手机号不能小于11位",
				"138000000021380000002", "手机号不能大于20位");
		type(bind, R.id.phonumbind, "13800000002");
		bind.findViewById(R.id.getidenum).performClick();
		toast("获取验证码成功.");
		// The code field has only the empty and over-20 checks.
		checks(bind, R.id.idenumbind, R.id.nowbind, "", "验证码不能为空", "123456789012345678901", "验证码不能大于20位");
		type(bind, R.id.idenumbind, server.smsCode("13800000002"));
		bind.findViewById(R.id.nowbind).performClick();
		toast("绑定手机成功.");
		// After binding, the centre reloads the user's info, so its success toast follows the bind
		// toast.
		toast("获取个人信息成功.");
		assertEquals("13800000002", server.phone("member02"));
		// Once a phone is bound, the bind item only shows a toast asking the user to contact
		// support to unbind.
		item(centre, 0);
		assertEquals("请联系客服解除手机绑定", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordChecksAndTheNewPasswordLogsIn() throws Exception {
		CrazyHordeActivity game = signIn("member03", "secret03", "");
		Navigation centre = open(game);
		item(centre, 1);
		View change = current(centre);
		type(change, R.id.newpwd, "newpass3");
		// The new and repeated passwords are filled first, so the checks below fail only on the
		// old password.
		type(change, R.id.renewpwd, "newpass3");
		checks(change, R.id.oldpwd, R.id.nowbind, "", "密码不能为空", "abc", "密码不能小于六位",
				"wrongpass", "旧密码不正确");
		type(change, R.id.oldpwd, "secret03");
		// A new password under six characters is refused. One equal to the old password is refused
		// too, and so is one that differs from the repeated field, with the same message.
		checks(change, R.id.newpwd, R.id.nowbind, "abc", "新密码不能小于六位", "secret03", "新密码不正确",
				"otherpass", "新密码不正确");
		type(change, R.id.newpwd, "newpass3");
		// With no server the request fails with the wrong-password toast, and its progress dialog
		// must not stay showing.
		withNoServer(() -> {
			change.findViewById(R.id.nowbind).performClick();
			toast("账号或密码错误");
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		change.findViewById(R.id.nowbind).performClick();
		toast("恭喜您,修改密码成功.");
		assertEquals("newpass3", server.password("member03"));

		// The saved account now holds the new password, and logging in with it succeeds.
		Lgoin login = Robolectric.buildActivity(Lgoin.class).setup().get();
		assertEquals("newpass3", ((TextView) login.findViewById(R.id.password)).getText().toString());
		login.findViewById(R.id.logining).performClick();
		toast("登录成功.");
	}

	@Test
	public void switchAccountOpensTheLogin() throws Exception {
		CrazyHordeActivity game = signIn("member04", "secret04", "");
		Navigation centre = open(game);
		item(centre, 2);
		// Switch account closes the centre and makes the game start Lgoin.
		assertTrue(centre.isFinishing());
		assertEquals(Lgoin.class.getName(), nextStarted(game).getComponent().getClassName());
	}

	@Test
	public void guidesListArticlesAndShowThem() throws Exception {
		Navigation centre = open(signIn("member05", "secret05", ""));
		centre.findViewById(R.id.exit1).performClick();
		View guides = current(centre);
		// Each row pairs a tab button with the list that its page shows.
		int[][] entries = { { R.id.txtGameInfo, R.id.lwraider }, { R.id.txtInfoAc, R.id.lwactivityinfo },
				{ R.id.txtGameExp, R.id.lwexperinfo }, { R.id.txtGameOth, R.id.lwotherlist } };
		String[] first = { "新手入门", "开服活动", "玩家心得", "资源下载" };
		for (int i = 0; i < entries.length; i++) {
			// The lambda cannot capture i because i changes, so the id is copied to a final local.
			final int entry = entries[i][0];
			withNoServer(() -> {
				guides.findViewById(entry).performClick();
				toast("连接错误");
			});
			guides.findViewById(entries[i][0]).performClick();
			// On success the list appears, so the lambdas below use the list of this tab.
			toast("显示");
			ListView list = (ListView) current(centre).findViewById(entries[i][1]);
			withNoServer(() -> {
				list.performItemClick(null, 0, 0);
				toast("连接错误");
			});
			// A single article reply with success "0" shows the wrong-account toast and opens no
			// article.
			server.answerOnce("www.portal.example/api/article", "{\"success\":\"0\"}");
			list.performItemClick(null, 0, 0);
			toast("账号或密码错误");
			// The title is read from the view the adapter builds for row 0. The comparison falls
			// back to an empty string when that view has no TextView ItemText.
			assertEquals(first[i], list.getAdapter().getView(0, null, list).findViewById(R.id.ItemText) instanceof TextView
					? ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ItemText)).getText().toString() : "");
			list.performItemClick(null, 0, 0);
			// The article loads on another thread, so the test waits until the content view
			// exists.
			Device.idleUntil(() -> current(centre).findViewById(R.id.contentInfo) != null);
			assertTrue(((TextView) current(centre).findViewById(R.id.contentInfo)).getText().toString().startsWith(first[i]));
			// The flipper is reset to the guides page so that the next tab button can be found.
			centre.getFlipper().removeAllViews();
			centre.getFlipper().addView(guides);
		}
	}

	@Test
	public void recommendedGamesShowIconsAndDownload() throws Exception {
		Navigation centre = open(signIn("member06", "secret06", ""));
		withNoServer(() -> {
			centre.findViewById(R.id.exit2).performClick();
			toast("连接错误");
		});
		centre.findViewById(R.id.exit2).performClick();
		toast("精品推荐");
		GridView grid = (GridView) current(centre).findViewById(R.id.lwrecomprodu);
		// The games load on another thread, and two are expected.
		Device.idleUntil(() -> grid.getChildCount() == 2);
		View row = grid.getChildAt(0);
		assertEquals("示例游戏一", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		// The size is shown in megabytes with two decimals.
		assertEquals("2.00M", ((TextView) row.findViewById(R.id.txtSizeCon)).getText().toString());
		// A positive width means the row was laid out.
		assertTrue(row.findViewById(R.id.txtSizeCon).getWidth() > 0);
		ImageView icon = (ImageView) row.findViewById(R.id.ivimage);
		// The icon downloads on another thread. The wait ends only when a bitmap 32 pixels wide is
		// set.
		Device.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32);

		row.findViewById(R.id.download).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Other services may have been started earlier, so the loop skips intents until it finds
		// the one for DownloadService.
		while (!DownloadService.class.getName().equals(download.getComponent().getClassName())) {
			download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertEquals("示例游戏一", download.getStringExtra("name"));
		assertEquals("http://c.uzzf.com//ddl/anzhuozhinenguanjia.apk", download.getStringExtra("url"));
		// The service is not run automatically here, so it is created and started by hand with the
		// recorded intent.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		// The download is written to external storage under the game's name.
		File file = new File(Environment.getExternalStorageDirectory(), "示例游戏一.apk");
		Device.idleUntil(() -> file.length() > 0);
		NotificationManager nm = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts a notification while it downloads.
		Device.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void aboutPageBackReportsToTheGame() throws Exception {
		Navigation centre = open(signIn("member07", "secret07", ""));
		centre.findViewById(R.id.exit3).performClick();
		View about = current(centre);
		assertTrue(about instanceof HitchPersonView);
		// Back on the about page closes the centre.
		about.findViewById(R.id.back).performClick();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void centreWithNobodySignedInOpensNothing() throws Exception {
		CrazyHordeActivity game = signIn("member08", "secret08", "");
		// Clearing Util.user makes the centre call show its login-choice toast and start no
		// activity.
		Util.user = null;
		RecallJava.OnOpenForum();
		Device.idleUntil(() -> " 登陆选择...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
