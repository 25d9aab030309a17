/*
 * Shows a thread's images in a swipeable pager with a position counter. When opened from a post,
 * it takes the thread object and the tapped image URL from the intent. Otherwise it fetches the
 * thread by threadid over the network and shows it once parsed. Both paths end in show, which
 * collects the non-empty image URLs into mImages. The adapter and the page-change counter both
 * read that list.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.model.bbsEntity.ImgAndTxtEntity;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子内容-图片轮转查看: FromPost 时用传入帖子的图片, 否则按 threadid 取帖子
 */
public class ImagePagerFlowActivity extends BaseActivity {
	private static final String TAG = "ImagePagerFlowActivity";
	private ViewPager mPager;
	private TextView tv_index;
	/**
	 * Filled only in show, before setAdapter; the adapter reads its count and URLs from this list,
	 * so it must not change afterwards without notifying the adapter.
	 */
	private List<String> mImages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager_flow);
		mPager = (ViewPager) findViewById(R.id.image_pager);
		tv_index = (TextView) findViewById(R.id.image_index);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: position 2 of 5 images shows "3/5".
				tv_index.setText((position + 1) + "/" + mImages.size());
			}
		});
		if (getIntent().getBooleanExtra("FromPost", false)) {
			show((ThreadDetail) getIntent().getSerializableExtra("threadDetail"),
					getIntent().getStringExtra("currentImageUrl"));
		} else {
			// threadid becomes 0 when the extra is absent, and that value is still requested.
			load(getIntent().getIntExtra("threadid", 0));
		}
	}

	private void show(ThreadDetail thread, String current) {
		for (ImgAndTxtEntity item : thread.getContentList()) {
			// Segments whose image is "" are skipped, so pager positions count images only.
			if (!"".equals(item.getImg())) {
				mImages.add(item.getImg());
			}
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so a view matches
				// its key by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerFlowActivity.this);
				ImageLoader.getInstance().displayImage(mImages.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view added in instantiateItem, so pages the pager drops are taken
				// out of the container.
				container.removeView((View) object);
			}
		});
		// indexOf gives -1 when current is null or not in the list, and max turns that into the
		// first image; for example, an unknown URL among 4 images opens on "1/4".
		int index = Math.max(0, mImages.indexOf(current));
		mPager.setCurrentItem(index);
		// With no images the counter shows a notice instead of "1/0".
		tv_index.setText(mImages.isEmpty() ? "暂无图片" : (index + 1) + "/" + mImages.size());
	}

	private void load(int threadID) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				"http://api.lawapp.example/bbs/getthread.aspx?threadid=" + threadID, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							// keys in lower case, as the parser reads them; image addresses keep their case
							JSONObject json = (JSONObject) ThreadContentActivity.lowerKeys(response);
							// Only ret 0 counts as success; the fallback passed in is 1.
							if (JSONUtils.getInt(json, "ret", 1) == 0) {
								// No tapped image is known on this path, so the pager opens at the
								// first image.
								show(ThreadDao.getThreadDatail(json), null);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached on a non-zero ret and on a JSONException alike, so both show the
						// same toast as a network error.
						ToastUtil.showShortToast(ImagePagerFlowActivity.this, "加载失败");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(ImagePagerFlowActivity.this, "加载失败");
					}
				});
		// Response caching is off, so each opening fetches the thread again.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
