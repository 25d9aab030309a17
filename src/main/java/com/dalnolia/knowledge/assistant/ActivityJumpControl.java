/*
 * Centralizes navigation between the app's screens. Each goto method builds an explicit Intent
 * from the current owner activity to a target screen, attaches the extras the target reads by
 * string key, and starts it. One shared instance is kept, and getInstance swaps in a new owner on
 * every call, so each jump starts from whichever activity asked last. Many methods first ask
 * UserManager for the current user and open the login screen instead when there is none. A few
 * also finish the owner, add clear-top flags or write a shared server address before starting the
 * target, and cancelAllThread stops and empties the shared list of background business threads.
 */
package com.dalnolia.knowledge.assistant;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalnolia.knowledge.commontools.BaseBussinessThread;
import com.dalnolia.knowledge.commontools.BookCatalogActivity;
import com.dalnolia.knowledge.commontools.BookCommentList;
import com.dalnolia.knowledge.commontools.BookCommonListActivity;
import com.dalnolia.knowledge.commontools.FalvZixunDetailActivity;
import com.dalnolia.knowledge.commontools.LawerAlbumActivity;
import com.dalnolia.knowledge.commontools.PostItemDetail;
import com.dalnolia.knowledge.commontools.ServerContent;
import com.dalnolia.knowledge.guide.GuideActivity;
import com.dalnolia.knowledge.live.LiveListViewActivity;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.model.userEntity.Friend;
import com.dalnolia.knowledge.model.userEntity.Message;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.AboutActivity;
import com.dalnolia.knowledge.ui.ForumListActivity;
import com.dalnolia.knowledge.ui.ImagePagerFlowActivity;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.MoreAppListActivity;
import com.dalnolia.knowledge.ui.MsgActivity;
import com.dalnolia.knowledge.ui.MsgContentActivity;
import com.dalnolia.knowledge.ui.MsgSysListActivity;
import com.dalnolia.knowledge.ui.MyCollectNewActivity;
import com.dalnolia.knowledge.ui.MyFriendActivity;
import com.dalnolia.knowledge.ui.MyNoticeActivity;
import com.dalnolia.knowledge.ui.MyThreadPostActivity;
import com.dalnolia.knowledge.ui.MyThreadReplyActivity;
import com.dalnolia.knowledge.ui.OtherBindingActivity;
import com.dalnolia.knowledge.ui.PostReplyActivity;
import com.dalnolia.knowledge.ui.PostThreadActivity;
import com.dalnolia.knowledge.ui.SendMsgActivity;
import com.dalnolia.knowledge.ui.SettingActivity;
import com.dalnolia.knowledge.ui.SignActivity;
import com.dalnolia.knowledge.ui.ThreadContentActivity;
import com.dalnolia.knowledge.ui.UserAlertPassworldAcitvity;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.UserRegisterActivity;
import com.umeng.fb.FeedbackAgent;

/**
 * activity之间的跳转控制，抽取出来。单例实现。
 */
public class ActivityJumpControl {

	private static final String TAG = "ActivityJumpControl";// log标志
	/**
	 * Created lazily by the first getInstance call and reused for the life of the process.
	 */
	private static ActivityJumpControl mInstance = null;// 单例
	/**
	 * Every intent is built from this activity and started by it; because getInstance overwrites
	 * it, methods act on the last activity passed in, not the one that first created the instance.
	 */
	private Activity mOwner = null;// 使用它的activity对象

	// 单例~
	private ActivityJumpControl(Activity owner) {
		mOwner = owner;
	}

	/**
	 * Callers are expected to call getInstance(this) right before jumping; a reference kept from
	 * an earlier call would start screens from whatever owner was set most recently.
	 */
	public static ActivityJumpControl getInstance(Activity owner) {
		if (mInstance == null) {
			mInstance = new ActivityJumpControl(owner);
		} else {
			// 防止owner改变的动态获取~
			mInstance.mOwner = owner;
		}
		return mInstance;
	}

	/* 跳转的方法~ */

	// 跳转到主界面
	public void gotoMainActivity() {
		// The owner is finished after starting the main screen, so pressing back from main does
		// not return to the launching screen.
		Intent intent = new Intent(mOwner, MainActivity.class);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	// 跳转到引导界面
	public void gotoGuideActivity() {
		// Like gotoMainActivity, this finishes the owner so the guide replaces it in the back
		// stack.
		Intent intent = new Intent(mOwner, GuideActivity.class);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	// 跳转到帖子内容-图片轮转查看---点击获取图片
	public void gotoImagePagerActivity(int mThreadID, String mTitle) {
		// FromPost false tells the image pager it gets only the thread id and title and must load
		// the images itself.
		Intent intent = new Intent(mOwner, ImagePagerFlowActivity.class);
		intent.putExtra("FromPost", false);
		intent.putExtra("threadid", mThreadID);
		intent.putExtra("title", mTitle);
		mOwner.startActivity(intent);
	}

	// 跳转到帖子内容-图片轮转查看---从帖子详细页面跳转,预缓存数据从此得到
	public void gotoImagePagerWithActivity(int mThreadID, String mCurrentImageUrl, ThreadDetail mThread) {
		// FromPost true hands over the already loaded thread plus the image to show first; no
		// threadid extra is sent, so the pager reads the id from the thread object.
		Intent intent = new Intent(mOwner, ImagePagerFlowActivity.class);
		intent.putExtra("FromPost", true);
		intent.putExtra("currentImageUrl", mCurrentImageUrl);
		// 不传threadID,从thread中去取
		intent.putExtra("threadDetail", mThread);
		mOwner.startActivity(intent);
	}

	// 跳转到帖子内容
	public void gotoThreadDetailActivity(ThreadDetail_Base mThread) {
		// Both intents are built up front but only one is started, chosen by the thread's content
		// type id.
		Intent tcaintent = new Intent(mOwner, ThreadContentActivity.class);
		tcaintent.putExtra("isid", false);
		tcaintent.putExtra("thread", mThread);
		Intent llvintent = new Intent(mOwner, LiveListViewActivity.class);// 独家
		llvintent.putExtra("ContentTypeID", mThread.getContentTypeID());
		Log.i(TAG, "独家id:" + mThread.getContentTypeID());
		// 有独家id时跳转到独家界面,否则跳转到帖子内容
		if (mThread.getContentTypeID() != null && !"".equals(mThread.getContentTypeID()) && !"null".equals(mThread.getContentTypeID())) {
			mOwner.startActivity(llvintent);
		} else {
			mOwner.startActivity(tcaintent);
		}
	}

	// 跳转到帖子内容
	public void gotoThreadDetailActivity(int mThreadID, String mThreadTitle) {
		Intent intent = new Intent(mOwner, ThreadContentActivity.class);
		// isid true tells the content screen to load the thread by threadid instead of expecting a
		// thread object.
		intent.putExtra("isid", true);
		intent.putExtra("threadid", mThreadID);
		intent.putExtra("threadtitle", mThreadTitle);
		mOwner.startActivity(intent);
	}

	// 跳转到帖子内容
	public void gotoThreadDetailActivity(int mThreadID) {
		Intent intent = new Intent(mOwner, ThreadContentActivity.class);
		intent.putExtra("isid", true);
		intent.putExtra("threadid", mThreadID);
		// An empty title is still sent, so the threadtitle key is always present for the target.
		intent.putExtra("threadtitle", "");
		mOwner.startActivity(intent);
	}

	// 跳转到帖子内容
	public void gotoThreadDetailActivity() {
		// No extras at all are sent, so the target gets neither isid nor threadid from this jump.
		Intent intent = new Intent(mOwner, ThreadContentActivity.class);
		mOwner.startActivity(intent);
	}

	// 跳转到帖子列表
	public void gotoForumThreadListActivity(int forumID, String forumName) {
		Intent intent = new Intent(mOwner, ForumListActivity.class);
		intent.putExtra("forumid", forumID);
		intent.putExtra("forumname", forumName);
		mOwner.startActivity(intent);
	}

	// 跳转到发帖
	public void gotoThreadPostActivity(int forumID, String forumName) {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		// Login gate: a null user from UserManager means not logged in; the login screen opens and
		// the post screen is not started, so the user has to tap again after logging in.
		if (mUser == null) {
			gotoUserLoginActivity();// 未登录先登录
		} else {
			Intent intent = new Intent(mOwner, PostThreadActivity.class);
			intent.putExtra("forumid", forumID);
			intent.putExtra("forumname", forumName);
			mOwner.startActivity(intent);
		}
	}

	// 跳转到发帖子回复
	public void gotoThreadReplyActivity(int floor, int mThreadID, String ThreadTitle, ThreadDetail_Base mThread) {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();// 未登录先登录
		} else {
			Intent intent = new Intent(mOwner, PostReplyActivity.class);
			intent.putExtra("floor", floor);
			intent.putExtra("threadid", mThreadID);
			intent.putExtra("title", ThreadTitle);
			intent.putExtra("thread", mThread);
			// Started for a result with request code 1, so the owner's onActivityResult receives
			// the reply screen's result under that code.
			mOwner.startActivityForResult(intent, 1);
		}
	}

	// 跳转到用户登录界面
	public void gotoUserLoginActivity() {
		// The owner is not finished, so back from login returns to the screen that required it.
		Intent intent = new Intent(mOwner, UserLoginActivity.class);
		mOwner.startActivity(intent);
	}

	// 跳转到用户注册界面
	public void gotoUserRegisterActivity() {
		Intent intent = new Intent(mOwner, UserRegisterActivity.class);
		mOwner.startActivity(intent);
		// Unlike login, registration finishes the owner, so it replaces the current screen instead
		// of stacking on it.
		mOwner.finish();
	}

	// 跳转到 第三方登录界面
	public void gotoOtherBingActivity() {
		Intent intent = new Intent(mOwner, OtherBindingActivity.class);
		mOwner.startActivity(intent);
	}

	// 跳转到更改密码界面
	public void gotoAlertPassworldActivity() {
		Intent intent = new Intent(mOwner, UserAlertPassworldAcitvity.class);
		mOwner.startActivity(intent);
	}

	// 跳转到我的收藏
	public void gotoMyCollectActivity() {
		Intent intent = new Intent(mOwner, MyCollectNewActivity.class);
		mOwner.startActivity(intent);
	}

	// 跳转到我的发表
	public void gotoMyPostActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();// 未登录先登录
		} else {
			Intent intent = new Intent(mOwner, MyThreadPostActivity.class);
			mOwner.startActivity(intent);
		}
	}

	// 跳转到我的回复
	public void gotoMyReplyActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();// 未登录先登录
		} else {
			Intent intent = new Intent(mOwner, MyThreadReplyActivity.class);
			mOwner.startActivity(intent);
		}
	}

	// 跳转到我的好友界面
	public void gotoMyFirendActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();
		} else {
			Intent intent = new Intent(mOwner, MyFriendActivity.class);
			mOwner.startActivity(intent);
		}

	}

	// 跳转到我的消息界面
	public void gotoMyMsgActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();
		} else {
			Intent intent = new Intent(mOwner, MsgActivity.class);
			mOwner.startActivity(intent);
		}

	}

	// 跳转到系统消息界面
	public void gotoSysMsgActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();
		} else {
			Intent intent = new Intent(mOwner, MsgSysListActivity.class);
			mOwner.startActivity(intent);
		}

	}

	// 跳转到回复我的
	public void gotoNoticeReplyActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();
		} else {
			// This and the next three notice methods all open MyNoticeActivity with no extras, so
			// the intent alone does not tell the target which entry was used.
			Intent intent = new Intent(mOwner, MyNoticeActivity.class);
			mOwner.startActivity(intent);
		}

	}

	// 跳转到@我的
	public void gotoNoticeAboutMeActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();
		} else {
			Intent intent = new Intent(mOwner, MyNoticeActivity.class);
			mOwner.startActivity(intent);
		}

	}

	// 跳转到新帖提醒
	public void gotoNoticeNewThreadActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();
		} else {
			Intent intent = new Intent(mOwner, MyNoticeActivity.class);
			mOwner.startActivity(intent);
		}

	}

	// 跳转到我的提醒
	public void gotoMyNoticeActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();
		} else {
			Intent intent = new Intent(mOwner, MyNoticeActivity.class);
			mOwner.startActivity(intent);
		}
	}

	// 跳转到消息内容
	public void gotoMsgContentActivity(Message msg) {
		Intent intent = new Intent(mOwner, MsgContentActivity.class);
		// The message object is passed whole under the key msg, so the content screen does not
		// need to fetch it again.
		intent.putExtra("msg", msg);
		mOwner.startActivity(intent);
	}

	// 跳转到发信息
	public void gotoSendMsgActivity(Friend friend) {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();
		} else {
			Intent intent = new Intent(mOwner, SendMsgActivity.class);
			// Gated like the other personal screens; the chosen friend travels as the friend
			// extra.
			intent.putExtra("friend", friend);
			mOwner.startActivity(intent);
		}
	}

	// 跳转到我的签到界面
	public void gotoMySignActivity() {
		// Sign-in, settings, about and more-apps screens open without any login check or extras.
		Intent intent = new Intent(mOwner, SignActivity.class);
		mOwner.startActivity(intent);

	}

	// 跳转到设置界面
	public void gotoSettingActivity() {
		Intent intent = new Intent(mOwner, SettingActivity.class);
		mOwner.startActivity(intent);

	}

	// 跳转到关于我们界面
	public void gotoAboutActivity() {
		Intent intent = new Intent(mOwner, AboutActivity.class);
		mOwner.startActivity(intent);

	}

	// 跳转到更多应用
	public void gotoMoreAppActivity() {
		Intent intent = new Intent(mOwner, MoreAppListActivity.class);
		mOwner.startActivity(intent);
	}

	// 跳转到意见反馈
	public void gotoMyFeedActivity() {
		// 先判断是否登录
		User mUser = UserManager.getUserManager(mOwner).getUser();
		if (mUser == null) {
			gotoUserLoginActivity();// 未登录先登录
		} else {
			// Feedback uses the Umeng FeedbackAgent's own screen instead of an app activity, and
			// sync is called after starting it.
			FeedbackAgent agent = new FeedbackAgent(mOwner);
			agent.startFeedbackActivity();
			agent.sync();
		}
	}

	// 跳转到章节信息
	public void gotoBookCatalog(String bookName, int bookID) {
		Intent intent = new Intent(mOwner, BookCatalogActivity.class);
		intent.putExtra("title", bookName);
		intent.putExtra("bookID", bookID);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing catalog screen in the
		// task and routes this intent to it, so repeated jumps do not pile up copies.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	// 跳转到法律法规页面
	public void gotoBookCommonList(String title, int bookID, int chapterID) {
		Intent intent = new Intent(mOwner, BookCommonListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("bookID", bookID);
		intent.putExtra("chapterID", chapterID);
		// Book id and chapter id come straight from the arguments here, unlike gotoBookCommon,
		// which takes them from a BookCommentList.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	// 跳转到法条 著作内容
	public void gotoBookCommon(String title, BookCommentList commonList) {
		// The intent is created before the login check but only used when a user exists.
		UserManager um = UserManager.getUserManager(mOwner);
		User user = um.getUser();
		Intent intent = new Intent(mOwner, BookCommonListActivity.class);
		if (user == null) {
			gotoUserLoginActivity();
		} else {
			// The book and chapter ids are read from commonList's view ids, and the user's token
			// is passed along so the list screen can send it with its requests.
			int book = commonList.getViewBookID();
			int chapter = commonList.getViewChapterID();
			intent.putExtra("token", user.getUsertoken());
			intent.putExtra("bookID", book);
			intent.putExtra("chapterID", chapter);
			intent.putExtra("title", title);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mOwner.startActivity(intent);
		}
	}

	// 跳转到 独家相册~
	public void gotoLawerAlbum(int LawerId) {
		Intent intent = new Intent(mOwner, LawerAlbumActivity.class);
		// Clear-top is added here too, so an album already in the task is reused rather than
		// stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("LawerId", LawerId);
		mOwner.startActivity(intent);
	}

	// 跳转到 我的回复的帖子列表
	public void gotoMyReplyThreadActivity(String userToken, String bookName) {
		// No login check here; the caller supplies the token, and it is passed on unchanged.
		Intent intent = new Intent(mOwner, MyThreadReplyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userToken", userToken);
		intent.putExtra("bookName", bookName);
		mOwner.startActivity(intent);
	}

	// 跳转 到法条 .法规 BBSPostContentActivity 内容
	public void gotoBBSPostContent(String mForumName, PostItemDetail post) {

		UserManager um = UserManager.getUserManager(mOwner);
		User user = um.getUser();

		// The user counts as anonymous when there is no user, or the token is null or empty; then
		// the plain address is used, otherwise the token is appended as the Token query parameter.
		// This writes a static field shared with other code, so the value stays until the next
		// call.
		if (user == null || user.getUsertoken() == null || user.getUsertoken().equals("")) {
			ServerContent.BBS_VIEW_POSTS = "https://mapi.lawforum.example/bbs/newpost.aspx";
		} else {
			ServerContent.BBS_VIEW_POSTS = "https://mapi.lawforum.example/bbs/newpost.aspx?Token=" + user.getUsertoken();

		}

		// All post details are copied into extras so the detail screen can show its header before
		// loading the body.
		Intent intent = new Intent(mOwner, FalvZixunDetailActivity.class);
		intent.putExtra("postID", post.getPostID());
		intent.putExtra("title", post.getTitle());
		intent.putExtra("author", post.getAuthorName());
		intent.putExtra("date", post.getPublishDate());
		intent.putExtra("viewCount", post.getViewCount());
		intent.putExtra("forumName", mForumName);
		// 如果是合同进来的 内容特殊处理下
		if (mForumName.equals("合同")) {
			intent.putExtra("isDoc", false);
		}
		mOwner.startActivity(intent);
	}

	// 取消所有后台线程~
	public void cancelAllThread() {
		// Holding the list's monitor stops other code that synchronizes on the same list from
		// changing it while it is walked and cleared.
		synchronized (BaseBussinessThread.mThreads) {
			int len = BaseBussinessThread.mThreads.size();
			for (int i = 0; i < len; i++) {
				// Each thread is flagged canceled before it is interrupted, so a thread woken by
				// the interrupt can already find the flag set; the list is then emptied so the
				// threads are not cancelled again.
				BaseBussinessThread.mThreads.get(i).setCanceled();
				BaseBussinessThread.mThreads.get(i).interrupt();
			}
			// 清空线程列表
			BaseBussinessThread.mThreads.clear();
		}
	}

}
