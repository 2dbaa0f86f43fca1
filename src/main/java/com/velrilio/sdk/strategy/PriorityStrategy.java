package com.velrilio.sdk.strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads items in strategy order, parallelCount at a time (all when 0 or less): each item of the
 * current set that reports back through loadBackup makes room for the next item in order.
 */
public class PriorityStrategy extends StrategyFilter {
    private final BiddingStrategyManager.BidListener listener;
    private final List<AdItem> items;
    private final int parallelCount;
    private final List<AdItem> selected = new ArrayList<>();
    private int nextIndex;
    private boolean exhausted;

    public PriorityStrategy(BiddingStrategyManager.BidListener listener, List<AdItem> adItems, int parallelCount) {
        this.listener = listener;
        this.items = new ArrayList<>(adItems);
        this.parallelCount = parallelCount;
    }

    @Override
    public void start() {
        nextIndex = 0;
        exhausted = false;
        selected.clear();
        // parallelCount 3 with 5 items starts 3; parallelCount 0 starts all 5.
        int count = parallelCount <= 0 ? items.size() : Math.min(parallelCount, items.size());
        // A rejected item asks for its backup at once, which may already have selected later items.
        for (int i = 0; i < count && nextIndex < items.size(); i++) {
            selectNext();
        }
    }

    @Override
    public synchronized void loadBackup(AdItem adItem) {
        // Only an item still in the current set frees a slot. A second report of the same item, an
        // unknown item and every report after markExhausted are ignored.
        if (!selected.remove(adItem) || exhausted || nextIndex >= items.size()) {
            return;
        }
        selectNext();
    }

    @Override
    public void markExhausted() {
        exhausted = true;
    }

    private void selectNext() {
        AdItem adItem = items.get(nextIndex++);
        selected.add(adItem);
        // Every item is in group 1. Its index is 1-based, so the first item gets 1.
        adItem.setGroupIndex(1);
        adItem.setIndexInGroup(nextIndex);
        if (listener != null) {
            // A filtered item is still added to the set and holds its slot until its own
            // loadBackup.
            if (isStrategyFiltered(adItem)) {
                listener.onAdRejected(adItem);
            } else {
                listener.onAdSelected(adItem);
            }
        }
    }
}
