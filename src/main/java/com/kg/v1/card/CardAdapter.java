/*
 * Keeps one list, cardList, in display order; each position's view type is its card type's
 * ordinal, and getView reuses or makes the card view for that type, gives it the shared listener
 * and binds the item. The methods here that change cardList call notifyDataSetChanged themselves,
 * so a caller that edits the list got from getCardList must notify on its own. Hidden cards wait
 * in a second list that showHiddenCards splices in and hideExtraCards takes out again.
 */
package com.kg.v1.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kg.v1.card.view.BlockFooterCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.CategoryCardItemView;
import com.kg.v1.card.view.FriendVideoCardItemImpl;
import com.kg.v1.card.view.GuidFollowCardItemImpl;
import com.kg.v1.card.view.KgCommentHotCardViewImpl;
import com.kg.v1.card.view.KgMineCommentCardViewImpl;
import com.kg.v1.card.view.KgPlaySquareCardViewImpl;
import com.kg.v1.card.view.KgVideoRecommendCardViewImpl;
import com.kg.v1.card.view.RecommendUserCardItemView;
import com.kg.v1.card.view.SearchUserCardItemView;
import com.kg.v1.card.view.UserListCardItemView;
import com.kg.v1.card.view.VideoRecommendCardItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of a list, each drawn by the card view of its type, with the list's CardEventListener
 * set on every view. A block can keep some of its cards hidden until its "more" footer is
 * tapped (setHiddenList, showHiddenCards, hideExtraCards). The card list is read under several
 * names; each reads the one list.
 */
public class CardAdapter extends BaseAdapter {

    protected final Context context;
    protected final CardEventListener cardEventListener;
    protected List<CardDataItem> cardList = new ArrayList<>();
    private List<CardDataItem> hiddenList;

    public CardAdapter(Context context, CardEventListener cardEventListener) {
        this.context = context;
        this.cardEventListener = cardEventListener;
    }

    @Override
    public int getCount() {
        return cardList.size();
    }

    @Override
    public CardDataItem getItem(int position) {
        return cardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return CardType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is always below CardType.values().length, the count getViewTypeCount
        // reports, as the adapter contract requires; a new CardType needs nothing more here.
        return cardList.get(position).getCardType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardDataItem item = cardList.get(position);
        // A recycled view is reused only when it is itself a CardItemView; otherwise a new card
        // view is made for the item's type.
        CardItemView cardView = convertView instanceof CardItemView ? (CardItemView) convertView
                : createCardItemView(item.getCardType());
        // A type with no card view shows the recycled view unbound, or a blank View.
        if (cardView == null) {
            return convertView != null ? convertView : new View(context);
        }
        cardView.setCardEventListener(cardEventListener);
        cardView.bindCardData(item);
        return cardView.getView();
    }

    /** The view for cards of {@code type}; null for a type no card view draws yet. */
    protected CardItemView createCardItemView(CardType type) {
        switch (type) {
            case KgMovieItem:
                return new KgVideoRecommendCardViewImpl(context);
            case KgSquarePlay:
                return new KgPlaySquareCardViewImpl(context);
            case FriendVideo:
                return new FriendVideoCardItemImpl(context);
            case UserList:
                return new UserListCardItemView(context);
            case VideoRecommend:
            case UserVideo:
                return new VideoRecommendCardItemView(context);
            case BlockHeader:
                return new CategoryCardItemView(context);
            case BlockFooter:
                return new BlockFooterCardItemView(context);
            case KgRecommendUser:
                return new RecommendUserCardItemView(context);
            case GuideFollow:
                return new GuidFollowCardItemImpl(context);
            case SearchUser:
                return new SearchUserCardItemView(context);
            case CommentHot:
            case Comment:
            case CommentReply:
                return new KgCommentHotCardViewImpl(context);
            case MineNotification_comment:
            case MineNotification_like:
                return new KgMineCommentCardViewImpl(context);
            default:
                return null;
        }
    }

    /** Adds cards at the top of the list (a refresh that keeps what was there) or at its end. */
    public void addData(List<CardDataItem> items, boolean atTop) {
        if (items != null) {
            // With atTop the new items go in at index 0 in their own order, above the old ones:
            // [a,b] plus [x,y] gives [x,y,a,b]. A null list changes nothing and sends no notify.
            cardList.addAll(atTop ? 0 : cardList.size(), items);
            notifyDataSetChanged();
        }
    }

    public void addCardItem(CardDataItem item, boolean atTop) {
        cardList.add(atTop ? 0 : cardList.size(), item);
        notifyDataSetChanged();
    }

    public void appendCardList(List<CardDataItem> items) {
        addData(items, false);
    }

    public void clear() {
        cardList.clear();
        // The hidden cards are dropped too, so a later showHiddenCards does nothing until
        // setHiddenList is called again.
        hiddenList = null;
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public List<CardDataItem> getCardList() {
        return cardList;
    }

    public List<CardDataItem> getDataList() {
        return cardList;
    }

    public List<CardDataItem> getData() {
        return cardList;
    }

    public CardDataItem findCardByType(CardType type) {
        for (CardDataItem item : cardList) {
            if (item.getCardType() == type) {
                return item;
            }
        }
        return null;
    }

    /** The card showing the video {@code videoId}. */
    public CardDataItem findItemByVideoId(String videoId) {
        for (CardDataItem item : cardList) {
            // Cards without a feed item or video are skipped and the first match wins; a null
            // videoId matches a video whose id is also null.
            if (item.getFeedItem() != null && item.getFeedItem().getVideo() != null
                    && TextUtils.equals(videoId, item.getFeedItem().getVideo().getVideoId())) {
                return item;
            }
        }
        return null;
    }

    /** The cards a block keeps back until its footer (BlockFooter) is tapped. */
    public void setHiddenList(List<CardDataItem> hiddenList) {
        this.hiddenList = hiddenList;
    }

    /** Shows the hidden cards just above the block's footer. */
    public void showHiddenCards() {
        // Returns when no hidden list is set or all of it is already shown, so a second tap adds
        // nothing twice; an empty hidden list counts as shown.
        if (hiddenList == null || cardList.containsAll(hiddenList)) {
            return;
        }
        CardDataItem footer = findCardByType(CardType.BlockFooter);
        // The cards go just before the first BlockFooter in the list, or at its end when there is
        // none: with [h,a,f] and hidden [b,c] the list becomes [h,a,b,c,f].
        cardList.addAll(footer == null ? cardList.size() : cardList.indexOf(footer), hiddenList);
        notifyDataSetChanged();
    }

    public void hideExtraCards() {
        // removeAll drops every card equal to a hidden one and notifies only if any went; the
        // hidden list stays set, so the cards can be shown again.
        if (hiddenList != null && cardList.removeAll(hiddenList)) {
            notifyDataSetChanged();
        }
    }
}
