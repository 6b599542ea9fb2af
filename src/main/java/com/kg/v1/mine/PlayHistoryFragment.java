/*
 * Keeps the watch history as a JSON list under KEY in AbTestManager's string store. record() loads
 * the list, drops any entry with the same video id, puts the new item first, trims the list to MAX
 * and writes it back. onCreateView loads the same list, shows it as cards and shows the
 * empty-history tip when the list is empty.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.view.Tips;
import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch history (SimpleFragmentActivity 7): the videos opened in the player, the latest
 * first, kept on the device (at most MAX, a video once). A tap plays a video again.
 */
public class PlayHistoryFragment extends Fragment {

    static final String KEY = "kg_play_history";
    /**
     * The stored list never grows beyond this many entries; the oldest fall off the end.
     */
    static final int MAX = 50;
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /** Puts a video opened in the player at the top of the history. */
    public static void record(FeedItem item) {
        // Items without a video are skipped, since the video id is what makes entries unique.
        if (item == null || item.getVideo() == null) {
            return;
        }
        List<FeedItem> history = load();
        // The loop walks a copy so removing from history inside it does not break the iteration.
        for (FeedItem old : new ArrayList<>(history)) {
            if (item.getVideo().getVideoId().equals(old.getVideo().getVideoId())) {
                history.remove(old);
            }
        }
        history.add(0, item);
        // For example, 50 stored entries plus a video not yet in them make 51, and only the first
        // 50 are saved, which drops the oldest. A video already present was removed above, so its
        // count stays the same.
        AbTestManager.getInstance().putString(KEY, GSON.toJson(history.subList(0, Math.min(MAX, history.size()))));
    }

    static List<FeedItem> load() {
        // With nothing stored yet, "[]" parses to an empty list.
        List<FeedItem> history = GSON.fromJson(AbTestManager.getInstance().getString(KEY, "[]"),
                new TypeToken<List<FeedItem>>() {
                }.getType());
        // The null guard lets callers always add to and iterate the returned list.
        return history == null ? new ArrayList<FeedItem>() : history;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kg_play_history, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.kg_play_history);
        view.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the hosting activity.
                getActivity().finish();
            }
        });
        CardAdapter adapter = new CardAdapter(getActivity(), new DefaultCardEventListener(getActivity()));
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        List<FeedItem> history = load();
        adapter.addData(CardParser.parseCards(history), false);
        Tips tips = (Tips) view.findViewById(R.id.tips);
        // The empty-history tip is shown only when nothing is stored; otherwise the tip is hidden.
        tips.setTipType(history.isEmpty() ? Tips.TipType.NoDataTip_WatchHistory : Tips.TipType.HideTip);
        return view;
    }
}
