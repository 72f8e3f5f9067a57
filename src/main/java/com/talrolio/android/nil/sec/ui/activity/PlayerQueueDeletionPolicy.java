package com.talrolio.android.nil.sec.ui.activity;

import java.util.List;

/**
 * Helpers that remove matching items from a play queue while tracking the current item.
 */
final class PlayerQueueDeletionPolicy {

    interface Matcher<T> {
        boolean matches(T item);
    }

    private PlayerQueueDeletionPolicy() {
    }

    /**
     * Returns the first unmatched item after currentIndex, or -1 if there is none. A currentIndex
     * of -1 scans from the start.
     */
    static <T> int findNextIndex(List<T> items, int currentIndex, Matcher<T> matcher) {
        if (items == null || matcher == null) {
            return -1;
        }
        for (int i = currentIndex + 1; i < items.size(); i++) {
            if (!matcher.matches(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    // Removes matching items; returns the new position of currentIndex, or -1 if it was removed
    static <T> int removeAndResolveNextIndex(List<T> items, int currentIndex, Matcher<T> matcher) {
        if (items == null || matcher == null) {
            return -1;
        }

        // For example, with [a,b,c,d], current 2, and b matched, c ends up at 1.
        int nextIndex = -1;
        int remainingIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!matcher.matches(items.get(i))) {
                if (i == currentIndex) {
                    nextIndex = remainingIndex;
                }
                remainingIndex++;
            }
        }
        // Removes from the end so that indices not yet visited stay valid.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (matcher.matches(items.get(i))) {
                items.remove(i);
            }
        }
        return nextIndex;
    }
}
