/*
 * Checks the income-tax and litigation-fee calculators reached from the tools tab: an amount is
 * typed, calculated and the result text compared, and an empty or non-numeric amount must end in a
 * toast.
 */
package com.dalnolia.knowledge.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnolia.knowledge.R;

import org.junit.Test;

public class CalculatorsTest extends ToolsTest {

	/**
	 * The result is read right after the click, so it is expected to be computed without waiting
	 * for a reply.
	 */
	private static String compute(Activity calc, String amount) {
		type(calc, R.id.et_amount, amount);
		calc.findViewById(R.id.btn_calculate).performClick();
		return text(calc, R.id.tv_result);
	}

	@Test
	public void incomeTaxFollowsTheMonthlyBracketsAndRefusesABadAmount() {
		Activity tax = tool(R.id.tv_gsjs);
		assertEquals("个税计算", text(tax, R.id.title));
		assertTrue(compute(tax, "4800").contains("应缴个税：0.00元"));
		// 10000 less a 5000 allowance leaves 5000; 3% of 3000 (90) plus 10% of 2000 (200) gives
		// the expected 290.
		assertTrue(compute(tax, "10000").contains("应缴个税：290.00元"));
		assertTrue(compute(tax, "20000").contains("适用税率：20%"));
		assertTrue(compute(tax, "20000").contains("应缴个税：1590.00元"));
		assertTrue(compute(tax, "120000").contains("应缴个税：36590.00元"));
		for (String bad : new String[] { "", "abc" }) {
			compute(tax, bad);
			assertEquals("请输入正确的金额", toast());
		}
	}

	@Test
	public void litigationFeeFollowsThePropertyCaseScaleAndRefusesABadAmount() {
		Activity fee = tool(R.id.tv_ssfjs);
		assertEquals("诉讼费计算", text(fee, R.id.title));
		assertEquals("案件受理费：50.00元", compute(fee, "8000"));
		// 50 for the first 10000 plus 2.5% of the next 90000 (2250) gives the expected 2300.
		assertEquals("案件受理费：2300.00元", compute(fee, "100000"));
		assertEquals("案件受理费：13800.00元", compute(fee, "1000000"));
		assertEquals("案件受理费：166800.00元", compute(fee, "25000000"));
		compute(fee, "");
		assertEquals("请输入正确的金额", toast());
	}
}
