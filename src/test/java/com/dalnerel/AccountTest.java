/*
 * Exercises the account screens of the game under Robolectric. Each test boots the game to Lgoin
 * with startToLogin, adds accounts to the PortalServer, then types into fields, clicks buttons and
 * waits for the expected toast. Toast waits are ordered, so each toast(...) only matches a toast
 * shown after the previous match in the same test. Static state carries between steps: Util.user
 * holds the signed-in account, ShadowRelayNative records what reached the engine, and SharePrefer
 * keeps the last account so a new Lgoin starts prefilled. withNoServer points the proxies at a
 * closed port to drive the network-failure branches.
 */
package com.dalnerel;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.RecallJava;
import com.example.dalnerel.R;
import com.zalrero.YYwan.AppRun;
import com.zalrero.YYwan.CrazyHordeActivity;
import com.zalrero.YYwan.PlatformAdapter;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import start.Device;
import stubs.ShadowRelayNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppRun {

	@Test
	public void loginSignsInSavesTheAccountAndHandsItToTheEngine() throws Exception {
		// startToLogin has already consumed the splash and Lgoin intents from this game activity,
		// so later nextStarted calls see only newer starts.
		CrazyHordeActivity game = startToLogin();
		server.addAccount("player01", "secret01", "");
		Lgoin login = login("player01", "secret01");
		toast("登录成功.");
		// A successful login must close the login activity.
		assertTrue(login.isFinishing());
		// The server log shows the request went to the login endpoint as a POST over HTTPS.
		assertTrue(server.log.toString().contains("POST https://passport.portal.example/api/login"));
		assertEquals("player01", Util.user.getUserName());
		// The empty task is queued on the GL thread only so that work queued there before it has
		// run before the engine asserts below.
		Device.onGlThread(game, () -> { });
		// The login info is pipe-separated: uid, a word token, the user name, any text, then 8.
		// For uid 42 the string "42|ab1|player01|x|8" matches. The first argument prints the
		// actual string if the match fails.
		assertTrue(ShadowRelayNative.loginInfo, ShadowRelayNative.loginInfo.matches(Util.user.getUid() + "\\|\\w+\\|player01\\|.*\\|8"));
		// The engine must receive the login info on the GL thread, not on the UI thread.
		assertTrue(ShadowRelayNative.calls.toString().contains("SetPlatformLoginInfo on GLThread"));

		// A second Lgoin reads the account saved by the login above: the spinner selects the name
		// and the password field is filled in.
		Lgoin again = Robolectric.buildActivity(Lgoin.class).setup().get();
		assertEquals("player01", ((Spinner) again.findViewById(R.id.loginspinner)).getSelectedItem());
		assertEquals("secret01", ((EditText) again.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void loginRefusesBadInputWrongPasswordAndNoServer() throws Exception {
		startToLogin();
		Lgoin login = Robolectric.buildActivity(Lgoin.class).setup().get();
		// The password is valid before the username checks, so each refusal comes from the
		// username rule alone.
		type(login, R.id.password, "secret01");
		// checks types each value, clicks login and compares the latest toast. Empty, 3 characters
		// (under six) and 21 characters (over 20) each get their own message, so the accepted
		// length is 6 to 20.
		checks(login, R.id.username, R.id.logining, "", "用户名不能为空", "abc", "用户名不能小于六位",
				"abcdefghijklmnopqrstu", "用户名不能大于20位");
		type(login, R.id.username, "player02");
		checks(login, R.id.password, R.id.logining, "", "密码不能为空", "abc", "密码不能小于六位",
				"abcdefghijklmnopqrstu", "密码不能大于20位");

		server.addAccount("player02", "secret02", "");
		login("player02", "secret02");
		toast("登录成功.");
		// A wrong password keeps the screen open and leaves the saved name at the last successful
		// login.
		login = login("player02", "wrongpass");
		toast("账号或密码错误");
		assertFalse(login.isFinishing());
		assertEquals("player02", new SharePrefer(login).readusername());
		// An unknown name gets the same message as a wrong password, and the saved name still does
		// not change.
		login("nobody02", "wrongpass");
		toast("账号或密码错误");
		assertEquals("player02", new SharePrefer(login).readusername());

		// With no server reachable, the same valid login shows the network-fault toast instead.
		withNoServer(() -> {
			login("player02", "secret02");
			toast("网络故障错误");
		});
	}

	@Test
	public void cancelledLoginShowsHintBoxWhoseCancelOpensLoginAgain() throws Exception {
		CrazyHordeActivity game = startToLogin();
		Lgoin login = Robolectric.buildActivity(Lgoin.class).setup().get();
		// Back on Lgoin cancels the login: the activity finishes and a hint dialog is left
		// showing.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(hint.isShowing());
		// The hint's negative button makes the game activity start Lgoin again.
		hint.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(Lgoin.class.getName(), nextStarted(game).getComponent().getClassName());
	}

	@Test
	public void gameServerLoginKeepsThePlayerAndRelogOpensLogin() throws Exception {
		CrazyHordeActivity game = startToLogin();
		// The engine reports a successful game-server login. The main looper is idled so that any
		// posted reaction runs before the checks that no screen opened and the flag is set.
		RecallJava.NotifyLoginGameServerOK(7);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(PlatformAdapter.bSucLogin);
		// A logout from the engine sends the player back to the login screen.
		RecallJava.OnLogOut();
		assertEquals(Lgoin.class.getName(), nextStarted(game).getComponent().getClassName());
	}

	@Test
	public void quickRegisterSignsInAfterTheAgreement() throws Exception {
		CrazyHordeActivity game = startToLogin();
		Lgoin login = Robolectric.buildActivity(Lgoin.class).setup().get();
		click(login, R.id.register);
		// Register is built with the intent Lgoin actually sent, so it gets the same extras.
		Register register = Robolectric.buildActivity(Register.class, nextStarted(login)).setup().get();
		String name = ((TextView) register.findViewById(R.id.username)).getText().toString();
		EditText password = (EditText) register.findViewById(R.id.userpassword);
		// Register proposes a generated name, "yaya" plus 8 word characters, and prefills the
		// password from ConfigData.SEED.
		assertTrue(name.matches("yaya\\w{8}"));
		assertEquals(ConfigData.SEED, password.getText().toString());
		click(register, R.id.dispasswd);
		// After the dispasswd click the password field uses HideReturnsTransformationMethod, so
		// the text is shown in plain form.
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

		// Without the agreement ticked, registering is refused.
		click(register, R.id.regnow);
		assertEquals("请遵守丫丫玩协议", ShadowToast.getTextOfLatestToast());
		click(register, R.id.yyprotocol);
		// Once yyprotocol is ticked, one click registers the account and signs it in.
		click(register, R.id.regnow);
		toast("注册成功");
		assertTrue(register.isFinishing());
		assertEquals(name, Util.user.getUserName());
		Device.onGlThread(game, () -> { });
		assertTrue(ShadowRelayNative.loginInfo.contains("|" + name + "|"));
		// The server stores exactly the password shown on the screen.
		assertEquals(password.getText().toString(), server.password(name));
	}

	@Test
	public void registerChecksInputAndShowsTheServersRefusal() throws Exception {
		startToLogin();
		Register register = Robolectric.buildActivity(Register.class, new Intent()).setup().get();
		// The agreement is ticked first so that the clicks below reach the length checks.
		click(register, R.id.yyprotocol);
		type(register, R.id.userpassword, "secret03");
		checks(register, R.id.username, R.id.regnow, "", "用户名不能为空", "abc", "用户名不能小于六位",
				"abcdefghijklmnopqrstu", "用户名不能大于20位");
		type(register, R.id.username, "player03");
		checks(register, R.id.userpassword, R.id.regnow, "", "密码不能为空", "abc", "密码不能小于六位",
				"abcdefghijklmnopqrstu", "密码不能大于20位");
		// The name is taken on the server with another password, so registration is refused and
		// the screen stays open.
		server.addAccount("player03", "other003", "");
		type(register, R.id.userpassword, "secret03");
		click(register, R.id.regnow);
		toast("用户名已存在");
		assertFalse(register.isFinishing());

		type(register, R.id.username, "player13");
		// answerOnce replaces only the next register reply. Its body text comes back as the toast,
		// so the refusal message is the server's.
		server.answerOnce("passport.portal.example/api/register", "{\"success\":\"0\",\"body\":\"注册失败\"}");
		click(register, R.id.regnow);
		toast("注册失败");
		assertFalse(register.isFinishing());
	}

	@Test
	public void requestsWithoutATypeAndJsonOfAnyMapListAndText() throws Exception {
		// LinkedHashMap sends the parameters in the order they were put.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("total", "10");
		params.put("page", "1");
		// HttpPost with a null third argument still reaches the server and returns the reply body
		// as text.
		assertTrue(HttpUtils.HttpPost(ConfigData.recomintro_game_URL, params, null).contains("\"success\":\"0\""));

		// TreeMap orders the keys, so the JSON text can be compared exactly.
		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("say \"hi\"", Arrays.asList("a", true));
		String json = JsonUtils.toJsonObj(map);
		// List elements are written as strings, so true becomes "true". The quotes in the key are
		// escaped with backslashes.
		assertEquals("{\"say \\\"hi\\\"\":[\"a\",\"true\"]}", json);
		// org.json parses the output back, which shows that the escaping gives valid JSON.
		assertEquals("a", new JSONObject(json).getJSONArray("say \"hi\"").getString(0));
	}

	@Test
	public void agreementLinkOpensTheAgreementPage() throws Exception {
		startToLogin();
		Register register = Robolectric.buildActivity(Register.class, new Intent()).setup().get();
		// The yypro link starts bbsphone, whose WebView loads the agreement page.
		click(register, R.id.yypro);
		bbsphone page = Robolectric.buildActivity(bbsphone.class, nextStarted(register)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://www.portal.example/protocol.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void passwordRecoveryBySmsCodeShowsThePassword() throws Exception {
		startToLogin();
		// This account is bound to a phone number, which recovery requires.
		server.addAccount("player04", "secret04", "13800000004");
		Lgoin login = Robolectric.buildActivity(Lgoin.class).setup().get();
		click(login, R.id.tip);
		PasswdFind find = Robolectric.buildActivity(PasswdFind.class, nextStarted(login)).setup().get();
		type(find, R.id.userbind, "player04");
		// A number that differs from the bound one is refused as not bound.
		type(find, R.id.phonumbind, "13900000000");
		click(find, R.id.getidenum);
		toast("手机号码未绑定, 请绑定手机.");
		type(find, R.id.phonumbind, "13800000004");
		click(find, R.id.getidenum);
		toast("获取验证码成功.");
		// This picks a code that always differs from the one sent: 111111 when the real code is
		// 000000, otherwise 000000.
		type(find, R.id.idenumbind, "000000".equals(server.smsCode("13800000004")) ? "111111" : "000000");
		click(find, R.id.nowbind);
		toast("验证码输入错误.");
		// server.smsCode gives the code the server sent to this number.
		type(find, R.id.idenumbind, server.smsCode("13800000004"));
		click(find, R.id.nowbind);
		toast("找回密码成功.");
		SuccessFindpwd done = Robolectric.buildActivity(SuccessFindpwd.class, nextStarted(find)).setup().get();
		// The success screen shows the account's current password.
		assertTrue(((TextView) done.findViewById(R.id.textnewpwd)).getText().toString().contains("secret04"));
	}

	@Test
	public void passwordRecoveryChecksInput() throws Exception {
		startToLogin();
		PasswdFind find = Robolectric.buildActivity(PasswdFind.class).setup().get();
		// The phone number is valid first, so the username checks fail only on the username.
		type(find, R.id.phonumbind, "13800000005");
		checks(find, R.id.userbind, R.id.getidenum, "", "用户名不能为空", "abc", "用户名不能小于六位",
				"abcdefghijklmnopqrstu", "用户名不能大于20位");
		type(find, R.id.userbind, "player05");
		// Phone numbers must be 11 to 20 characters: 7 and 21 digits are refused.
		checks(find, R.id.phonumbind, R.id.getidenum, "", "手机号不能为空", "1380000", "手机号不能小于11位",
				"138000000051380000005", "手机号不能大于20位");
		// The code field is checked only for empty and over 20 characters, and has no lower bound.
		checks(find, R.id.idenumbind, R.id.nowbind, "", "验证码不能为空", "123456789012345678901", "验证码不能大于20位");
	}
}
