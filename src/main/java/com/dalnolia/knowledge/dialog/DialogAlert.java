package com.dalnolia.knowledge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.knowledge.R;

/**
 * Alert with a title, a message and one 确定 button. The button closes it with cancel(), so an
 * OnCancelListener runs after 确定 as after BACK.
 */
public class DialogAlert extends Dialog {

	public DialogAlert(Context context, String title, String message) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_alert);
		((TextView) findViewById(R.id.dialog_alert_title)).setText(title);
		((TextView) findViewById(R.id.dialog_alert_message)).setText(message);
		findViewById(R.id.dialog_alert_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
}
