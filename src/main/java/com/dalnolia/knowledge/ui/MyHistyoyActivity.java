/*
 * Shows a history screen as a tabbed ViewPager with three fixed categories (新闻, 资料, 咨询). onCreate
 * finds the views, starts an AsyncTask that builds the category list, and attaches the still-empty
 * adapter to the pager and the indicator. When the task finishes, onPostExecute runs on the main
 * thread, hides the loading layout, gives the categories to the adapter and refreshes both the
 * pager and the tab indicator.
 */
package com.dalnolia.knowledge.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.ViewPagerHistoryAdapter;
import com.dalnolia.knowledge.utils.Category;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyHistyoyActivity extends FragmentActivity{

	private List<Category> mList;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private ViewPagerHistoryAdapter mViewPagerAdapter;
	private TextView tv_title, tv_back;
	private RelativeLayout progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_main);
		findView();
		// onPostExecute is posted to the main thread, so it runs only after onCreate returns and
		// init has already attached the adapter.
		loadDate();
		init();
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("历史记录");
		tv_back = (TextView) findViewById(R.id.back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		progress = (RelativeLayout)findViewById(R.id.loading_layout);
        mIndicator = (TabPageIndicator) findViewById(R.id.base_tabpageindicator);
        mViewPager = (ViewPager) findViewById(R.id.base_viewpager);
        mViewPagerAdapter = new ViewPagerHistoryAdapter(getSupportFragmentManager());
	}

	private void loadDate() {
		new Task().execute();
	}

	private void init() {
		mViewPager.setAdapter(mViewPagerAdapter);
        mIndicator.setViewPager(mViewPager);
	}

	/**
	 * Raw AsyncTask whose background step only fills mList; its result value is unused.
	 */
	class Task extends AsyncTask {
		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				mList = new ArrayList<Category>();
				Category newsContent = new Category();
				newsContent.setTitle("新闻");
				newsContent.setId(11);
				Category materialContent = new Category();
				materialContent.setTitle("资料");
				materialContent.setId(12);
				Category consultContent = new Category();
				consultContent.setTitle("咨询");
				consultContent.setId(13);
				mList.add(newsContent);
				mList.add(materialContent);
				mList.add(consultContent);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progress.setVisibility(View.GONE);
				// Guards against the background step having failed before mList was assigned.
				if (mList != null) {
					mViewPagerAdapter.setMlistCategories(mList);
					mViewPagerAdapter.notifyDataSetChanged();
					mIndicator.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
