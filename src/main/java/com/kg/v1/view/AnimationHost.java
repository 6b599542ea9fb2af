/*
 * Contract for a view that can be shown or hidden, bound to a top comment, and asked for its next
 * animator.
 */
package com.kg.v1.view;

import android.animation.Animator;

import com.kg.v1.comment.CommentBean;

public interface AnimationHost {

    boolean isShowing();

    void show();

    void hide();

    void bindComment(CommentBean curTopComment);

    Animator getNextAnimator();
}
