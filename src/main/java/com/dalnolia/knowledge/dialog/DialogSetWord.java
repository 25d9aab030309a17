/*
 * Asks the user to pick a big, middle or small word size and saves it through UserManager. The
 * constructor builds the layout at once, wires the three rows to act as one radio group, and
 * pre-checks the button that matches the stored size. The OK button saves the checked size and the
 * cancel button saves nothing. Both notify an optional SetClickHandler and then cancel the dialog.
 * Stored values are 1 for big, 2 for middle and 3 for small.
 */
package com.dalnolia.knowledge.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.UserManager;

public class DialogSetWord extends Dialog implements View.OnClickListener {

	private TextView mTitleView;

	private CharSequence mTitle;

	private Button mOkButton;

	private Button mCancelButton;

	private SetClickHandler mClickListener;

	private RadioButton bigRadioButton, middleRadioButton, smallRadioButton;
	/**
	 * Must be an Activity, since every UserManager call casts it to one.
	 */
	private final Context mContext;

	public DialogSetWord(Context context, String title) {
		super(context, R.style.Dialog);
		mContext = context;
		mTitle = title;
		init();
	}

	private void init() {
		// Called from the constructor, so the views exist before onCreate and before show.
		setContentView(R.layout.popupwindow_wordsize);

		mTitleView = (TextView) findViewById(R.id.bigtextView);
		TextPaint tp = mTitleView.getPaint();
		tp.setFakeBoldText(true);
		mTitleView.setText(mTitle);

		mOkButton = (Button) findViewById(R.id.button_ok);
		mOkButton.setOnClickListener(this);

		mCancelButton = (Button) findViewById(R.id.button_cancel);
		mCancelButton.setOnClickListener(this);

		RelativeLayout bigwordsize = (RelativeLayout) findViewById(R.id.bigRelativeLayout);
		RelativeLayout middlewordsize = (RelativeLayout) findViewById(R.id.middleRelativeLayout);
		RelativeLayout smallwordsize = (RelativeLayout) findViewById(R.id.smallRelativeLayout);

		bigRadioButton = (RadioButton) findViewById(R.id.bigradioButton1);
		middleRadioButton = (RadioButton) findViewById(R.id.middleradioButton1);
		smallRadioButton = (RadioButton) findViewById(R.id.smallradioButton1);

		// The rows are handled by hand instead of with a RadioGroup: each click unchecks the other
		// two and checks its own, and a click on the row that is already checked changes nothing.
		bigwordsize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!bigRadioButton.isChecked()) {
					middleRadioButton.setChecked(false);
					smallRadioButton.setChecked(false);
					bigRadioButton.setChecked(true);
				}
			}
		});

		middlewordsize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!middleRadioButton.isChecked()) {
					bigRadioButton.setChecked(false);
					smallRadioButton.setChecked(false);
					middleRadioButton.setChecked(true);
				}
			}
		});

		smallwordsize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!smallRadioButton.isChecked()) {
					middleRadioButton.setChecked(false);
					bigRadioButton.setChecked(false);
					smallRadioButton.setChecked(true);
				}
			}
		});

		// 取出用户自己设定的字体大小，选择默认大小的单选框
		int wordsizeshow;
		wordsizeshow = UserManager.getUserManager((Activity) mContext)
				.getUserSettingWordSize();
		// A stored value other than 1, 2 or 3 leaves all three buttons unchecked; pressing OK then
		// saves 2.
		if (wordsizeshow == 1) {// 大号
			bigRadioButton.setChecked(true);
			middleRadioButton.setChecked(false);
			smallRadioButton.setChecked(false);
		} else if (wordsizeshow == 2) {// 中号
			bigRadioButton.setChecked(false);
			middleRadioButton.setChecked(true);
			smallRadioButton.setChecked(false);
		} else if (wordsizeshow == 3) {// 小号
			bigRadioButton.setChecked(false);
			middleRadioButton.setChecked(false);
			smallRadioButton.setChecked(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBlurEffect();
	}

	protected void setBlurEffect() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Dims the screen behind the dialog to 60 percent; the flag has to be added for dimAmount
		// to take effect.
		wl.dimAmount = 0.6f;
		window.setAttributes(wl);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_ok) {
			if (bigRadioButton.isChecked()) {
				UserManager.getUserManager((Activity) mContext)
						.setUserSettingWordSize(1);// 大号
			} else if (middleRadioButton.isChecked()) {
				UserManager.getUserManager((Activity) mContext)
						.setUserSettingWordSize(2);
			} else if (smallRadioButton.isChecked()) {
				UserManager.getUserManager((Activity) mContext)
						.setUserSettingWordSize(3);// 小号
			} else {
				UserManager.getUserManager((Activity) mContext)
						.setUserSettingWordSize(2);// 中号
			}
			// The handler runs before cancel, so it can read the size just saved; with no handler
			// set, the dialog only closes.
			if (mClickListener != null) {
				mClickListener.onOkClick();
			}
			cancel();

		} else if (id == R.id.button_cancel) {
			if (mClickListener != null) {
				mClickListener.onCancelClick();
			}
			cancel();

		}
	}

	/**
	 * Gives empty versions of both callbacks so a caller can override only the one it needs.
	 */
	public static abstract class AbstractClickHandler implements SetClickHandler {
		@Override
		public void onOkClick() {

		}

		@Override
		public void onCancelClick() {

		}
	}

	public interface SetClickHandler {
		void onOkClick();

		void onCancelClick();
	}

	/**
	 * Optional; passing null leaves the buttons just closing the dialog.
	 */
	public void setClickListener(SetClickHandler clickListener) {
		this.mClickListener = clickListener;
	}
}
