/*
 * Robolectric tests of DataRequest paging against the stub server's feed endpoint. The anonymous
 * callback reads the URI, params and category from mutable fields, so a test can redirect later
 * requests, and it records each parsed answer into pages. load() fires one request and waits until
 * a new entry appears. The value dealWithData returns tells DataRequest how the answer went: 1 for
 * cards, 2 for an empty list, 0 when parsing gave null.
 */
package com.kg.v1.request;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.parser.CardParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DataRequest pages through a feed of the stub server as a card list does: next page, last page, failures. */
@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {

    private StubServer server;
    private String path = "/kg/feed/list";
    private String category = "scene";
    private final Map<String, String> params = new HashMap<>();
    /** What each answer gave: its cards, or null for a failed request. */
    private final List<List<CardDataItem>> pages = new ArrayList<>();

    private final DataRequest.DataRequestCallback list = new DataRequest.DataRequestCallback() {
        @Override
        public String getRequestUri() {
            return server.base() + path;
        }

        @Override
        public Map<String, String> getRequestParams() {
            return params;
        }

        @Override
        public String getRequestCid() {
            return category;
        }

        @Override
        public int dealWithData(String data) {
            List<CardDataItem> cards = CardParser.parseCardList(data);
            pages.add(cards);
            // For example, the third page in pagesOnUntilTheLastPage parses to an empty list and
            // returns 2, while a null parse result returns 0.
            return cards == null ? 0 : cards.isEmpty() ? 2 : 1;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        server.reset();
        // With two cards per page, the stub feed yields two cards, then one, then none, as the
        // paging test asserts.
        params.put("size", "2");
    }

    private List<CardDataItem> load(DataRequest request) {
        int before = pages.size();
        request.request();
        Loop.until(() -> pages.size() > before);
        // Indexing by the size taken before the request returns exactly this request's entry, even
        // when that entry is null.
        return pages.get(before);
    }

    @Test
    public void pagesOnUntilTheLastPage() {
        DataRequest request = new DataRequest(list);
        assertEquals("v3", load(request).get(0).getFeedItem().getVideo().getVideoId());
        assertEquals(2, request.getCurrentPage());
        List<CardDataItem> second = load(request);
        assertEquals(1, second.size());
        assertEquals("v1", second.get(0).getFeedItem().getVideo().getVideoId());
        assertTrue(load(request).isEmpty());
        // The empty last page is asked for again next time, not skipped.
        assertEquals(3, request.getCurrentPage());

        // reset() starts again from the first page, which holds two cards again.
        request.reset();
        assertEquals(2, load(request).size());
    }

    @Test
    public void failuresKeepThePageAndTellWhy() {
        DataRequest request = new DataRequest(list);
        load(request);
        // An unknown path makes the request fail: a null entry is recorded and getError is set,
        // yet the page stays at 2, so the same page is asked for again.
        path = "/kg/nosuch";
        assertNull(load(request));
        assertNotNull(request.getError());
        assertEquals(2, request.getCurrentPage());

        path = "/kg/feed/list";
        // A known path with an unknown category gives an error code from the server rather than a
        // transport error, so getError stays null while getErrorCode reports it.
        category = "nosuch";
        assertNull(load(request));
        assertEquals("E0404", request.getErrorCode());
        assertNull(request.getError());
        assertEquals(2, request.getCurrentPage());
    }
}
