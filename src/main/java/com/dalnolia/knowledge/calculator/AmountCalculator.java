/*
 * Base screen for the single-amount calculators. A subclass passes its title and hint through the
 * constructor and supplies compute. This class parses the input, rejects bad values and shows the
 * text that compute returns.
 */
package com.dalnolia.knowledge.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.ToastUtil;

/**
 * 按金额计算的工具页: 输入金额, 点击计算显示结果; 计算规则由子类给出
 */
abstract class AmountCalculator extends BaseActivity implements View.OnClickListener {
	private final String titleText, hint;
	private EditText et_amount;
	private TextView tv_result;

	AmountCalculator(String titleText, String hint) {
		this.titleText = titleText;
		this.hint = hint;
	}

	protected abstract String compute(double amount);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		((TextView) findViewById(R.id.title)).setText(titleText);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_calculate).setOnClickListener(this);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_amount.setHint(hint);
		tv_result = (TextView) findViewById(R.id.tv_result);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// Starts at -1 so that text which fails to parse also fails the range check below.
		double amount = -1;
		try {
			amount = Double.parseDouble(et_amount.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		// Written as a negation so that NaN, which fails every comparison, is rejected too.
		// Accepted amounts run from 0 up to, but not including, 1e12; "1e12" or "Infinity" is
		// refused.
		if (!(amount >= 0 && amount < 1e12)) {
			ToastUtil.showShortToast(this, "请输入正确的金额");
			return;
		}
		tv_result.setText(compute(amount));
	}

	@Override
	protected String getPageTag() {
		return getClass().getSimpleName();
	}
}
