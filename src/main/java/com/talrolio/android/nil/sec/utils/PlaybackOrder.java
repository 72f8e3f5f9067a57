package com.talrolio.android.nil.sec.utils;

import java.util.BitSet;
import java.util.Random;

public final class PlaybackOrder {
    private PlaybackOrder() {}
    /**
     * Returns the index to play next, or -1 when nothing can play. Mode 5 always gives -1, and
     * failed indices are never chosen.
     */
    public static int nextIndex(int mode, int currentIndex, int count, boolean forward, BitSet failedIndices, Random random) {
        if (count <= 0 || currentIndex < 0 || currentIndex >= count || mode == 5) return -1;
        // Modes 3 and 4 stay on the current item
        if (mode == 3 || mode == 4) return failedIndices != null && failedIndices.get(currentIndex) ? -1 : currentIndex;
        // Mode 2 picks a random item that has not failed
        if (mode == 2) {
            if (failedIndices == null || failedIndices.isEmpty()) return random.nextInt(count);
            int remaining = 0;
            for (int i = 0; i < count; i++) if (!failedIndices.get(i)) remaining++;
            if (remaining == 0) return -1;
            // Picks uniformly among the items that have not failed. The target counts down over
            // those items only.
            int target = random.nextInt(remaining);
            for (int i = 0; i < count; i++) if (!failedIndices.get(i) && target-- == 0) return i;
            return -1;
        }
        // Takes at most count steps, so every index is tried once. Without wrapping, reaching an
        // end gives -1.
        for (int tried = 0; tried < count; tried++) {
            currentIndex += forward ? 1 : -1;
            if (currentIndex < 0 || currentIndex >= count) {
                // Only mode 1 wraps around the list ends
                if (mode != 1) return -1;
                currentIndex = forward ? 0 : count - 1;
            }
            if (failedIndices == null || !failedIndices.get(currentIndex)) return currentIndex;
        }
        return -1;
    }
}
