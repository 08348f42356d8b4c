/*
 * Orders an event fee from PayActivity and checks that placing orders never marks anything as
 * paid. One account posts an event, and a second account, whose user id is kept as me, opens the
 * pay screen for it with a fee of 30. The form first demands a phone number. WeChat is refused
 * because no client is installed, and Alipay reports failure while no result status is set, yet
 * both attempts leave unpaid orders in the backend's Events area and do not add me as a member.
 * Only after PayTask is given status 9000 does the screen show 支付成功.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends BackendTestCase {

	private PayActivity activity;

	@After
	public void nothingPaid() {
		PayTask.setResultStatus(null);
	}

	@Test
	public void ordersTheFeeButNothingIsPaidUntilThePaymentAppSaysSo() throws Exception {
		register("13900000001", "pw1234", "官方");
		// The event starts one day later: 86,400,000 ms.
		long id = postEvent("城市马拉松", 4, System.currentTimeMillis() + 86400000L, "31.2", "121.4", 100, 30);
		register("13900000002", "pw1234", "小李");
		// Registering signs the second account in, so userContract now holds its id.
		String me = AppConfig.userContract.userId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra("activityId", "" + id).putExtra("totalFee", "30").putExtra("title", "城市马拉松");
		activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

		type(R.id.et_name, "李雷");
		type(R.id.et_id, "11010519491231002X");
		type(R.id.et_email, "li@example.com");
		// Name, ID number and email are filled but the phone is not, so this tap stops at the
		// phone-number toast.
		activity.findViewById(R.id.btn_pay).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		type(R.id.et_tel, "13900000002");
		activity.findViewById(R.id.iv_webchat_pay).performClick();
		activity.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "您的手机尚未安装微信客户端，不能使用微信支付".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.iv_alipay_pay).performClick();
		activity.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The text sent to Alipay is URL-encoded, and that fragment is the encoded form of
		// "total_amount":"30".
		assertTrue(PayTask.getOrders().get(PayTask.getOrders().size() - 1).contains("total_amount%22%3A%2230%22"));

		Events events = backend.area(Events.class);
		// Two orders exist, one for each payment attempt after the phone was filled in, and the
		// loop checks each one's amount, event, user and unpaid flag.
		assertEquals(2, events.orders.size());
		for (Events.Order order : events.orders) {
			assertEquals("30", order.amount);
			assertEquals("" + id, order.activityId);
			assertEquals(me, order.userId);
			assertFalse(order.paid);
		}
		// A failed payment does not make the runner a member of the event.
		assertFalse(events.events.get(id).members.contains(me));

		PayTask.setResultStatus("9000");
		activity.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
