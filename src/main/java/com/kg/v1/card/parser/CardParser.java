package com.kg.v1.card.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardStyle;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.CommentBean;
import com.kg.v1.comment.CommentDetailsData;
import com.kg.v1.comment.CommentListResponse;
import com.kg.v1.comment.CommentReply;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.ParseResult;
import com.kg.v1.feed.UserGroup;
import com.kg.v1.feed.UserGroupList;
import com.kg.v1.feed.UserPageDataWrapper;
import com.kg.v1.feed.UserProfile;
import com.kg.v1.index.pager.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's answers into models and cards. Every answer is
 * {"code": "A0000", "msg": ..., "data": {...}}; any other code, or text that is not such JSON, is a
 * failure and gives null. A successful answer without the list asked for gives an empty list.
 */
public final class CardParser {

    private static final String CODE_SUCCESS = "A0000";
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private CardParser() {
    }

    public static boolean isSuccess(String response) {
        return data(response) != null;
    }

    /** The "data" object of a successful answer, else null. */
    private static JSONObject data(String response) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (!CODE_SUCCESS.equals(json.optString("code"))) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (JSONException e) {
            return null;
        }
    }

    private static <T> T fromJson(JSONObject data, String key, Type type) {
        Object value = data.opt(key);
        return value == null || value == JSONObject.NULL ? null : GSON.<T>fromJson(value.toString(), type);
    }

    private static <T> List<T> listOf(JSONObject data, String key, Type type) {
        List<T> list = fromJson(data, key, type);
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * The home tabs of the category answer's "data.cates": each {cateId, cateName, type, pageUrl}
     * becomes a PageInfo numbered in order from 0. The flag is false in every call and changes
     * nothing. Null when the answer failed.
     */
    public static List<PageInfo> parsePageList(JSONObject json, boolean flag) {
        JSONObject data = json == null ? null : data(json.toString());
        if (data == null) {
            return null;
        }
        List<PageInfo> pages = new ArrayList<>();
        JSONArray cates = data.optJSONArray("cates");
        for (int i = 0; cates != null && i < cates.length(); i++) {
            JSONObject cate = cates.optJSONObject(i);
            PageInfo page = new PageInfo();
            page.pageIndex = i;
            page.cateId = cate.optString("cateId");
            page.pageTitle = cate.optString("cateName");
            page.type = cate.optString("type");
            page.setPageUrl(cate.optString("pageUrl"));
            pages.add(page);
        }
        return pages;
    }

    /** A page of videos ("data.videos"), one KgMovieItem card each. */
    public static List<CardDataItem> parseCardList(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        List<FeedItem> videos = listOf(data, "videos", new TypeToken<List<FeedItem>>() {
        }.getType());
        return parseCards(videos);
    }

    /** One KgMovieItem card per video; null for null. */
    public static List<CardDataItem> parseCards(List<FeedItem> videos) {
        if (videos == null) {
            return null;
        }
        List<CardDataItem> cards = new ArrayList<>();
        for (FeedItem video : videos) {
            CardDataItem card = new CardDataItem(CardType.KgMovieItem);
            card.setFeedItem(video);
            cards.add(card);
        }
        return cards;
    }

    /**
     * Puts the cards in rows of {@code columns}: each row is a card of {@code type} holding its
     * cards as children, the last row holding what is left. Null for null.
     */
    public static List<CardDataItem> applyCardType(List<CardDataItem> cards, CardType type, int columns) {
        if (cards == null) {
            return null;
        }
        List<CardDataItem> rows = new ArrayList<>();
        for (int i = 0; i < cards.size(); i += columns) {
            CardDataItem row = new CardDataItem(type);
            row.setChildItems(new ArrayList<>(cards.subList(i, Math.min(i + columns, cards.size()))));
            rows.add(row);
        }
        return rows;
    }

    /** The users of a user-list answer ("data.users"); null when the answer failed. */
    public static ParseResult parseResult(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        List<CardStatus> users = listOf(data, "users", new TypeToken<List<CardStatus>>() {
        }.getType());
        return new ParseResult(users);
    }

    /**
     * One KgRecommendUser card per user, followed when the user's "follow" flag says so. In a grid
     * of more than one column the cells show the signature (CardStyle.Simple).
     */
    public static List<CardDataItem> parseCardList(List<CardStatus> users, int columns) {
        if (users == null) {
            return null;
        }
        List<CardDataItem> cards = new ArrayList<>();
        for (CardStatus user : users) {
            CardDataItem card = new CardDataItem(CardType.KgRecommendUser, columns > 1 ? CardStyle.Simple : null);
            card.setUser(user);
            card.setFollowed(user.isFollowed());
            cards.add(card);
        }
        return cards;
    }

    /** The follow guide's groups ("data.list"); null when the answer failed. */
    public static UserGroupList parseUserGroupList(String response) {
        JSONObject data = data(response);
        return data == null ? null : GSON.fromJson(data.toString(), UserGroupList.class);
    }

    /** Each group as its title card (FOLLOW_TOP_NAV) followed by one KgRecommendUser card per user. */
    public static List<CardDataItem> toCardItems(UserGroupList list) {
        List<CardDataItem> cards = new ArrayList<>();
        if (list.getGroups() == null) {
            return cards;
        }
        for (UserGroup group : list.getGroups()) {
            CardDataItem title = new CardDataItem(CardType.FOLLOW_TOP_NAV);
            title.setTitle(group.getKey());
            cards.add(title);
            if (group.getUsers() == null) {
                continue;
            }
            for (UserProfile profile : group.getUsers()) {
                CardStatus user = new CardStatus();
                user.setUserId(profile.getUserId());
                user.setNickName(profile.getNickName());
                user.setUserIcon(profile.getUserIcon());
                user.setSignature(profile.getSignature());
                user.setFollowerCount(profile.getFollowCount());
                CardDataItem card = new CardDataItem(CardType.KgRecommendUser);
                card.setUser(user);
                cards.add(card);
            }
        }
        return cards;
    }

    /** The guide's cards two groups to a GuideFollow card, each group from its title card on. */
    public static List<CardDataItem> buildCardList(List<CardDataItem> cards) {
        List<CardDataItem> guideCards = new ArrayList<>();
        List<CardDataItem> children = new ArrayList<>();
        int groups = 0;
        for (CardDataItem card : cards) {
            if (card.getCardType() == CardType.FOLLOW_TOP_NAV && ++groups > 2) {
                guideCards.add(guideCard(children));
                children = new ArrayList<>();
                groups = 1;
            }
            children.add(card);
        }
        if (!children.isEmpty()) {
            guideCards.add(guideCard(children));
        }
        return guideCards;
    }

    private static CardDataItem guideCard(List<CardDataItem> children) {
        CardDataItem card = new CardDataItem(CardType.GuideFollow);
        card.setChildItems(children);
        return card;
    }

    /** The users found ("data.users", SearchUser cards) and then the videos ("data.videos"). */
    public static List<CardDataItem> parseSearchResult(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        List<CardStatus> users = listOf(data, "users", new TypeToken<List<CardStatus>>() {
        }.getType());
        List<CardDataItem> userCards = new ArrayList<>();
        for (CardStatus user : users) {
            CardDataItem card = new CardDataItem(CardType.SearchUser);
            card.setUser(user);
            card.setFollowed(user.isFollowed());
            userCards.add(card);
        }
        // The user cards read their block's style from a parent that is not itself shown.
        new CardDataItem(CardType.BlockHeader).setChildItems(userCards);
        List<CardDataItem> cards = new ArrayList<>(userCards);
        cards.addAll(parseCardList(response));
        return cards;
    }

    /** A user's page: "data.user", "data.follow" and "data.videos"; null when the answer failed. */
    public static UserPageDataWrapper parseUserPage(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        CardStatus user = fromJson(data, "user", CardStatus.class);
        List<FeedItem> videos = listOf(data, "videos", new TypeToken<List<FeedItem>>() {
        }.getType());
        return new UserPageDataWrapper(user, videos, data.optBoolean("follow"));
    }

    /**
     * The messages ("data.messages"): each a comment bean, shown as a comment on the user's video,
     * or as a like of it when its "type" is "like".
     */
    public static List<CardDataItem> parseMessageCards(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        List<CardDataItem> cards = new ArrayList<>();
        JSONArray messages = data.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            CardDataItem card = new CardDataItem("like".equals(message.optString("type"))
                    ? CardType.MineNotification_like : CardType.MineNotification_comment);
            card.setCommentBean(GSON.fromJson(message.toString(), CommentBean.class));
            cards.add(card);
        }
        return cards;
    }

    /** One video with its user, relation and reason ("data"); null when the answer failed. */
    public static FeedItem parseVideoInfo(String response) {
        JSONObject data = data(response);
        return data == null ? null : GSON.fromJson(data.toString(), FeedItem.class);
    }

    /** A page of comments: "data.hot" as CommentHot cards, then "data.comments" as Comment cards. */
    public static CommentListResponse parseCommentList(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        Type type = new TypeToken<List<CommentBean>>() {
        }.getType();
        List<CardDataItem> cards = commentCards(listOf(data, "hot", type), CardType.CommentHot);
        cards.addAll(commentCards(listOf(data, "comments", type), CardType.Comment));
        return new CommentListResponse(cards);
    }

    private static List<CardDataItem> commentCards(List<CommentBean> comments, CardType type) {
        List<CardDataItem> cards = new ArrayList<>();
        for (CommentBean comment : comments) {
            CardDataItem card = new CardDataItem(type);
            card.setCommentBean(comment);
            cards.add(card);
        }
        return cards;
    }

    /** The comment an answer gives back ("data"), e.g. the one just sent; null when it failed. */
    public static CommentBean parseComment(String response) {
        JSONObject data = data(response);
        return data == null ? null : GSON.fromJson(data.toString(), CommentBean.class);
    }

    /** A comment ("data.comment") and its first replies ("data.replies"); null when it failed. */
    public static CommentDetailsData parseCommentDetails(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        CommentBean comment = fromJson(data, "comment", CommentBean.class);
        List<CommentReply> replies = listOf(data, "replies", new TypeToken<List<CommentReply>>() {
        }.getType());
        return new CommentDetailsData(comment, replies);
    }

    /** One CommentReply card per reply; null for null. */
    public static List<CardDataItem> parseReplyCards(List<CommentReply> replies) {
        if (replies == null) {
            return null;
        }
        List<CardDataItem> cards = new ArrayList<>();
        for (CommentReply reply : replies) {
            CardDataItem card = new CardDataItem(CardType.CommentReply);
            card.setCommentReply(reply);
            cards.add(card);
        }
        return cards;
    }

    /** A further page of a comment's replies ("data.replies"), each marked as under {@code cmtId}. */
    public static List<CardDataItem> parseReplyCards(String response, String cmtId) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        List<CommentReply> replies = listOf(data, "replies", new TypeToken<List<CommentReply>>() {
        }.getType());
        for (CommentReply reply : replies) {
            reply.setParentCmtId(cmtId);
        }
        return parseReplyCards(replies);
    }
}
