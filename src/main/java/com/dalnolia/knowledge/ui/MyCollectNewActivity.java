/*
 * Shows a tabbed collection screen: a TabPageIndicator bound to a ViewPager whose
 * ViewPagerCollectAdapter gets its category list from Task. onCreate finds the views, wires the
 * back button, starts Task and then attaches the adapter and indicator. Because Task finishes
 * later, the pager is attached before the categories arrive. onPostExecute hides the progress
 * layout, passes three fixed categories to the adapter and notifies both the adapter and the
 * indicator.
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
import com.dalnolia.knowledge.adapter.ViewPagerCollectAdapter;
import com.dalnolia.knowledge.utils.Category;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyCollectNewActivity extends FragmentActivity{
		private TextView tv_back,tv_title;
		private RelativeLayout progress;
		private List<Category> mList;
		private ViewPagerCollectAdapter mViewPagerAdapter;
		/** indicator */
		private TabPageIndicator mIndicator;
		/** viewpager */
		private ViewPager mViewPager;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mycollect_main);
			findView();
			// execute returns at once, so init attaches the pager before the categories are set.
			loadDate();
			init();
		}
		
		private void findView(){
			tv_title = (TextView)findViewById(R.id.title);
			tv_title.setText("我的收藏");
			tv_back = (TextView)findViewById(R.id.back);
			tv_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			progress = (RelativeLayout)findViewById(R.id.loading_layout); 
			/** 头部TabPageIndicator */
	        mIndicator = (TabPageIndicator) findViewById(R.id.base_tabpageindicator);
	        /** 主体ViewPager */
	        mViewPager = (ViewPager) findViewById(R.id.base_viewpager);
	        /** 主体ViewPager Adapter */
	        mViewPagerAdapter = new ViewPagerCollectAdapter(getSupportFragmentManager());
		}
		
		private void loadDate() {
			 Task mTask = new Task();
			mTask.execute();
		}
		
		/**
	     * 初始化头部栏
	     */
	    private void init() {
	        mViewPager.setAdapter(mViewPagerAdapter);
	        // The indicator takes its tabs from the pager this adapter backs.
	        mIndicator.setViewPager(mViewPager);//ViewPager关联TabPageIndicator效果
	    }
		class Task extends AsyncTask<Object, Integer, Object>{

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
					// The progress layout is hidden whether or not categories were produced.
					progress.setVisibility(View.GONE);
		            // mList is null only if doInBackground threw before assigning it, and then the
		            // tabs are left unchanged.
		            if(mList != null){
		            	mViewPagerAdapter.setMlistCategories(mList);
		            	mViewPagerAdapter.notifyDataSetChanged();//通知更新数据
		            	// The indicator is notified separately from the adapter so its tabs follow
		            	// the new pages.
		            	mIndicator.notifyDataSetChanged();
		            }
				} catch (Exception e) {
				}
				 super.onPostExecute(result);
			}
			
		}
}
