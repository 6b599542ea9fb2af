/*
 * Shows a horizontal strip of followed users with update dots, plus a tip line that can pop in and
 * then hide itself. bindData hands the item's user list to a UserListAdapter. When the item is
 * checked, the tip is set to full height, its text grows from 11 to 14, and DelayedHideHandler
 * shrinks and hides it 2.5 s later. onReddotEvent clears a user's update dot by user id while the
 * view is attached. Tapping an avatar clears its dot, stores that user as the selected one on the
 * card data and sends ShowUserInfo.
 */
package com.kg.v1.card.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.kg.v1.common.WeakHandler;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.mine.MineBaseActivity;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.util.ListUtils;
import com.kg.v1.view.RoundImageView;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserListCardItemView extends AbsCardItemView {
	private RecyclerView subscribeRecycler;
	private UserListAdapter userAdapter;
	private TextView subscribeMoreButton;
	private TextView moreTipsText;
	private List<CardStatus> users;
	private View moreTipsLayout;
	/**
	 * True from onDetachedFromWindow until the next attach; red-dot events that arrive in that
	 * time are ignored.
	 */
	private boolean detached = false;
	private DelayedHideHandler delayedHideHandler = new DelayedHideHandler(this);
	/**
	 * Kept so the adapter can inflate rows; release() sets it to null.
	 */
	private Context context;
	
	public UserListCardItemView(Context context) {
		super(context);
		this.context = context;
		detached = false;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}
	/**
	 * Clears the update flag of the user whose id equals event.uid. Nothing happens while
	 * detached, before the first bind, when the list is empty, when the uid is empty, or when no
	 * user matches.
	 */
	public void onReddotEvent(ReddotEvent event) {
		if (!detached && userAdapter != null) {
			if (!ListUtils.isEmpty(users) && !TextUtils.isEmpty(event.uid)) {
				// A temporary CardStatus carries only the id to look for, and the key getter makes
				// the lookup compare getUserId values.
				CardStatus target = new CardStatus();
				target.setUserId(event.uid);
				CardStatus source = ListUtils.find(users, target,
						new ListUtils.KeyGetter<CardStatus, String>() {
							@Override
							public String getKey(CardStatus card) {
								return card.getUserId();
							}
						});
				if (source != null) {
					// The adapter list holds the same CardStatus objects as users, so changing
					// this one and notifying the adapter is enough to hide its dot.
					source.setHasUpdate(false);
					userAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void bindViews() {
		subscribeRecycler = (RecyclerView) findViewById(R.id.subscribe_user_recycler_view);
		subscribeMoreButton = (TextView) findViewById(R.id.subscribe_more);
		moreTipsText = (TextView)findViewById(R.id.more_tips_txt);
		moreTipsLayout = findViewById(R.id.more_tips_ly);
		subscribeMoreButton.setOnClickListener(this);
		moreTipsLayout.setOnClickListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		// Orientation 0 is LinearLayoutManager.HORIZONTAL, which gives the sideways avatar strip.
		layoutManager.setOrientation(0);
		subscribeRecycler.setLayoutManager(layoutManager);
		subscribeRecycler.setHasFixedSize(true);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.kg_card_item_users;
	}
	@Override
	public void bindData(CardDataItem item) {
		if (item != null) {
			users = item.getUserList();
			// The adapter is created once and reused across binds; setUsers below replaces its
			// contents.
			if (userAdapter == null) {
				userAdapter = new UserListAdapter(context);
			}
			subscribeRecycler.setAdapter(userAdapter);
			if (item.isChecked()) {
				// A checked item restores the tip to the margin_35 height and grows its text over
				// 150 ms. This undoes the zero height left by an earlier hide.
				setVisibleHeight((int) getResources().getDimension(R.dimen.margin_35));
				animateTextSize(150);
			}
			
			moreTipsText.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
			// A visible tip schedules a hide 2.5 s later, replacing any pending one. A hidden tip
			// cancels any pending hide, so it cannot shrink the tip of a later bind.
			if (moreTipsText.getVisibility() == View.VISIBLE) {
				delayedHideHandler.scheduleHide();
			}
			else {
				delayedHideHandler.cancelHide();
			}
			// A null list leaves the adapter's previous users in place.
			userAdapter.setUsers(users);
			userAdapter.notifyDataSetChanged();
		}
	}

	private int getVisibleHeight() {
		return moreTipsText != null ? moreTipsText.getLayoutParams().height : 0;
	}
	@SuppressLint("NewApi")
	private void setVisibleHeight(int height) {
		if (moreTipsText != null) {
			if (height < 0) {
				height = 0;
			}
			ViewGroup.LayoutParams lp = moreTipsText.getLayoutParams();
			lp.height = height;
			moreTipsText.setLayoutParams(lp);
		}
	}
	
	@SuppressLint("NewApi")
	private void animateVisibleHeight(int top) {
		if (Build.VERSION.SDK_INT >= 11) {
			ValueAnimator animator = ValueAnimator.ofInt(this.getVisibleHeight(), top);
			animator.setDuration(100); 
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator value) {
					if (Build.VERSION.SDK_INT >= 11) {
						setVisibleHeight((Integer) value.getAnimatedValue());
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					moreTipsText.setVisibility(View.GONE);
				}
			});
			animator.start();
		}
		else {
			setVisibleHeight(top);
			moreTipsText.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	private void animateTextSize(int duration) {
		if (Build.VERSION.SDK_INT >= 11) {
			ValueAnimator animator = ValueAnimator.ofFloat(11.0f, 14.0f);
			animator.setDuration(duration).start();
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onAnimationUpdate(ValueAnimator value) {
					if (Build.VERSION.SDK_INT >= 11) {
						moreTipsText.setTextSize((float) value.getAnimatedValue());
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
				}
			});
			animator.start();
		}
		else {
			moreTipsText.setTextSize(14);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.subscribe_more) {
			MineBaseActivity.launchWithType(getContext(), 7);
		}
		else if(vid == R.id.more_tips_ly) {
			MineBaseActivity.launchWithType(getContext(), 4);
		}
	}

	/**
	 * Keeps its own list of users, so changes to the card's list appear only after setUsers.
	 */
	public class UserListAdapter extends RecyclerView.Adapter {
		private Context context;
		private List<CardStatus> userList;

		class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			public CardStatus user;
			public RoundImageView logoImage;
			public ImageView redDotImage;

			public UserViewHolder(View itemView) {
				super(itemView);
				logoImage = (RoundImageView) itemView.findViewById(R.id.user_logo_img);
				redDotImage = (ImageView) itemView.findViewById(R.id.reddot_img);
				itemView.setOnClickListener(this);
			}

			public void bindUser(CardStatus newUser) {
				if (newUser != null) {
					user = newUser;
					redDotImage.setVisibility(user.hasUpdate() ? View.VISIBLE : View.GONE);
					if (newUser.getUserIcons() != null) {
						ImageLoader.getInstance().displayImage(newUser.getUserIcons().getUrl(), logoImage, ImageOptions.userLogoOptions());
					} else {
						ImageLoader.getInstance().displayImage(newUser.getUserLogo(), logoImage, ImageOptions.userLogoOptions());
					}
				}
			}

			@Override
			public void onClick(View v) {
				// The dot is cleared on the shared CardStatus, so it stays cleared when the row is
				// rebound. The user is stored on the card data before the event is sent.
				user.setHasUpdate(false);
				redDotImage.setVisibility(user.hasUpdate() ? View.VISIBLE : View.GONE);
				UserListCardItemView.this.data.setSelectedUser(user);
				sendCardEvent(CardEventType.ShowUserInfo);
			}
		}

		public UserViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
			// Rows are inflated without a parent, so the inflater does not apply layout params
			// from the XML root.
			View view = LayoutInflater.from(context).inflate(R.layout.kg_simple_follow_user_item, null);
			UserViewHolder holder = new UserViewHolder(view);
			return holder;
		}

		public void bindItemViewHolder(UserViewHolder holder, int position) {
			holder.bindUser(userList.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemViewHolder((UserViewHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			// userList is created in the constructor and never replaced, so the count never comes
			// from null.
			return userList.size();
		}

		public UserListAdapter(Context context) {
			this.context = context;
			userList = new ArrayList<CardStatus>();
		}

		public void setUsers(List<CardStatus> users) {
			// A null argument keeps the current users; otherwise the list is replaced with
			// references to the given users.
			if (users != null) {
				userList.clear();
				userList.addAll(users);
			}
		}
	}
	/**
	 * Clears only this view's context; the adapter keeps its own reference.
	 */
	public void release() {
		if (context != null) {
			context = null;
		}
	}
	
	/**
	 * Hands the delayed hide message, with what set to 200, to the card through getOwner(). When
	 * getOwner() returns null, the message is ignored.
	 */
	public static class DelayedHideHandler extends WeakHandler<UserListCardItemView> {
		
		public DelayedHideHandler(UserListCardItemView userCard) {
			super(userCard);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getOwner() != null) {
				getOwner().hideTipsAnimated();
			}
		}
		public void cancelHide() {
			if (hasMessages(200)) {
				removeMessages(200);
			}
		}
		public void scheduleHide() {
			// Any pending hide is removed first, so repeated binds restart the 2500 ms wait
			// instead of stacking messages.
			removeMessages(200);
			Message message = obtainMessage();
			message.what = 200;
			sendMessageDelayed(message, 2500);
		}
	}
	void hideTipsAnimated() {
		// Shrinks the tip only when the card still has data and a tip view.
		if(data != null && moreTipsText != null) {
			animateVisibleHeight(0);
		}
	}

}
