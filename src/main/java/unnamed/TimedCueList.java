/*
 * Looked up by cue index for delays, and by a time in microseconds for cues and their count.
 */
package unnamed;

import java.util.List;

/**
 * Cues that change at given times.
 */
public interface TimedCueList {
    long getDelayForIndex(int index);

    List getItemsForTime(long timeUs);

    int getCountForTime(long timeUs);
}
