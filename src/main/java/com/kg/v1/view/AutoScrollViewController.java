package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kg.v1.comment.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments that run over a playing video: while started it shows them one after another,
 * each for two seconds, from the first again after the last. pause/resume keep the place,
 * stop hides them, reset also forgets them.
 */
public class AutoScrollViewController extends TextView implements Runnable {

    private static final long SHOW_MS = 2000;

    private final List<CommentBean> comments = new ArrayList<>();
    private int next;
    private boolean running;

    public AutoScrollViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setCommentList(List<CommentBean> list) {
        comments.clear();
        comments.addAll(list);
        next = 0;
    }

    /** A comment just written is shown next. */
    public void addComment(CommentBean comment) {
        comments.add(next, comment);
    }

    public boolean hasComments() {
        return !comments.isEmpty();
    }

    public void start() {
        if (!comments.isEmpty() && !running) {
            running = true;
            setVisibility(VISIBLE);
            run();
        }
    }

    public void pause() {
        running = false;
        removeCallbacks(this);
    }

    public void resume() {
        start();
    }

    public void stop() {
        pause();
        setVisibility(GONE);
    }

    public void reset() {
        stop();
        comments.clear();
        next = 0;
    }

    @Override
    public void run() {
        if (!running || comments.isEmpty()) {
            return;
        }
        next %= comments.size();
        CommentBean comment = comments.get(next++);
        setText(comment.getNickName() + ": " + comment.getContent());
        postDelayed(this, SHOW_MS);
    }
}
