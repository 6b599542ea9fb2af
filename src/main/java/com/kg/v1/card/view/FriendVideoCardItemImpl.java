/*
 * Renders one video card in the friends feed (cover, title, author, like, comment, save, share and
 * follow controls) and drives a scrolling comment overlay while the video plays. Clicks are routed
 * through onClick. The player calls onPlayStateChanged and onPlayerEvent, which start, pause or
 * clear the overlay. Comments are fetched through a DataRequest that calls back into
 * getRequestParams and dealWithData, and the parsed list is cached on cardDataItem so later plays
 * skip the network. Like and follow taps update the feed item and the UI at once; a failed follow
 * request rolls the follow state back in onFollowResult.
 */
package com.kg.v1.card.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.DownloadLauncher;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.comment.CommentBean;
import com.kg.v1.comment.CommentListResponse;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.request.DataRequest;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.friend.FriendsFragment;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.mine.MineBaseActivity;
import com.kg.v1.net.RequestManager;
import com.kg.v1.player.KgUIPlayerDetailsHeaderView;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.log.Logger;
import com.kg.v1.utils.ScreenUtils;
import com.kg.v1.view.AutoScrollViewController;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FriendVideoCardItemImpl extends AbsPlayerCardItemView implements View.OnClickListener, DataRequest.DataRequestCallback {
	private FrameLayout videoAreaLayout;
	private FrameLayout videoAreaContainer;
	private ImageView coverImage;
	private View userInfoLayout;
	private TextView likeCountText;
	private TextView commentCountText;
	private TextView videoNameText;
	private TextView followText;
	private TextView userNameText;
	private ImageView portraitImage;
	private ImageView saveImage;
	private ImageView shareImage;
	private ImageView danmuImage;
	private View commentAddView;
	private View commentLine;
	/**
	 * True between play state 1 or 5 and any other state; a tap on the video area toggles the
	 * title only while this is true.
	 */
	private boolean playing = false;
	/**
	 * Horizontal padding read in initViews, subtracted twice from the screen width to size the
	 * square video area.
	 */
	private float padding;
	/**
	 * The video of the bound feed item, set in bindData; the click handlers and getRequestParams
	 * read its ids and counts.
	 */
	private VideoInfo cardData;

	private AutoScrollViewController autoScrollController;
	/**
	 * A single map reused by every comment request; getRequestParams overwrites the same keys each
	 * time.
	 */
	private Map<String, String> requestParams;
	protected DataRequest presenter;
	/**
	 * One shared Runnable, so removeCallbacks before each postDelayed keeps at most one pending
	 * title hide.
	 */
	private HideTitleTask hideTitleTask;

	public FriendVideoCardItemImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FriendVideoCardItemImpl(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.kg_friend_video_item_ly;
	}

	@Override
	protected void initViews() {
		videoAreaLayout = (FrameLayout) findViewById(R.id.friend_video_area_layout);
		videoAreaLayout.setOnClickListener(this);
		coverImage = (ImageView) findViewById(R.id.firend_item_video_cover_img);
		videoAreaContainer = (FrameLayout) findViewById(R.id.firend_item_video_area_container);

		padding = getContext().getResources().getDimension(R.dimen.kg_friend_video_item_padding);

		userInfoLayout = findViewById(R.id.friend_item_userinfo_ly);

		followText = (TextView) findViewById(R.id.friend_item_subscript_tx);
		followText.setOnClickListener(this);
		portraitImage = (ImageView) findViewById(R.id.frient_item_portrait_img);
		userNameText = (TextView) findViewById(R.id.friend_item_user_name_tx);
		portraitImage.setOnClickListener(this);
		userNameText.setOnClickListener(this);

		videoNameText = (TextView) findViewById(R.id.friend_item_video_name);

		danmuImage = (ImageView) findViewById(R.id.friend_item_danmu_img);
		danmuImage.setOnClickListener(this);

		likeCountText = (TextView) findViewById(R.id.friend_item_like_tx);
		likeCountText.setOnClickListener(this);
		commentCountText = (TextView) findViewById(R.id.friend_item_comment_tx);
		commentCountText.setOnClickListener(this);
		saveImage = (ImageView) findViewById(R.id.friend_save_tab_item);
		shareImage = (ImageView) findViewById(R.id.friend_item_share_img);
		saveImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);

		commentAddView = findViewById(R.id.friend_item_comment_add_tx);
		commentLine = findViewById(R.id.friend_item_comment_line);
		commentAddView.setOnClickListener(this);
		commentLine.setOnClickListener(this);

		// Loading UI is turned off because the comments only feed the overlay and do not block the
		// card.
		presenter = new DataRequest(this);
		presenter.setShowLoading(false);
		requestParams = new HashMap<String, String>();

		autoScrollController = (AutoScrollViewController) findViewById(R.id.friends_auto_scroll_comment_ctr);

		hideTitleTask = new HideTitleTask();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The video area is made square and as wide as the screen minus the padding on both sides.
		// For example, a 1080 px screen and 24 px padding give 1032 x 1032.
		int width = ScreenUtils.getScreenWidth() - (int) (padding * 2);
		ViewGroup.LayoutParams layoutParams = videoAreaLayout.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width;
		videoAreaLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Toggles the like: updown 1 means liked, so the count goes down by one; any other value
	 * raises it by one. For example, "7" while liked becomes "6", updown becomes 0 and the
	 * reported delta is -1. A count of zero or below is shown as blank. If a count does not parse,
	 * the counts stay as they were, but the icon, the updown state and both reports still flip.
	 * Nothing happens when the relation is null.
	 */
	private void updateLikeState() {
		FeedItem feedItem = cardDataItem.getFeedItem();
		if (feedItem.getRelation() != null) {
			boolean liked = feedItem.getRelation().getUpdown() == 1;
			try {
				int likeNum = Integer.parseInt(feedItem.getVideo().getLikeNum());
				if (liked) {
					likeNum--;
				} else {
					likeNum++;
				}
				if (likeNum <= 0) {
					likeCountText.setText("");
				} else {
					likeCountText.setText(String.valueOf(likeNum));
				}
				feedItem.getVideo().setLikeNum(String.valueOf(likeNum));
				// liking a disliked video takes the dislike back
				if (feedItem.getRelation().getUpdown() == 2) {
					int dislikeNum = Integer.parseInt(feedItem.getVideo().getDislikeNum());
					int newDislikeNum = !liked ? dislikeNum - 1 : dislikeNum;
					feedItem.getVideo().setDislikeNum(String.valueOf(newDislikeNum));
				}
			} catch (Exception e) {
			}
			if (!liked) {
				likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kg_like_spark_active_image_s, 0, 0, 0);
			} else {
				likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kg_like_spark_inactive_image_s, 0, 0, 0);
			}
			feedItem.getRelation().setUpdown(!liked ? 1 : 0);
			int delta = liked ? -1 : 1;
			KgUIPlayerDetailsHeaderView.reportVote(delta, feedItem.getVideo().getVideoId(), feedItem.getVideo().getContentId(), 4,
					feedItem.getReason() != null ? feedItem.getReason().getRecType() : "");
			StatisticsManager.getInstance().reportVideoUpDown(true, "3", String.valueOf(delta), feedItem.getVideo().getVideoId(),
					feedItem.getVideo().getChannelId(), feedItem.getVideo().getImpressionId(), feedItem.getVideo().getSourceType());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.friend_video_area_layout) {
			// Outside playback the title stays as the play state set it. While playing, a tap
			// hides it, or shows it and schedules the hide 2 seconds later.
			if (playing) {
				if (getHandler() != null) {
					getHandler().removeCallbacks(hideTitleTask);
				}
				if (videoNameText.getVisibility() == View.VISIBLE) {
					videoNameText.setVisibility(View.GONE);
				} else {
					videoNameText.setVisibility(View.VISIBLE);
					if (getHandler() != null) {
						getHandler().removeCallbacks(hideTitleTask);
						getHandler().postDelayed(hideTitleTask, 2 * 1000);
					}
				}
			}
		} else if (v.getId() == R.id.friend_item_comment_tx) {
			// Opens the comment page through MineBaseActivity with the video and content ids and
			// comment source 24.
			Bundle bundle = new Bundle();
			bundle.putString("comment_video_id",cardData.getVideoId());
			bundle.putString("comment_content_id",cardData.getContentId());
			bundle.putInt("comment_source",24);
			MineBaseActivity.launchWithBundle(getContext(),bundle, 13);
			StatisticsManager.getInstance().reportClick("friend_click_comment", 24);
		} else if (v.getId() == R.id.frient_item_portrait_img || v.getId() == R.id.friend_item_user_name_tx) {
			sendCardEvent(CardEventType.ShowUserInfo);
			StatisticsManager.getInstance().reportClick("friend_click_user", 24);
		} else if (v.getId() == R.id.friend_save_tab_item) {
			// The statistics click is reported even when no video is bound and nothing is
			// downloaded.
			if (cardData != null) {
				downloadVideo();
			}
			StatisticsManager.getInstance().reportClick("friend_click_download", 24);
		} else if (v.getId() == R.id.friend_item_share_img) {
			if (cardDataItem != null && cardDataItem.getFeedItem() != null) {
				KgPlaySquareCardViewImpl.shareVideo((Activity) getContext(), cardDataItem.getFeedItem(), null, 5);
			}
			StatisticsManager.getInstance().reportClick("friend_click_share", 24);
		} else if (v.getId() == R.id.friend_item_like_tx) {
			// Like and follow act only when ConfigUtils.canPerformUserAction allows it. The follow
			// click is still reported either way, but the like click reports nothing here.
			if (ConfigUtils.canPerformUserAction()) {
				updateLikeState();
			}
		} else if (v.getId() == R.id.friend_item_subscript_tx) {
			if (ConfigUtils.canPerformUserAction()) {
				toggleFollow();
			}
			StatisticsManager.getInstance().reportClick("friend_click_subscribe", 24);
		} else if (v.getId() == R.id.friend_item_danmu_img) {
			// CLOSE_DANMU is a static flag on FriendsFragment, so this toggle applies to every
			// card, and bindData and player event 5 read it back into the button state.
			FriendsFragment.CLOSE_DANMU = !FriendsFragment.CLOSE_DANMU;
			danmuImage.setSelected(FriendsFragment.CLOSE_DANMU);
			if (FriendsFragment.CLOSE_DANMU) {
				presenter.cancel();
				autoScrollController.stop();
			} else {
				// Comments are requested only when none are cached. If a list is cached, a
				// controller that still holds comments is just restarted; otherwise the cached
				// list is loaded into it first.
				if (cardDataItem.getCommentList() == null) {
					presenter.reset();
					presenter.request();
				} else {
					if (autoScrollController.hasComments()) {
						autoScrollController.start();
					} else {
						showComments(cardDataItem.getCommentList());
					}
				}
			}
			sendCardEvent(CardEventType.CHANGE_VOLUME);
			StatisticsManager.getInstance().reportClick("friend_click_danmu", 24);
		} else if (v.getId() == R.id.friend_item_comment_add_tx || v.getId() == R.id.friend_item_comment_line) {
			sendCardEvent(CardEventType.COMMENT_ADD);
			StatisticsManager.getInstance().reportClick("friend_click_comment_input", 24);
		}
	}

	/**
	 * Maps the download state to the save button: 0 hides it, 1 shows it unselected, and any other
	 * value shows it selected. Without a bound video the button is left as it is.
	 */
	public void refreshSaveState() {
		if (cardData != null) {
			int state = ConfigUtils.getDownloadState(cardData);
			saveImage.setSelected(1 != state);
			saveImage.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
		}
	}

	private void downloadVideo() {
		FeedItem item = cardDataItem.getFeedItem();
		if (item != null && item.getVideo() != null) {
			VideoInfo vi = item.getVideo();
			String recType = item.getReason() == null ? null : (item.getReason().getRecType());
			// Starts the download with source 24 and the feed item's rec type (null when there is
			// no reason). The callback marks the save button selected once the launcher reports
			// completion.
			DownloadLauncher.startDownload((Activity) getContext(), 24, recType, vi.getChannelId(), vi.getSourceType(), null, vi.getVideoId(),
					vi.getContentId(), vi.getCoverUrl(), vi.getTitle(), vi.getDuration(),new ThirdPartyHelper.Callback() {
						@Override
						public void onComplete() {
							saveImage.setSelected(true);
						}
					});
		}
	}

	@Override
	protected void bindData(CardDataItem cardItem) {
		FeedItem feedItem = cardItem.getFeedItem();
		cardData = feedItem.getVideo();
		if (!TextUtils.isEmpty(cardData.getTitle())) {
			videoNameText.setText(cardData.getTitle());
		} else {
			videoNameText.setText("");
		}

		if (!TextUtils.isEmpty(cardData.getCommentNum()) && !TextUtils.equals("0", cardData.getCommentNum())) {
			commentCountText.setText(cardData.getCommentNum());
		} else {
			commentCountText.setText("");
		}
		if (!TextUtils.isEmpty(cardData.getLikeNum()) && !TextUtils.equals("0", cardData.getLikeNum())) {
			likeCountText.setText(cardData.getLikeNum());
		} else {
			likeCountText.setText("");
		}

		if (feedItem.getRelation() != null && feedItem.getRelation().getUpdown() == 1) {
			likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kg_like_spark_active_image_s, 0, 0, 0);
		} else {
			likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kg_like_spark_inactive_image_s, 0, 0, 0);
		}

		boolean hasFollow = feedItem.getRelation() != null && feedItem.getRelation().isFollow();
		followText.setSelected(hasFollow);
		followText.setText(hasFollow ? R.string.kg_has_follow : R.string.kg_follow);

		FeedUser user = feedItem.getUser();
		if (user != null) {
			userNameText.setText(user.getNickName());
			if (user.getUserIcons() != null) {
				ImageLoader.getInstance().displayImage(user.getUserIcons().getUrl(), portraitImage,
						ImageOptions.getAvatarOptions());
			} else {
				ImageLoader.getInstance().displayImage(user.getUserIcon(), portraitImage,
						ImageOptions.getAvatarOptions());
			}
		} else {
			userNameText.setText(null);
			ImageLoader.getInstance().displayImage(null, portraitImage, ImageOptions.getAvatarOptions());
		}

		ImageLoader.getInstance().displayImage(cardData.getCoverUrl(), coverImage,
				ImageOptions.getCoverOptions());

		danmuImage.setSelected(FriendsFragment.CLOSE_DANMU);

		refreshSaveState();

	}

	public void onPause() {

	}

	public void onResume() {

	}

	/**
	 * Appends a newly posted comment to the cached list, creating the list on first use so a later
	 * play shows it. It also feeds the running overlay and bumps the visible count.
	 */
	public void addComment(CommentBean cmb) {
		if (cardDataItem.getCommentList() == null) {
			cardDataItem.setCommentList(new ArrayList<CommentBean>());
		}
		cardDataItem.getCommentList().add(cmb);
		if (autoScrollController != null) {
			autoScrollController.addComment(cmb);
		}
		incrementCommentCount();
	}

	/**
	 * A count that is null or does not parse is treated as 0. So "9" becomes "10" and an empty
	 * count becomes "1".
	 */
	private void incrementCommentCount() {
		if (cardData != null) {
			int num = 0;
			try {
				num = Integer.parseInt(cardData.getCommentNum());
			} catch (Exception e) {
			}
			num++;
			cardData.setCommentNum(String.valueOf(num));
			commentCountText.setText(cardData.getCommentNum());
		}
	}

	@Override
	public Object onPlayerEvent(int eventId, Object... obj) {
		switch (eventId) {
		case 3:
			if (autoScrollController != null) {
				autoScrollController.pause();
			}
			break;
		case 4:
			if (autoScrollController != null) {
				autoScrollController.resume();
			}
			break;
		case 5:
			if (danmuImage != null) {
				danmuImage.setSelected(FriendsFragment.CLOSE_DANMU);
			}
			break;
		case 6:
			if (saveImage != null) {
				saveImage.setSelected(obj != null && obj.length > 0 && obj[0] instanceof Boolean
						&& ((Boolean) obj[0]).booleanValue());
			}
			break;
		}
		return null;
	}

	@Override
	public ViewGroup onPlayStateChanged(int state) {
		Logger.debug("FriendVideoCardItemImpl", "play 2: " + state);
		if (1 == state || 2 == state) {
			videoAreaContainer.removeAllViews();
			presenter.cancel();
			autoScrollController.reset();
		}
		switch (state) {
		case 1:
			playing = true;
			if (!FriendsFragment.CLOSE_DANMU) {
				if (cardDataItem.getCommentList() == null) {
					presenter.reset();
					presenter.request();
				} else {
					showComments(cardDataItem.getCommentList());
				}
			}
			videoNameText.setVisibility(View.VISIBLE);
			break;
		case 2:
			playing = false;
			videoNameText.setVisibility(View.VISIBLE);
			if(getHandler()!=null){
				 getHandler().removeCallbacks(hideTitleTask);
			 }
			break;
		case 5:
			 playing = true;
			 if(videoNameText.getVisibility()==View.VISIBLE){
				 if(getHandler()!=null){
					 getHandler().removeCallbacks(hideTitleTask);
					 getHandler().postDelayed(hideTitleTask, 2 * 1000);
				 }
			 }
			break;
		default:
			playing = false;
			break;
		}

		return videoAreaContainer;
	}

	@Override
	public Map<String, String> getRequestParams() {
		// Asks for the first page of 20 comments sorted by latest for the bound video, with source
		// "1". cardData must already be bound.
		Map<String, String> params = requestParams;
		params.put("videoId", cardData.getVideoId());
		params.put("contentId", cardData.getContentId());
		params.put("source", "1");
		params.put("page", "1");
		params.put("size", "20");
		params.put("sort", "latest");
		return params;
	}

	@Override
	public String getRequestUri() {
		return ApiUrls.COMMENT_LIST_URL;
	}

	@Override
	public String getRequestCid() {
		return null;
	}

	@Override
	public int dealWithData(String data) {

		CommentListResponse response = CardParser.parseCommentList(data);
		List<CardDataItem> cards = null;
		if (response != null) {
			cards = response.getCardList();
		}
		if (cards != null && !cards.isEmpty()) {
			List<CommentBean> comments = new ArrayList<CommentBean>();
			for (CardDataItem card : cards) {
				if (card.getComment() != null) {
					comments.add(card.getComment());
				}
			}
			showComments(comments);
			cardDataItem.setCommentList(comments);
		}

		return 1;
	}

	private void showComments(List<CommentBean> cmbs) {
		// A null or empty list leaves the controller as it is, so an empty result never starts the
		// scroller.
		if (cmbs != null && !cmbs.isEmpty()) {
			autoScrollController.setCommentList(cmbs);
			autoScrollController.start();
		}
	}
	
	private class HideTitleTask implements Runnable {
		 @Override
	        public void run() {
			 videoNameText.setVisibility(View.GONE);
	      }
	}
	
	/**
	 * Flips the follow state on the UI before the request is sent, then records the new state on
	 * the relation after queueing. The listener keeps the target state and the user so the result
	 * can be checked against the card later. Nothing happens when the relation is null.
	 */
	private void toggleFollow(){
		FeedItem feedItem = cardDataItem.getFeedItem();
		if (feedItem.getRelation() == null) {
            return;
        }
        boolean subs = !feedItem.getRelation().isFollow();
        final String url = subs ? ApiUrls.FOLLOW_URL : ApiUrls.UNFOLLOW_URL;
        followText.setSelected(subs);
        followText.setText(subs ? R.string.kg_has_follow : R.string.kg_follow);
        Map<String, String> param = new HashMap<String, String>();
        // The feed item's user must be non-null here; the relation check above does not cover it.
        param.put("userId", feedItem.getUser().getUserId());
        param.put("recType", feedItem.getReason() == null ? "" : feedItem.getReason().getRecType());
        RequestQueue mQueue = RequestManager.getInstance().getParamQueue();
        // Cancelling by this tag drops any earlier follow request for this feed item still queued.
        // Volley delivers nothing for a cancelled request, so only the latest tap gets a result.
        mQueue.cancelAll(feedItem);
        FollowResponseListener listener = new FollowResponseListener(subs,feedItem.getUser());
        // The feed item is used as the tag, which is the key that cancelAll above matches on the
        // next tap.
        b_2 stringRequest = new b_2(url, param, listener,listener);
        stringRequest.setTag(feedItem);
        stringRequest.setShouldCache(true);
        mQueue.add(stringRequest);
        feedItem.getRelation().setFollow(subs);
	}
	
	/**
	 * Routes both the success and the error callback to onFollowResult with the state that was
	 * requested; an error passes null as the response.
	 */
	private class FollowResponseListener implements Response.ErrorListener, Response.Listener<String> {
		 private boolean following;
	        private FeedUser user;

	        public FollowResponseListener(boolean follow,FeedUser user) {
	            this.following = follow;
	            this.user = user;
	        }

	        @Override
	        public void onErrorResponse(VolleyError error) {
	            onFollowResult(user,following, null);
	        }

	        @Override
	        public void onResponse(String response) {
	            onFollowResult(user,following, response);
	        }
	}
	
	/**
	 * result is the follow state the request asked for. A successful reply shows a toast and posts
	 * an UpdateFollow event with type 1 for follow or 2 for unfollow and source 7 on the default
	 * EventBus. Any other reply shows an error toast and restores the opposite state.
	 */
	private void onFollowResult(FeedUser user,boolean result, String response){
		Logger.debug("FriendVideoCardItemImpl","result = "+response);
		
		Context context = getContext();
		if(CardParser.isSuccess(response)){
        	if (result) {
                UpdateFollow follow = new UpdateFollow(1, user.getUserId());
                follow.source = 7;
                ToastManager.getInstance().show(context, getResources().getString(R.string.kg_tips_follow_someone, user.getNickName()));
                EventBus.getDefault().post(follow);
            } else {
            	ToastManager.getInstance().show(context, getResources().getString(R.string.kg_tips_unfollow));
                UpdateFollow follow = new UpdateFollow(2, user.getUserId());
                follow.source = 7;
                EventBus.getDefault().post(follow);
            }
        }else{
        	// the request failed, so the optimistic follow state is rolled back
        	if (result) {
        		ToastManager.getInstance().show(context,getResources().getString(R.string.kg_tips_follow_error));
        		// The rollback writes only if the card still holds the feed item of this user.
        		if (followText != null && cardDataItem != null && cardDataItem.getFeedItem() != null
        				&& cardDataItem.getFeedItem().getUser() == user && cardDataItem.getFeedItem().getRelation() != null) {
                    cardDataItem.getFeedItem().getRelation().setFollow(false);
                    followText.setSelected(false);
                    followText.setText(R.string.kg_follow);
                }
            } else {
                // Mirrors the follow branch: a failed unfollow puts the card back to followed,
                // guarded by the same check that the card still holds this user.
                ToastManager.getInstance().show(context,getResources().getString(R.string.kg_tips_unfollow_error));
                if (followText != null && cardDataItem != null && cardDataItem.getFeedItem() != null
                		&& cardDataItem.getFeedItem().getUser() == user && cardDataItem.getFeedItem().getRelation() != null) {
                    cardDataItem.getFeedItem().getRelation().setFollow(true);
                    followText.setSelected(true);
                    followText.setText(R.string.kg_has_follow);
                }
            }
        }
	}
}
