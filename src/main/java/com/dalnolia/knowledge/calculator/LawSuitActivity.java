/*
 * Computes the court fee from a 50 base, adding for each band the amount passes that band's
 * portion times the band's rate per hundred.
 */
package com.dalnolia.knowledge.calculator;

/**
 * 诉讼费计算: 《诉讼费用交纳办法》第十三条, 财产案件按争议金额分段累计交纳
 */
public class LawSuitActivity extends AmountCalculator {
	private static final double[] LIMITS = { 10000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000, 20000000, Double.MAX_VALUE };
	private static final double[] RATES = { 0, 2.5, 2, 1.5, 1, 0.9, 0.8, 0.7, 0.6, 0.5 };

	public LawSuitActivity() {
		super("诉讼费计算", "请输入争议金额(元)");
	}

	@Override
	protected String compute(double amount) {
		// 不超过1万元的每件交纳50元, 超过部分逐段按比例累加
		double fee = 50;
		// Example: 150000 gives 50 + 90000×2.5% + 50000×2% = 3300.00.
		for (int i = 1; i < LIMITS.length && amount > LIMITS[i - 1]; i++) {
			fee += (Math.min(amount, LIMITS[i]) - LIMITS[i - 1]) * RATES[i] / 100;
		}
		return String.format("案件受理费：%.2f元", fee);
	}
}
