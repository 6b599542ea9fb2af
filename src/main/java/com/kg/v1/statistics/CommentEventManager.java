package com.kg.v1.statistics;

import android.support.v4.util.ArrayMap;

/**
 * What the user did around the playing video's comments, favourite and author (comment area
 * shown, comment pages loaded, comments sent, favourite and follow changes); the play report
 * (StatisticsManager.reportPlayStatistics) carries it and then resets it for the next play.
 */
public class CommentEventManager {

    private static final CommentEventManager instance = new CommentEventManager();

    private int commentAreaShows;
    private int commentPages;
    private int commentsSent;
    /** 1 favoured, 0 unfavoured, -1 untouched; the same for follow. */
    private int favorite = -1;
    private int follow = -1;

    public static CommentEventManager getInstance() {
        return instance;
    }

    /** The counts of this play as the params of its report: a new map on each call. */
    public synchronized ArrayMap<String, Object> getPlayParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("commentShow", commentAreaShows);
        params.put("commentPage", commentPages);
        params.put("commentSend", commentsSent);
        if (favorite >= 0) {
            params.put("favorite", favorite);
        }
        if (follow >= 0) {
            params.put("follow", follow);
        }
        return params;
    }

    public synchronized void reset() {
        commentAreaShows = commentPages = commentsSent = 0;
        favorite = follow = -1;
    }

    public synchronized void onFavoriteClick(boolean favorite) {
        this.favorite = favorite ? 1 : 0;
    }

    public synchronized void onCommentAreaShow() {
        commentAreaShows++;
    }

    /** Keeps the furthest comment page loaded. */
    public synchronized void onCommentPageLoaded(int page) {
        commentPages = Math.max(commentPages, page);
    }

    public synchronized void onCommentSent() {
        commentsSent++;
    }

    public synchronized void notifyFollowChanged(boolean follow) {
        this.follow = follow ? 1 : 0;
    }
}
