/*
 * Calls ActivityJumpControl's jump methods from a tools screen and follows each started intent
 * into its screen. The screens are a book catalog leading to a chapter list, a comment list with
 * its login check and token extra, an unknown book's empty result, a lawyer album whose image
 * replaces its placeholder, and a forum post opening the consultation detail. Each jump starts its
 * activity from the owner, so next(owner) reads the intent of the jump just called.
 */
package com.dalnolia.knowledge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.BookCatalogActivity;
import com.dalnolia.knowledge.commontools.BookCommentList;
import com.dalnolia.knowledge.commontools.BookCommonListActivity;
import com.dalnolia.knowledge.commontools.FalvZixunDetailActivity;
import com.dalnolia.knowledge.commontools.LawerAlbumActivity;
import com.dalnolia.knowledge.commontools.PostConnectSource;
import com.dalnolia.knowledge.commontools.PostItemDetail;
import com.dalnolia.knowledge.ui.CommonToolsActivity;
import com.dalnolia.knowledge.ui.UserLoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The first commit's uncalled jumps, called as their future callers would.
public class JumpsTest extends ServiceTest {

	@Test
	public void theBookAlbumAndPostJumpsOpenTheirScreens() throws Exception {
		Activity owner = Robolectric.buildActivity(CommonToolsActivity.class).setup().get();
		ActivityJumpControl jump = ActivityJumpControl.getInstance(owner);

		jump.gotoBookCatalog("中华人民共和国民法典", 1);
		BookCatalogActivity catalog = open(BookCatalogActivity.class, next(owner));
		ListView chapters = (ListView) catalog.findViewById(R.id.book_list);
		waitRows(chapters, "第五编 婚姻家庭");
		// Position 1 in the catalog carries chapterID 2 to the chapter list.
		chapters.performItemClick(null, 1, 1);
		Intent chapter = next(catalog);
		assertEquals(2, chapter.getIntExtra("chapterID", 0));
		waitRows((ListView) open(BookCommonListActivity.class, chapter).findViewById(R.id.book_list), "婚姻家庭受国家保护");

		// Logged out, gotoBookCommon starts login instead of the comment list.
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).storeUser(null);
		jump.gotoBookCommon("第一编 总则", new BookCommentList(1, 1));
		assertEquals(UserLoginActivity.class.getName(), next(owner).getComponent().getClassName());
		logIn("zhangsan");
		jump.gotoBookCommon("第一编 总则", new BookCommentList(1, 1));
		Intent common = next(owner);
		// Logged in, the intent carries the user's token as a string extra.
		assertEquals("1_7f3a9c", common.getStringExtra("token"));
		waitRows((ListView) open(BookCommonListActivity.class, common).findViewById(R.id.book_list), "第二条");

		jump.gotoBookCatalog("不存在的书", 99);
		open(BookCatalogActivity.class, next(owner));
		waitToast("没有找到相关内容");

		jump.gotoLawerAlbum(1);
		LawerAlbumActivity album = open(LawerAlbumActivity.class, next(owner));
		waitScreen(album, "北京李四律师");
		final ImageView picture = (ImageView) album.findViewById(R.id.lawer_album_image);
		// The drawable shown before loading is kept, and the wait ends when a different non-null
		// drawable replaces it.
		final Drawable placeholder = picture.getDrawable();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() != null && picture.getDrawable() != placeholder;
			}
		});

		PostItemDetail post = new PostItemDetail();
		post.setPostID(101);
		post.setTitle("公司拖欠工资三个月怎么办？");
		post.setAttribute(PostConnectSource.BBS);
		// Writing the post to an ObjectOutputStream throws NotSerializableException if it or any
		// field cannot be serialized, before it is put into an intent.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(post);
		jump.gotoBBSPostContent("咨询", post);
		Intent intent = next(owner);
		assertEquals(FalvZixunDetailActivity.class.getName(), intent.getComponent().getClassName());
		FalvZixunDetailActivity detail = open(FalvZixunDetailActivity.class, intent);
		waitScreen(detail, "可以先向劳动监察大队投诉");
		assertTrue(screen(detail).contains("公司拖欠工资三个月怎么办？"));
	}
}
