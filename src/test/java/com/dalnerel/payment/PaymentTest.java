/*
 * Drives the payment flow from the game's purchase call through the card and record screens.
 * PayContent hosts each channel as a child activity in a LocalActivityManager, read by page id
 * from its private field manager. Tabs and pager pages set ConfigData.mentid, the channel id that
 * card screens and orders use. Server order statuses read channel:amount:status, where "11:1200:1"
 * is a refused card and "11:1200:2" an accepted one. The static server refuses cards by default,
 * and acceptPayments(true) switches that on for the rest of a test.
 */
package com.dalnerel.payment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.RecallJava;
import com.dalnerel.ConfigData;
import com.dalnerel.Order;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanPaymentCallback;
import com.example.dalnerel.R;
import com.zalrero.YYwan.AppRun;
import com.zalrero.YYwan.CrazyHordeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppRun {

	/**
	 * Each callback event is appended as text, so a test compares the whole sequence at once.
	 */
	final List<String> calls = new ArrayList<String>();
	final YayaWanPaymentCallback callback = new YayaWanPaymentCallback() {
		public void onSuccess(User user, Order order, int code) {
			calls.add("success " + order.getMoney());
		}

		public void onError(int code) {
			calls.add("error " + code);
		}

		public void onCancel() {
			calls.add("cancel");
		}
	};

	@After
	public void refuseCards() {
		// The server is shared by every test in the class, so acceptance is turned off again after
		// each one.
		server.acceptPayments(false);
	}

	/** The game's purchase call opens the payment screen. */
	private PayContent pay(CrazyHordeActivity game) throws Exception {
		// With these arguments the order amount is 1200, shown on screen as 12.00.
		RecallJava.OnOpenEmoney("S100", "P1", "gold", "PS1", 6, 2);
		return Robolectric.buildActivity(PayContent.class, nextStarted(game)).setup().get();
	}

	private static <T extends Activity> T page(Activity host, String id) {
		// The host's private field manager holds the child pages, and the id is the page's tab
		// name.
		LocalActivityManager manager = ReflectionHelpers.getField(host, "manager");
		// The cast is unchecked: the caller's declared type decides what the page is taken as.
		return (T) manager.getActivity(id);
	}

	@Test
	public void purchaseOpensAlipayPageOnTheBillingPaymentPage() throws Exception {
		CrazyHordeActivity game = signIn("buyer001", "secret01", "");
		PayContent pay = pay(game);
		// The amount is kept in hundredths: 1200 is displayed as "12.00".
		assertEquals(1200L, (long) ConfigData.yayaOrder.getMoney());
		Alipay alipay = page(pay, "支付宝");
		assertEquals("12.00", ((TextView) alipay.findViewById(R.id.sumet)).getText().toString());
		// Pay now creates the order and starts PaymentActivity1, whose WebView opens the payment
		// page.
		click(alipay, R.id.paynow);
		toast("开始调用充值接口.");
		PaymentActivity1 page = Robolectric.buildActivity(PaymentActivity1.class, nextStarted(alipay)).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://pay.portal.example/pay/alipay?order="));
		// One order is recorded on channel 1 for 1200 with status 0, since nothing has been paid
		// yet.
		assertEquals("[1:1200:0]", server.orderStatuses("buyer001").toString());
	}

	@Test
	@Config(qualifiers = "w100dp")
	public void tabsAndSwipeSetTheChannel() throws Exception {
		PayContent pay = pay(signIn("buyer002", "secret02", ""));
		HorizontalScrollView strip = (HorizontalScrollView) pay.findViewById(R.id.horiScroll);
		click(pay, R.id.txtQiTa);
		// The strip scrolls smoothly, and one second of idle time lets the scroll finish.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(strip.getScrollX() > 0);
		click(pay, R.id.txtXinYong);
		// The txtXinYong tab sets channel 6 and moves the pager to page 4.
		assertEquals("6", ConfigData.mentid);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pay.findViewById(R.id.vPager_Sc);
		assertEquals(4, pager.getCurrentItem());
		// Selecting page 1 sets channel 11.
		pay.onPageSelected(1);
		assertEquals("11", ConfigData.mentid);
	}

	@Test
	public void cardIsRefusedByDefaultAndAcceptedWhenTheGatewayAccepts() throws Exception {
		CrazyHordeActivity game = signIn("buyer003", "secret03", "");
		PayContent pay = pay(game);
		// The callback is set directly because this purchase came from the engine call rather than
		// YayaWan.payment.
		YayaWan.yayaPaymentCallback = callback;
		click(pay, R.id.txtYiDong);
		Chinamobile card = Robolectric.buildActivity(Chinamobile.class).setup().get();
		// 17 card digits and 18 password digits meet the minimum lengths checked in
		// cardPagesCheckInputAndReportNoServer.
		type(card, R.id.cardnum, "12345678901234567");
		type(card, R.id.password, "123456789012345678");
		click(card, R.id.paynow);
		toast("请检查充值卡号和密码是否正确");
		// The refused attempt is still recorded, with status 1.
		assertEquals("[11:1200:1]", server.orderStatuses("buyer003").toString());

		server.acceptPayments(true);
		click(card, R.id.paynow);
		toast("充值提交成功，请等待游戏到账");
		assertEquals("[success 1200]", calls.toString());
		assertTrue(card.isFinishing());
		// The accepted attempt adds a second order, and both are kept.
		assertEquals("[11:1200:1, 11:1200:2]", server.orderStatuses("buyer003").toString());
	}

	@Test
	public void telecomCardReportsRefusalsAndFailuresAndClosesItsDialog() throws Exception {
		pay(signIn("buyer009", "secret09", ""));
		YayaWan.yayaPaymentCallback = callback;
		// The card screen is built outside PayContent, so the channel is set by hand.
		ConfigData.mentid = "15";
		Chinatelcom card = Robolectric.buildActivity(Chinatelcom.class).setup().get();
		type(card, R.id.cardnum, "12345678901234567");
		type(card, R.id.password, "123456789012345678");
		// An HTML reply from the respond step shows the wrong-account toast, reports error -1 and
		// dismisses the progress dialog.
		server.answerOnce("pay.portal.example/pay/respond", "<html>busy</html>");
		click(card, R.id.paynow);
		toast("账号或密码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[error -1]", calls.toString());
		withNoServer(() -> {
			click(card, R.id.paynow);
			toast("连接错误");
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// An empty reply from the card step gives the same connection error as no server.
		server.answerOnce("pay.portal.example/pay/card", "");
		click(card, R.id.paynow);
		toast("连接错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void paymentPagesCloseWithTheirScreen() throws Exception {
		CrazyHordeActivity game = signIn("buyer010", "secret10", "");
		RecallJava.OnOpenEmoney("S400", "P1", "gold", "PS4", 1, 1);
		ActivityController<PayContent> pay = Robolectric.buildActivity(PayContent.class, nextStarted(game)).setup();
		Alipay alipay = page(pay.get(), "支付宝");
		// Destroying the host also destroys its child payment pages.
		pay.pause().stop().destroy();
		assertTrue(alipay.isDestroyed());
	}

	@Test
	public void gameIsToldOfAnAcceptedCreditCard() throws Exception {
		CrazyHordeActivity game = signIn("buyer004", "secret04", "");
		PayContent pay = pay(game);
		click(pay, R.id.txtXinYong);
		server.acceptPayments(true);
		CreditCard card = page(pay, "信用卡");
		type(card, R.id.cardnum, "6222000011112222");
		type(card, R.id.valperiod, "12/30");
		type(card, R.id.idennum, "123");
		type(card, R.id.telphonenum, "13800000009");
		click(card, R.id.paynow);
		// A credit card accepted by the gateway shows this toast and records the order on channel
		// 6 with status 2.
		toast("pay success");
		assertEquals("[6:1200:2]", server.orderStatuses("buyer004").toString());
	}

	@Test
	public void cardPagesCheckInputAndReportNoServer() throws Exception {
		CrazyHordeActivity game = signIn("buyer005", "secret05", "");
		pay(game);
		ConfigData.mentid = "11";
		Chinamobile card = Robolectric.buildActivity(Chinamobile.class).setup().get();
		type(card, R.id.password, "123456789012345678");
		// Card numbers must be 17 to 20 characters and passwords 18 to 20.
		checks(card, R.id.cardnum, R.id.paynow, "", "请输入卡号", "123", "卡号不能小于17位",
				"123456789012345678901", "卡号不能大于20位");
		type(card, R.id.cardnum, "12345678901234567");
		checks(card, R.id.password, R.id.paynow, "", "请输入密码", "123", "密码不能小于18位",
				"123456789012345678901", "密码不能大于20位");
		// CreditCard is checked only for an empty card number, a CVV2 under 3 digits and a phone
		// number under 11 digits.
		CreditCard credit = Robolectric.buildActivity(CreditCard.class).setup().get();
		type(credit, R.id.valperiod, "12/30");
		type(credit, R.id.idennum, "123");
		type(credit, R.id.telphonenum, "13800000009");
		checks(credit, R.id.cardnum, R.id.paynow, "", "请输入卡号");
		type(credit, R.id.cardnum, "6222000011112222");
		checks(credit, R.id.idennum, R.id.paynow, "12", "CVV2不能小于3位");
		type(credit, R.id.idennum, "123");
		checks(credit, R.id.telphonenum, R.id.paynow, "1380000", "手机号不能小于11位");

		// The password checks left a 21-digit password in the field, so a valid one is typed again
		// before the no-server click.
		type(card, R.id.password, "123456789012345678");
		withNoServer(() -> {
			click(card, R.id.paynow);
			toast("连接错误");
		});
	}

	@Test
	public void backOnThePaymentScreenCancelsThroughTheGamesCallback() throws Exception {
		CrazyHordeActivity game = signIn("buyer006", "secret06", "");
		// With YayaWan.payment, back on the Alipay page and back on PayContent each report one
		// cancel.
		YayaWan.payment(game, new Order("S200", 600L, 0, "PS2"), callback);
		PayContent pay = Robolectric.buildActivity(PayContent.class, nextStarted(game)).setup().get();
		Alipay alipay = page(pay, "支付宝");
		alipay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[cancel, cancel]", calls.toString());
	}

	@Test
	public void recordsListAllPaidAndFailedOrders() throws Exception {
		CrazyHordeActivity game = signIn("buyer007", "secret07", "");
		PayContent pay = pay(game);
		ConfigData.mentid = "11";
		Chinamobile card = Robolectric.buildActivity(Chinamobile.class).setup().get();
		type(card, R.id.cardnum, "12345678901234567");
		type(card, R.id.password, "123456789012345678");
		click(card, R.id.paynow);
		toast("请检查充值卡号和密码是否正确");
		server.acceptPayments(true);
		click(card, R.id.paynow);
		toast("充值提交成功，请等待游戏到账");

		// The dropdown's first menu item opens NavigationDeal, the order records.
		click(pay, R.id.dropdown);
		PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
		shadowOf(items).performItemClick(0);
		NavigationDeal deal = Robolectric.buildActivity(NavigationDeal.class, nextStarted(pay)).setup().get();
		// Each tab is paired with its expected count from the two attempts above: 2 in total, 1
		// successful and 1 failed.
		for (String[] tab : new String[][] { { "总记录", "2" }, { "成功", "1" }, { "不成功", "1" } }) {
			Activity records = page(deal, tab[0]);
			GridView grid = (GridView) records.findViewById(R.id.lwrecomprodu);
			// Records load on another thread, and the adapter is set only once they arrive.
			Device.idleUntil(() -> grid.getAdapter() != null);
			assertEquals(tab[0], Integer.parseInt(tab[1]), grid.getAdapter().getCount());
		}
	}

	@Test
	public void recordsReportNoServerAndCloseWithTheirScreen() throws Exception {
		signIn("buyer011", "secret11", "");
		// Each of the three record pages makes its own request, so three connection-error toasts
		// are expected.
		withNoServer(() -> {
			Robolectric.buildActivity(NavigationDeal.class).setup();
			toast("连接错误");
			toast("连接错误");
			toast("连接错误");
		});
		ActivityController<NavigationDeal> deal = Robolectric.buildActivity(NavigationDeal.class).setup();
		Alldeal all = page(deal.get(), "总记录");
		deal.pause().stop().destroy();
		// Destroying the records screen must dismiss the page's progress dialog.
		assertFalse(all.progressDialog.isShowing());
	}

	@Test
	public void payingWithNobodySignedInOpensNothing() throws Exception {
		CrazyHordeActivity game = signIn("buyer008", "secret08", "");
		// With no user the purchase call shows its payment-choice toast and starts no activity.
		Util.user = null;
		RecallJava.OnOpenEmoney("S300", "P1", "gold", "PS3", 1, 1);
		Device.idleUntil(() -> "支付界面选择...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
