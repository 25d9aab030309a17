/*
 * Computes monthly income tax. The taxable amount is income minus 5000, never below 0. The first
 * band whose limit that amount does not exceed gives the rate and the deduction.
 */
package com.dalnolia.knowledge.calculator;

/**
 * 个税计算: 工资薪金按月, 减除费用5000元, 3%-45%七级超额累进税率
 */
public class PersonTax extends AmountCalculator {
	private static final double[] LIMITS = { 3000, 12000, 25000, 35000, 55000, 80000, Double.MAX_VALUE };
	private static final int[] RATES = { 3, 10, 20, 25, 30, 35, 45 };
	private static final int[] DEDUCTIONS = { 0, 210, 1410, 2660, 4410, 7160, 15160 };

	public PersonTax() {
		super("个税计算", "请输入扣除五险一金后的月收入(元)");
	}

	@Override
	protected String compute(double income) {
		double taxable = Math.max(0, income - 5000);
		int i = 0;
		while (taxable > LIMITS[i]) {
			i++;
		}
		// Example: income 10000 gives taxable 5000, band 10%, tax 5000×10% − 210 = 290, and 9710
		// after tax.
		double tax = Math.max(0, taxable * RATES[i] / 100 - DEDUCTIONS[i]);
		return String.format("应纳税所得额：%.2f元\n适用税率：%d%%\n速算扣除数：%d元\n应缴个税：%.2f元\n税后收入：%.2f元",
				taxable, RATES[i], DEDUCTIONS[i], tax, income - tax);
	}
}
