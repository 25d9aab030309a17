/*
 * Walks a judge account through its earnings screen, which shows 0元 and a bind entry. The bind
 * form refuses a missing real name and then a missing account, and a filled form finishes with
 * 绑定成功. After the bind screen's result is handed back, the earnings screen shows the bound
 * account, and its bind row opens nothing more.
 */
package com.dalnolia.knowledge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.commontools.MyProfitBindActivity;
import com.dalnolia.knowledge.commontools.MyProfitMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EarningsTest extends ServiceTest {

	@Test
	public void aJudgeSeesHisEarningsAndBindsAnAlipayAccount() throws Exception {
		logIn("wangwu");
		MyProfitMainActivity profit = open(MyProfitMainActivity.class, tab3(R.id.myprofit));
		waitScreen(profit, "绑定支付宝");
		waitScreen(profit, "0元");
		profit.findViewById(R.id.myprofit_bindlinear).performClick();
		Intent bindIntent = next(profit);
		MyProfitBindActivity bind = open(MyProfitBindActivity.class, bindIntent);
		bind.findViewById(R.id.myprofit_bind_submit).performClick();
		assertEquals("请输入支付宝实名!", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.myprofit_bind_name)).setText("王五");
		bind.findViewById(R.id.myprofit_bind_submit).performClick();
		assertEquals("请输入支付宝账号!", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.myprofit_bind_account)).setText("wangwu@alipay.example");
		bind.findViewById(R.id.myprofit_bind_submit).performClick();
		waitFinished(bind);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		// The account appears even though the result handed back is RESULT_CANCELED.
		shadowOf(profit).receiveResult(bindIntent, Activity.RESULT_CANCELED, null);
		waitScreen(profit, "支付宝账号：wangwu@alipay.example");
		profit.findViewById(R.id.myprofit_bindlinear).performClick();
		assertNull(next(profit));
	}
}
