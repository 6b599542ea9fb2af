// Stand-in for DBFlow's ConflictAction (library not served here): the conflict rule that a
// model adapter names for its inserts and updates. Only REPLACE is used.
package com.raizlabs.android.dbflow.annotation;

public enum ConflictAction {
    REPLACE
}
