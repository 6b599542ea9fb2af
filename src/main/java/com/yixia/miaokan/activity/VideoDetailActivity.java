/*
 * Screen that shows one video, found by the scid extra of the launching intent. It loads the
 * detail through VideoDetailPresenter and fills a recycler header with the player, author,
 * counters, hot comments and related videos. After that it loads the paged comment list into the
 * recycler below. The presenter answers through onVideoDetailLoaded and onCommentsLoaded, and the
 * canLoadMore flag keeps a second comment request from starting until the first one answers.
 * Follow, like and comment-like changes update the screen at once and are sent through the
 * presenter without waiting for a reply.
 */
package com.yixia.miaokan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseActivity;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.ShareInfo;
import com.yixia.miaokan.model.VideoDetail;
import com.yixia.miaokan.view.HotCommentItemView;
import com.yixia.miaokan.view.RelatedVideoItemView;
import com.yixia.miaokan.utils.AccountInfoUtil;
import com.yixia.miaokan.view.videoplayer.JCVideoPlayerStandardShowShareButtonAfterFullscreen;
import com.zhy.http.okhttp.OkHttpUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.VideoCommentAdapter;
import unnamed.VideoDetailContract;
import unnamed.VideoDetailPresenter;
import rx.functions.Action1;
import android.support.v7.app.AlertDialog;
import com.jakewharton.rxbinding.view.RxView;

public class VideoDetailActivity extends BaseActivity implements VideoDetailContract.DetailView, OnLoadMoreListener {
	@ViewInject(R.id.iRecyclerView)
	IRecyclerView recyclerView;
	@ViewInject(R.id.videoplayer)
	JCVideoPlayerStandardShowShareButtonAfterFullscreen videoPlayer;
	@ViewInject(R.id.layout_loading)
	RelativeLayout loadingLayout;
	@ViewInject(R.id.layout_error)
	RelativeLayout errorLayout;
	@ViewInject(R.id.tvVideoTitle)
	TextView videoTitleView;
	@ViewInject(R.id.tvVCount)
	TextView playCountView;
	@ViewInject(R.id.ivAvator)
	SimpleDraweeView avatarView;
	@ViewInject(R.id.tvName)
	TextView nameView;
	@ViewInject(R.id.tvConcern)
	TextView concernButton;
	@ViewInject(R.id.tvLikeCount)
	TextView likeCountView;
	@ViewInject(R.id.tvCommnetCount)
	TextView commentCountView;
	@ViewInject(R.id.llRecommendVideoContainer)
	LinearLayout recommendContainer;
	@ViewInject(R.id.rlMoreContainer)
	RelativeLayout moreContainer;
	@ViewInject(R.id.llHotCommentContainer)
	LinearLayout hotCommentContainer;
	@ViewInject(R.id.llNewComment)
	LinearLayout newCommentContainer;
	@ViewInject(R.id.rlCommentContainer)
	public ScrollView commentContainer;
	@ViewInject(R.id.etComment)
	EditText commentInput;
	@ViewInject(R.id.canInputLength)
	TextView inputLengthView;
	@ViewInject(R.id.btnSendCommend)
	TextView sendCommentButton;

	private VideoCommentAdapter commentAdapter;
	private VideoDetailPresenter detailPresenter;
	/**
	 * Video data from the last detail response, null until onVideoDetailLoaded binds one; the
	 * click handlers, share info and follow/like toggles read it.
	 */
	private Recommend.Result.Channels.Channel channel;
	/**
	 * Follow state from the detail: 0 means not followed and 1 means followed. Any other value
	 * hides the follow button.
	 */
	private int relation;
	/**
	 * Whether the viewer has liked the video: 0 means no and 1 means yes. Any nonzero value shows
	 * the like as selected.
	 */
	private int selfMark;
	private String scid;
	/**
	 * Last comment page shown. It is set to 1 after a first page and goes up by one for each
	 * appended page, so load-more asks for commentPage + 1.
	 */
	private int commentPage;
	private View headerView;
	private LoadMoreFooterView loadMoreFooter;
	/**
	 * Cleared when a comment request starts and set again in onCommentsLoaded, so only one comment
	 * request is pending at a time.
	 */
	private boolean canLoadMore = true;
	/**
	 * From the intent's enterType extra, default 0. A value of 1 scrolls to the comments once the
	 * first page arrives.
	 */
	private int enterType;
	/**
	 * On-screen y of the comment panel, recorded after the first layout pass; isCommentAreaChanged
	 * compares the current position with it.
	 */
	private int commentBaseHeight = 0;
	private int exitRequested = 0;
	private ShareInfo shareInfo;


	@Override
	protected int getContentView() {
		return R.layout.activity_video_detail_screen;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected void findView() {
		// The first injection binds fields from the content view. The second binds them again
		// against the inflated header, so fields whose views live there are set too.
		x.view().inject(this);
		
		headerView = UIUtils.inflate(R.layout.header_video_detail_screen);
		x.view().inject(this, headerView);
		// This reads recyclerView, so it must come after the injection that sets it.
		loadMoreFooter = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
		
		// Posted so the position is read after layout, when getLocationOnScreen reports real
		// coordinates.
		commentContainer.post(new Runnable() {
			@Override
			public void run() {
				commentBaseHeight = UIUtils.getLocationOnScreen(commentContainer)[1];
			}
		});
	}

	public boolean isCommentAreaChanged() {
		// True when the panel's current on-screen y differs from the value recorded after the
		// first layout.
		return UIUtils.getLocationOnScreen(commentContainer)[1] != commentBaseHeight;
	}

	@Override
	protected void initView() {
		setmHeadViewVisiable(View.GONE);
		setupRecyclerView();
		
		// scid identifies the video for every detail, comment, like and share request made from
		// this screen.
		scid = getIntent().getStringExtra("scid");
		enterType = getIntent().getIntExtra("enterType", 0);
		recyclerView.setOnLoadMoreListener(this);
		// Pull-to-refresh is off, so the only paging is load-more at the bottom, which goes to
		// onLoadMore.
		recyclerView.setRefreshEnabled(false);
	}

	private void bindVideoDetail() {
		// The stream URL is the stream_url format filled with scid and the stream sign.
		// buildShareInfo builds the same URL for sharing.
		String url = String.format(getString(R.string.stream_url), channel.scid, channel.stream.sign);
		// ext.length is multiplied by 1000 before formatting, so 95 becomes 95000.
		videoPlayer.setDuration(TimeUtil.generateTime(channel.ext.length * 1000L))
				.setVCount(NumberUtil.formatLikeNum(channel.stat.vcnt) + "次观看")
				.setOnVideoPlayerActionListener(new JCVideoPlayerStandardShowShareButtonAfterFullscreen.OnVideoPlayerActionListener() {
					@Override
					public void onClickShareBtn() {
						share();
					}

					@Override
					public void onClickStartBtn() {

					}

					@Override
					public void onEvent(String s) {
						MobclickAgent.onEvent(VideoDetailActivity.this, s);
					}

					@Override
					public void onEventDuration(String s, long duration) {
						MobclickAgent.onEventDuration(VideoDetailActivity.this, s, duration);
					}

					@Override
					public void onAutoComplete(JCVideoPlayer player) {

					}
				})
				.setScid(channel.scid)
				.setThumbImageViewUri(channel.pic.base + channel.pic.m)
				.setUp(url, 0, channel.ext.t);
		videoPlayer.thumbImageView.setImageURI(Uri.parse(channel.pic.base + channel.pic.m));
		avatarView.setImageURI(channel.ext.owner.icon);
		playCountView.setText(NumberUtil.formatLikeNum(channel.stat.vcnt) + "次观看");
		nameView.setText(channel.ext.owner.nick);
		videoTitleView.setText(channel.ext.ft);
		updateConcernButton();
		likeCountView.setText(NumberUtil.formatLikeNum(channel.stat.lcnt));
		likeCountView.setSelected(selfMark == 0 ? false : true);
		commentCountView.setText(NumberUtil.formatLikeNum(channel.stat.ccnt));
		// The header becomes visible only after all its fields are filled.
		headerView.setVisibility(View.VISIBLE);
		
		// Share info is built before playback starts, so the player's share button has data to
		// send.
		buildShareInfo();

		// Playback starts on its own by simulating a tap on the player's start button.
		videoPlayer.startButton.performClick();
	}
	
	private void buildShareInfo(){
		shareInfo = new ShareInfo();
		shareInfo.setVideoUrl(String.format(getString(R.string.stream_url), channel.scid, channel.stream.sign));
		shareInfo.setImgUrl(channel.pic.base + channel.pic.m);
		shareInfo.setUserName(channel.ext.owner.nick);
		shareInfo.setTitle(channel.ext.ft);
		shareInfo.setDescText(channel.ext.ft);
		shareInfo.setScid(channel.scid);
		shareInfo.setSuid(channel.ext.owner.suid);
	}

	private void setupRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		commentAdapter = new VideoCommentAdapter(this);
		recyclerView.setIAdapter(commentAdapter);
		recyclerView.addHeaderView(headerView);
	}

	@Override
	public void initData() {
		detailPresenter = new VideoDetailPresenter(this);
		loadVideoDetail();
	}

	private void loadVideoDetail() {
		showLoadingView();
		// The reply arrives in onVideoDetailLoaded, which hides this loading view or shows the
		// error view.
		detailPresenter.loadVideoDetail(1, 1, scid);
	}

	@Override
	protected void setListener() {
		commentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows how many of 120 characters remain, so 20 typed shows 100. Send is enabled
				// for any non-empty text, even whitespace only, and the send handler checks the
				// trimmed text.
				int len = 120 - commentInput.getText().length();
				inputLengthView.setText(String.format("还可以输入%d个字体", len));
				sendCommentButton.setEnabled(commentInput.getText().toString().length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back leaves only when JCVideoPlayer.backPress() returns false (no player was fullscreen).
		// exitRequested makes a late detail response be ignored.
		if (!JCVideoPlayer.backPress()) {
			exitRequested = 1;
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCommentsLoaded(List<Comment.Result.List> comments, boolean isNew) {
		// A null list means the request failed, and only a failed first page shows a toast. An
		// empty list marks the end. A non-empty list replaces the list for a first page, or is
		// appended for a later page and moves commentPage forward.
		if (comments == null && isNew) {
			String msg = UIUtils.getString(R.string.net_error);
			UIUtils.showToast(msg);
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.ERROR);
		} else if (comments == null && !isNew) {
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.ERROR);
		} else if (comments.size() == 0 && isNew) {
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.THE_END);
			// commentPage is set to 1 even when there are no comments, so a later load-more asks
			// for page 2.
			commentPage = 1;
		} else if (comments.size() > 0 && isNew) {
			commentAdapter.refreshList(comments);
			if (enterType == 1) {
				// Position 2 is the same target the comment-count button scrolls to.
				recyclerView.getLayoutManager().scrollToPosition(2);
			}
			commentPage = 1;
		} else if (comments.size() == 0 && (!isNew)) {
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.THE_END);
		} else if (comments.size() > 0 && (!isNew)) {
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
			commentAdapter.addList(comments);
			commentPage++;
		}
		// Set again after every result, errors included, so the next load-more can retry.
		canLoadMore = true;
	}

	public void bindHotComments(List<Comment.Result.List> hot_comments) {
		// hot_comments must not be null. With no hot comments, both the hot and the new comment
		// sections are hidden.
		if (hot_comments.size() == 0) {
			hotCommentContainer.setVisibility(View.GONE);
			newCommentContainer.setVisibility(View.GONE);
		} else if (hot_comments.size() > 0) {
			hotCommentContainer.setVisibility(View.VISIBLE);
			newCommentContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < hot_comments.size(); i++) {
				final Comment.Result.List comment = hot_comments.get(i);

				final HotCommentItemView itemView = new HotCommentItemView(this);
				itemView.avatarView.setImageURI(comment.fromUser.icon);
				itemView.contentView.setText(TimeUtil.getHowAgo(comment.create_time));
				itemView.nameView.setText(comment.fromUser.nick);
				itemView.likeCountView.setText(String.valueOf(comment.likedCnt));
				itemView.likeCountView.setSelected(comment.liked != 0);
				itemView.contentView.setText(comment.content);

				// The delete control shows only on comments by the signed-in user, matched by
				// suid.
				if (AccountInfoUtil.isLogin() && AccountInfoUtil.getAccountInfo().result.suid.equals(comment.fromUser.suid)) {
					itemView.deleteView.setVisibility(View.VISIBLE);
				} else {
					itemView.deleteView.setVisibility(View.INVISIBLE);
				}

				itemView.likeCountView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The current liked state decides between like and unlike. The local state
						// and count then flip at once without waiting for the server.
						if (comment.liked != 0) {
							unlikeComment(comment.scmtid);
						} else {
							likeComment(comment.scmtid);
						}
						toggleCommentLike(comment);
						itemView.likeCountView.setText(String.valueOf(comment.likedCnt));
						itemView.likeCountView.setSelected(comment.liked != 0);
					}
				});
				itemView.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this);
						builder.setTitle("提示")
								.setMessage("你确定要删除此评论吗？")
								.setPositiveButton("删除", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										deleteComment(comment.scmtid);
									}
								})
								.setNegativeButton("取消", null)
								.create()
								.show();
					}
				});
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AccountInfoUtil.isLogin()) {
							Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
							startActivity(intent);
							UIUtils.startRight2LeftActivityAnimation(VideoDetailActivity.this);
						} else {
							// A reply prefills the mention text and passes this comment's scmtid
							// as the parent id.
							showCommentInput(String.format("回复 @%s ", comment.fromUser.nick), comment.scmtid);
						}
					}
				});
				if (i == hot_comments.size() - 1) {
					// The last item hides its divider so the list does not end with a line.
					itemView.dividerView.setVisibility(View.INVISIBLE);
				}
				hotCommentContainer.addView(itemView);
			}
		}
	}

	/**
	 * Flips liked and changes likedCnt by one; for example, liked 0 with count 4 becomes liked 1
	 * with count 5.
	 */
	public void toggleCommentLike(Comment.Result.List comment) {
		if (comment.liked == 0) {
			comment.liked = 1;
			comment.likedCnt++;
		} else if (comment.liked != 0) {
			comment.liked = 0;
			comment.likedCnt--;
		}
	}

	public void bindVideoResult(VideoDetail.Result result) {
		channel = result.channel;
		relation = result.relation;
		selfMark = result.selfmark;
		bindVideoDetail();
	}

	@Override
	public void onVideoDetailLoaded(VideoDetail videoDetail) {
		if (exitRequested != 0) {
			return;
		}

		// A null detail means the request failed. Tapping the error layout runs the whole detail
		// load again.
		if (videoDetail == null) {
			String msg = UIUtils.getString(R.string.net_error);
			UIUtils.showToast(msg);
			showErrorView(new Action1() {
				@Override
				public void call(Object o) {
					loadVideoDetail();
				}
			});
		} else {
			final List<Recommend.Result.Channels> relateds = videoDetail.result.related;
			bindVideoResult(videoDetail.result);
			bindHotComments(videoDetail.result.hot_comments);
			// related must not be null. When it is empty, both the recommend list and its more
			// button are hidden.
			if (relateds.size() == 0) {
				recommendContainer.setVisibility(View.GONE);
				moreContainer.setVisibility(View.GONE);
			} else if (relateds.size() > 0) {
				recommendContainer.setVisibility(View.VISIBLE);
				bindRelatedVideos(relateds, 0, false);
			}
			hideLoadingView();
			// Comments are requested only after a successful detail, so the header is already in
			// place above them.
			loadComments();
		}
	}

	/**
	 * Adds related items starting at index count. Without showMore the loop stops after index 2,
	 * so at most three items show. With 5 related videos, items 0 to 2 show with the more button,
	 * and its click adds items 3 and 4 and then hides the button.
	 */
	private void bindRelatedVideos(final List<Recommend.Result.Channels> relateds, int count, boolean showMore) {
		for (int i = count; i < relateds.size(); i++) {
			final Recommend.Result.Channels.Channel relatedChannel = relateds.get(i).channel;
			RelatedVideoItemView itemView = new RelatedVideoItemView(this);
			itemView.ivPreviewPic.setImageURI(relatedChannel.pic.base + relatedChannel.pic.m);
			itemView.tvName.setText(relatedChannel.ext.owner.nick);
			itemView.tvVideoTitle.setText(relatedChannel.ext.ft);
			itemView.tvViews.setText(NumberUtil.formatLikeNum(relatedChannel.stat.vcnt) + "次观看");
			itemView.tvDuration.setText(TimeUtil.generateTime(relatedChannel.ext.length * 1000));
			RxView.clicks(itemView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					// Opens another instance of this screen for the related video, with no
					// transition animation. enterType is not passed, so it defaults to 0.
					Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
					intent.putExtra("scid", relatedChannel.scid);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			recommendContainer.addView(itemView);
			if (i >= 2 && !showMore) {
				break;
			}
		}
		if (relateds.size() > 3 && !showMore) {
			moreContainer.setVisibility(View.VISIBLE);
			moreContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindRelatedVideos(relateds, 3, true);
				}
			});
		} else if (relateds.size() < 3) {
			moreContainer.setVisibility(View.GONE);
		} else if (relateds.size() > 3 && showMore) {
			moreContainer.setVisibility(View.GONE);
		}
	}

	@Event({R.id.ivAvator, R.id.ivBack, R.id.tvConcern, R.id.tvLikeCount, R.id.tvCommnetCount, R.id.ivShare, R.id.ivClose, R.id.tvCommentPlaceholder, R.id.btnSendCommend})
	private void onClick(View v) {
		boolean changed = isCommentAreaChanged();
		switch (v.getId()) {
			case R.id.ivAvator:
				Intent intent = new Intent(this, PersonalActivity.class);
				intent.putExtra("suid", channel.ext.owner.suid);
				startActivity(intent);
				break;
			case R.id.ivBack:
				finish();
				break;
			case R.id.tvConcern:
				if (!AccountInfoUtil.isLogin()) {
					startActivity(new Intent(this, LoginActivity.class));
					UIUtils.startRight2LeftActivityAnimation(this);
				} else {
					toggleConcern();
				}
				break;
			case R.id.tvLikeCount:
				toggleLike();
				break;
			case R.id.tvCommnetCount:
				// Same scroll target that the first comment page uses when enterType is 1.
				recyclerView.smoothScrollToPosition(2);
				break;
			case R.id.ivShare:
				share();
				break;
			case R.id.ivClose:
				hideCommentInput();
				break;
			case R.id.tvCommentPlaceholder:
				// An empty parentId makes a top-level comment; replies from hot comments pass a
				// scmtid instead.
				showCommentInput("", "");
				break;
		}
	}
	
	protected void share(){
		ShareActivity.showShareView(this, shareInfo);
	}

	public void updateConcernButton() {
		// 0 shows the follow text, 1 shows the followed text, and any other relation hides the
		// button, the same mapping toggleConcern uses.
		if (relation == 0) {
			concernButton.setSelected(false);
			concernButton.setText("关注");
		} else if (relation == 1) {
			concernButton.setSelected(true);
			concernButton.setText("已关注");
		} else {
			concernButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The follow or unfollow request is sent while the button, relation and toast update at once.
	 */
	public void toggleConcern() {
		if (relation == 0) {
			detailPresenter.followUser(channel.ext.owner.suid);
			concernButton.setSelected(true);
			concernButton.setText("已关注");
			relation = 1;
			UIUtils.showToast("已关注" + channel.ext.owner.nick);
		} else if (relation == 1) {
			detailPresenter.unfollowUser(channel.ext.owner.suid);
			concernButton.setSelected(false);
			concernButton.setText("关注");
			relation = 0;
			UIUtils.showToast("已取消关注" + channel.ext.owner.nick);
		} else {
			concernButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Any selfMark other than 0 or 1 changes nothing, but the count is still redrawn.
	 */
	public void toggleLike() {
		if (selfMark == 0) {
			detailPresenter.likeVideo(channel.scid);
			likeCountView.setSelected(true);
			channel.stat.lcnt++;
			selfMark = 1;
		} else if (selfMark == 1) {
			detailPresenter.unlikeVideo(channel.scid);
			likeCountView.setSelected(false);
			channel.stat.lcnt--;
			selfMark = 0;
		}
		likeCountView.setText(NumberUtil.formatLikeNum(channel.stat.lcnt));
	}

	public void hideCommentInput() {
		UIUtils.hideInputKeybord(commentInput);
		commentInput.clearFocus();
		// The text is cleared so the next opening starts with whatever text showCommentInput
		// passes.
		commentInput.setText("");
		commentContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * If not signed in, this opens login. Otherwise it shows the panel and the soft keyboard,
	 * prefills the text with the cursor at its end, and binds the send button again so the click
	 * uses this parentId.
	 */
	public void showCommentInput(String text, final String parentId) {
		if (!AccountInfoUtil.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			UIUtils.startRight2LeftActivityAnimation(this);
		} else {
			commentContainer.setVisibility(View.VISIBLE);
			commentInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentInput, 0);
			commentInput.setText(text);
			commentInput.setSelection(text.length());
			sendCommentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String content = commentInput.getText().toString();
					// Whitespace-only text is rejected with a toast and nothing is sent.
					if (TextUtils.isEmpty(content.trim())) {
						UIUtils.showToast("请输入评论内容");
					} else {
						detailPresenter.sendComment(channel.scid, content, parentId, new OnRequestListener<Comment.Result.List>() {
							@Override
							public void onRequestSuccess(Comment.Result.List newComment) {
								// On success the new comment is added to the adapter list.
								commentAdapter.addComment(newComment);
							}

							@Override
							public void onNoNetWork() {
								String msg = UIUtils.getString(R.string.net_error);
								UIUtils.showToast(msg);
							}

							@Override
							public void onHasNetWork() {
								// Runs as the comment is sent (onNoNetWork runs instead when it
								// cannot be) and closes and clears the input.
								hideCommentInput();
							}

							@Override
							public void onRequestError(BaseModel result) {
								UIUtils.showToast("评论发送失败");
								// On failure the panel opens again with the same text and parent,
								// so the user can resend.
								showCommentInput(content, parentId);
							}
						});
					}
				}
			});
		}
	}

	public void deleteComment(final String commentId) {
		// The raw listener's success value is cast to BaseModel. The comment is removed locally
		// only on success.
		detailPresenter.deleteComment(commentId, new OnRequestListener() {
			@Override
			public void onRequestSuccess(Object o) {
				onDeleted((BaseModel) o);
			}

			@Override
			public void onRequestError(BaseModel result) {
			}

			public void onDeleted(BaseModel result) {
				commentAdapter.removeComment(commentId);
			}
		});
	}

	public void likeComment(String commentId) {
		detailPresenter.likeComment(commentId);
	}

	public void unlikeComment(String commentId) {
		detailPresenter.unlikeComment(commentId);
	}

	@Override
	public void showMessage(String errorMsg) {
	}

	@Override
	public void showError(String errorMsg) {
	}

	@Override
	public void onLoadMore() {
		// Requests page commentPage + 1 with 10 per page. Clearing the flag first stops repeated
		// load-more triggers while this request is pending.
		if (canLoadMore) {
			canLoadMore = false;
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.LOADING);
			detailPresenter.loadComments(commentPage + 1, 10, scid, false);
		}
	}

	public void loadComments() {
		if (canLoadMore) {
			canLoadMore = false;
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
			// Page 1 with isNew true, so onCommentsLoaded replaces the list and resets commentPage
			// to 1.
			detailPresenter.loadComments(1, 10, scid, true);
		}
	}

	private void showLoadingView() {
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.INVISIBLE);
	}

	private void showErrorView(final Action1 nextObserver) {
		loadingLayout.setVisibility(View.INVISIBLE);
		errorLayout.setVisibility(View.VISIBLE);

		// A tap on the error layout runs nextObserver, and throttleFirst drops further taps within
		// the same second.
		RxView.clicks(errorLayout)
				.throttleFirst(1L, TimeUnit.SECONDS)
				.subscribe(nextObserver);
	}

	private void hideLoadingView() {
		loadingLayout.setVisibility(View.INVISIBLE);
		errorLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests tagged with the presenter are cancelled so their callbacks do not reach views
		// after destroy.
		OkHttpUtils.getInstance().cancelTag(detailPresenter);
	}
}
