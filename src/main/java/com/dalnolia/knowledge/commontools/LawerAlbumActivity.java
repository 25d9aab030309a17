/*
 * Shows a lawyer's album entry. It requests the layer list for the LawerId extra, decodes the
 * GB2312 XML reply with XStream into a LayerListBean, and shows the first entry's address and name
 * plus its image. An empty list or a failed request puts a notice in the name view instead.
 */
package com.dalnolia.knowledge.commontools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.LayerBean;
import com.dalnolia.knowledge.adapter.LayerHeadBean;
import com.dalnolia.knowledge.adapter.LayerListBean;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;

import org.apache.http.Header;

/**
 * 律师的独家相册 (book/newarealist.aspx?layerid=)
 */
public class LawerAlbumActivity extends BaseActivity implements View.OnClickListener {
	private TextView nameView;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawer_album);
		((TextView) findViewById(R.id.title)).setText("独家相册");
		findViewById(R.id.back).setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.lawer_album_name);
		imageView = (ImageView) findViewById(R.id.lawer_album_image);
		// A missing LawerId extra yields layerid=0 in the query.
		new AsyncHttpClient().get(ApiConfig.GetURL(ApiConfig.BBS_GET_LAYERLIST, "layerid", "" + getIntent().getIntExtra("LawerId", 0)),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// A new XStream for each reply. It first denies every type, then
							// admits null, primitives, collections, String and the three bean
							// classes, so the XML can only build those.
							XStream xstream = new XStream(new DomDriver());
							xstream.addPermission(NoTypePermission.NONE);
							xstream.addPermission(NullPermission.NULL);
							xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
							xstream.allowTypeHierarchy(Collection.class);
							xstream.allowTypes(new Class[] { String.class, LayerListBean.class, LayerHeadBean.class, LayerBean.class });
							// Registers the XStream annotations declared on LayerListBean before
							// decoding.
							xstream.processAnnotations(LayerListBean.class);
							LayerListBean list = (LayerListBean) xstream.fromXML(new String(responseBody, "GB2312"));
							// Only the first layer is shown; any further entries are ignored.
							if (list.getArrayList().isEmpty()) {
								nameView.setText("暂无相册");
								return;
							}
							LayerBean layer = list.getArrayList().get(0);
							nameView.setText(layer.getAddress() + layer.getName() + "律师");
							ImageLoader.getInstance().displayImage(layer.getImageUrl(), imageView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						nameView.setText("加载失败,请稍后重试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected String getPageTag() {
		return "LawerAlbumActivity";
	}
}
