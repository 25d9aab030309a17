package com.dalnolia.knowledge.dialog;

import android.app.Activity;
import android.os.Bundle;

public class ExDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("issue 9");
	}
}
