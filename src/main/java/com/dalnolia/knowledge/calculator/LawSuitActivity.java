package com.dalnolia.knowledge.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.ToastUtil;

/**
 * 诉讼费计算: 《诉讼费用交纳办法》第十三条, 财产案件按争议金额分段累计交纳
 */
public class LawSuitActivity extends BaseActivity implements View.OnClickListener {
	private static final double[] LIMITS = { 10000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000, 20000000, Double.MAX_VALUE };
	private static final double[] RATES = { 0, 2.5, 2, 1.5, 1, 0.9, 0.8, 0.7, 0.6, 0.5 };

	private EditText et_amount;
	private TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		((TextView) findViewById(R.id.title)).setText("诉讼费计算");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_calculate).setOnClickListener(this);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_amount.setHint("请输入争议金额(元)");
		tv_result = (TextView) findViewById(R.id.tv_result);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		double amount = -1;
		try {
			amount = Double.parseDouble(et_amount.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (!(amount >= 0 && amount < 1e12)) {
			ToastUtil.showShortToast(this, "请输入正确的金额");
			return;
		}
		// 不超过1万元的每件交纳50元, 超过部分逐段按比例累加
		double fee = 50;
		for (int i = 1; i < LIMITS.length && amount > LIMITS[i - 1]; i++) {
			fee += (Math.min(amount, LIMITS[i]) - LIMITS[i - 1]) * RATES[i] / 100;
		}
		tv_result.setText(String.format("案件受理费：%.2f元", fee));
	}

	@Override
	protected String getPageTag() {
		return "LawSuitActivity";
	}
}
