package com.kg.v1.animator.holder;

/**
 * Carried by an UpdateFollow event for the view that animates the follow; nothing in the tree
 * fills it.
 */
public class AnimatorHolder {
}
