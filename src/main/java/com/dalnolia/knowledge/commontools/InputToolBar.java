/*
 * Adds count square image slots to a holder ViewGroup; tapping slot i opens the gallery picker
 * with request code 100 + i. The owning Activity must forward its onActivityResult to
 * getBitmapFile, which maps the code back to the slot, decodes the chosen image and shows it.
 * Callers then read the images through getPhotoBitmap and getPhoto2Bitmap.
 */
package com.dalnolia.knowledge.commontools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;

/**
 * 提问页的图片工具条: 在 holder 中放 count 个图片位, 点击从相册选取
 */
public class InputToolBar {
	/**
	 * Base request code: slot i uses REQUEST_PHOTO + i, so the third slot returns with 102.
	 */
	private static final int REQUEST_PHOTO = 100;
	private Activity owner;
	private ImageView[] slots;
	/**
	 * Parallel to slots; an entry stays null until a pick for that slot succeeds.
	 */
	private Bitmap[] photos;

	public InputToolBar(Activity owner, View holder, int count) {
		this.owner = owner;
		slots = new ImageView[count];
		photos = new Bitmap[count];
		int size = (int) (72 * owner.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			// Copied to a final local so each anonymous listener keeps its own code.
			final int request = REQUEST_PHOTO + i;
			slots[i] = new ImageView(owner);
			slots[i].setLayoutParams(new LinearLayout.LayoutParams(size, size));
			slots[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			slots[i].setImageResource(android.R.drawable.ic_menu_gallery);
			slots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					InputToolBar.this.owner.startActivityForResult(pick, request);
				}
			});
			((ViewGroup) holder).addView(slots[i]);
		}
	}

	public Bitmap getPhotoBitmap() {
		return photos[0];
	}

	public Bitmap getPhoto2Bitmap() {
		// Returns null when the bar was built with a single slot.
		return photos.length > 1 ? photos[1] : null;
	}

	public void getBitmapFile(int requestCode, int resultCode, Intent data) {
		int i = requestCode - REQUEST_PHOTO;
		// Codes from other requests, cancelled picks and empty results are ignored, leaving the
		// slot as it was.
		if (i < 0 || i >= photos.length || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = owner.getContentResolver().openInputStream(data.getData());
			photos[i] = BitmapFactory.decodeStream(in);
			in.close();
			slots[i].setImageBitmap(photos[i]);
		} catch (Exception e) {
			Toast.makeText(owner, "图片读取失败", 1000).show();
		}
	}
}
