package com.lanveto.util;

/**
 * Marks a class whose names must stay as written when the build shrinks and renames code
 * (player callbacks, push presenters, classes looked up by name).
 */
public interface Unobfuscatable {
}
