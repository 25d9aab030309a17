package com.dalnolia.knowledge.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.ToastUtil;

/**
 * 个税计算: 工资薪金按月, 减除费用5000元, 3%-45%七级超额累进税率
 */
public class PersonTax extends BaseActivity implements View.OnClickListener {
	private static final double[] LIMITS = { 3000, 12000, 25000, 35000, 55000, 80000, Double.MAX_VALUE };
	private static final int[] RATES = { 3, 10, 20, 25, 30, 35, 45 };
	private static final int[] DEDUCTIONS = { 0, 210, 1410, 2660, 4410, 7160, 15160 };

	private EditText et_amount;
	private TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		((TextView) findViewById(R.id.title)).setText("个税计算");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_calculate).setOnClickListener(this);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_amount.setHint("请输入扣除五险一金后的月收入(元)");
		tv_result = (TextView) findViewById(R.id.tv_result);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		double income = -1;
		try {
			income = Double.parseDouble(et_amount.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (!(income >= 0 && income < 1e12)) {
			ToastUtil.showShortToast(this, "请输入正确的金额");
			return;
		}
		double taxable = Math.max(0, income - 5000);
		int i = 0;
		while (taxable > LIMITS[i]) {
			i++;
		}
		double tax = Math.max(0, taxable * RATES[i] / 100 - DEDUCTIONS[i]);
		tv_result.setText(String.format("应纳税所得额：%.2f元\n适用税率：%d%%\n速算扣除数：%d元\n应缴个税：%.2f元\n税后收入：%.2f元",
				taxable, RATES[i], DEDUCTIONS[i], tax, income - tax));
	}

	@Override
	protected String getPageTag() {
		return "PersonTax";
	}
}
