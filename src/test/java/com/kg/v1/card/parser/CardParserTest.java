/*
 * Checks CardParser against JSON answers fetched over HTTP from the stub server, which is started
 * and reset once for the whole class. The post helper sends a form body and returns the response
 * text. Each test feeds that text to a parser entry point: feed categories and pages, user pages
 * grouped into rows, recommended and guide users, search results and comments. The last test
 * covers failed or malformed answers, which must yield null.
 */
package com.kg.v1.card.parser;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.CommentListResponse;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.ParseResult;
import com.kg.v1.feed.UserGroupList;
import com.kg.v1.feed.UserPageDataWrapper;
import com.kg.v1.index.pager.PageInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** CardParser on the answers the stub server computes from its seed. */
@RunWith(RobolectricTestRunner.class)
public class CardParserTest {

    /**
     * Shared by all tests in the class and reset only once before them, so any state the server
     * keeps carries from one test to the next.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        server.reset();
    }

    /**
     * Posts form to the path with a urlencoded content type and returns the body decoded as UTF-8;
     * getInputStream throws for an HTTP error status, so such an answer fails the test instead of
     * returning text.
     */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the output stream ends the request body before getInputStream sends the request
        // and reads the answer.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // transferTo needs Java 9 or later on the test JVM.
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    @Test
    public void feedPagesBecomeVideoCards() throws Exception {
        List<PageInfo> pages = CardParser.parsePageList(new JSONObject(post("/kg/feed/category", "")), false);
        assertEquals("recommend", pages.get(0).cateId);
        // The second page has index 1, so indexes count from 0 in list order, and its URL is the
        // server base plus the list path with its category id.
        assertEquals(1, pages.get(1).pageIndex);
        assertEquals(server.base() + "/kg/feed/list?cateId=scene", pages.get(1).getPageUrl());

        List<CardDataItem> cards = CardParser.parseCardList(post("/kg/feed/list", "cateId=scene&page=1"));
        assertEquals(3, cards.size());
        FeedItem newest = cards.get(0).getFeedItem();
        assertEquals(CardType.KgMovieItem, cards.get(0).getCardType());
        assertEquals("v3", newest.getVideo().getVideoId());
        assertEquals("Rain on the lake", newest.getVideo().getTitle());
        assertEquals("00:36", newest.getVideo().getDuration());
        assertEquals(server.base() + "/kg/img/cover/v3.png", newest.getVideo().getCoverUrl());
        assertEquals("Wang Fei", newest.getUser().getNickName());
        // An existing category past its last page gives an empty list, not null; null is kept for
        // failed answers, as failedAnswersGiveNothing checks.
        assertTrue(CardParser.parseCardList(post("/kg/feed/list", "cateId=scene&page=2")).isEmpty());

        UserPageDataWrapper page = CardParser.parseUserPage(post("/kg/user/page", "userId=u2"));
        assertEquals("Zhou Yu", page.getCardStatus().getNickname());
        // applyCardType groups the parsed cards into rows of 2 with the given type; each row holds
        // its cards as children and each child points back to its row.
        List<CardDataItem> rows = CardParser.applyCardType(CardParser.parseCards(page.getCardItems()), CardType.UserVideo, 2);
        assertEquals(CardType.UserVideo, rows.get(0).getCardType());
        assertEquals(2, rows.get(0).getChildItems().size());
        assertSame(rows.get(0), rows.get(0).getChildItems().get(1).getParentItem());
        // Rows round up: 5 cards give (5 + 1) / 2 = 3 rows, the last holding one card.
        assertEquals((page.getCardItems().size() + 1) / 2, rows.size());
    }

    @Test
    public void userListsBecomeUserCards() throws Exception {
        ParseResult result = CardParser.parseResult(post("/kg/user/recommend", "size=6"));
        // The second argument sets the cells per row, and the style follows it: with 3 each cell
        // is simple, with 1 it is not.
        List<CardDataItem> cells = CardParser.parseCardList(result.getData(), 3);
        assertEquals(6, cells.size());
        assertEquals(CardType.KgRecommendUser, cells.get(0).getCardType());
        assertTrue(cells.get(0).isSimpleStyle());
        assertFalse(CardParser.parseCardList(result.getData(), 1).get(0).isSimpleStyle());

        UserGroupList groups = CardParser.parseUserGroupList(post("/kg/guide/users", ""));
        List<CardDataItem> guide = CardParser.buildCardList(CardParser.toCardItems(groups));
        assertEquals(CardType.GuideFollow, guide.get(0).getCardType());
        // Counts the title cards among the first guide row's children; two are expected, the first
        // child among them.
        int titles = 0;
        for (CardDataItem child : guide.get(0).getChildCards()) {
            titles += child.getCardType() == CardType.FOLLOW_TOP_NAV ? 1 : 0;
        }
        assertEquals(2, titles);
        assertEquals(CardType.FOLLOW_TOP_NAV, guide.get(0).getChildCards().get(0).getCardType());
        // Groups are paired into rows, so 3 groups give (3 + 1) / 2 = 2 rows.
        assertEquals((groups.getGroups().size() + 1) / 2, guide.size());

        List<CardDataItem> found = CardParser.parseSearchResult(post("/kg/search/result", "keyword=lin"));
        assertEquals(CardType.SearchUser, found.get(0).getCardType());
        // The expected name keeps the triple angle brackets around the matched keyword as the
        // parser returns them.
        assertEquals("<<<Lin>>> Xiao", found.get(0).getUser().getUserName());
        assertFalse(found.get(0).getParentItem().isSimpleStyle());
        // In the result, users come first and videos last.
        assertEquals(CardType.KgMovieItem, found.get(found.size() - 1).getCardType());
    }

    @Test
    public void commentsBecomeCommentCards() throws Exception {
        CommentListResponse response = CardParser.parseCommentList(post("/kg/comment/list", "videoId=v1"));
        List<CardDataItem> cards = response.getCommentCards();
        assertEquals(2, cards.size());
        assertEquals(CardType.Comment, cards.get(0).getCardType());
        assertEquals("Where is this?", cards.get(0).getCommentBean().getContent());
        assertEquals("Chen Mo", cards.get(0).getCommentInfo().getUserName());
    }

    @Test
    public void failedAnswersGiveNothing() throws Exception {
        // An unknown category gives a failure body that still arrives as a successful HTTP answer,
        // since post returned it.
        String failed = post("/kg/feed/list", "cateId=nosuch");
        assertFalse(CardParser.isSuccess(failed));
        assertNull(CardParser.parseCardList(failed));
        assertNull(CardParser.parseResult(failed));
        // Text that is not JSON, or a null answer, also gives null rather than an exception.
        assertNull(CardParser.parseUserPage("not json"));
        assertNull(CardParser.parseCommentList(null));
    }
}
