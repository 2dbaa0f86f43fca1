/*
 * Splits ad items into runs of consecutive items sharing a channel id, at most five per run, and
 * releases them to a bid listener one run at a time. Groups are built once in the constructor from
 * a copy of the input. start() serves the first group, and each loadBackup() removes one item,
 * opening the next group only after the current one is empty. Each released item is stamped with
 * its one-based group number and position.
 */
package com.velrilio.sdk.strategy;

import com.velrilio.sdk.base.WMLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 组策略
 */
public class GroupStrategy extends StrategyFilter {

    private List<AdItem> currentGroup;
    private BiddingStrategyManager.BidListener listener;
    private List<List<AdItem>> groups;
    /**
     * A run of same-channel items longer than this spills into further groups.
     */
    private int maxPerGroup = 5;
    private int backupIndex = 0;

    private void splitGroups(List<AdItem> adItems){
        // Created up front, so an empty input still yields one empty group for start() to read.
        List<AdItem> tempList = new ArrayList<>();
        groups.add(tempList);
        for (int i = 0; i< adItems.size(); i++) {
            AdItem item = adItems.get(i);
            List<AdItem> lastGroup = groups.get(groups.size() - 1);
            // Channels A,A,B,A,A,A,A,A,A give [A,A], [B], five A's, then [A]; the compared item's
            // channel id must be non-null.
            if(lastGroup.isEmpty() || (lastGroup.get(lastGroup.size() - 1).getChannelId().equals(item.getChannelId()) && lastGroup.size() < maxPerGroup)){
                lastGroup.add(item);
            }else{
                // 渠道不同或当前组已满，开新组
                List<AdItem> newGroup = new ArrayList<>();
                newGroup.add(item);
                groups.add(newGroup);
            }
        }
    }

    public GroupStrategy(BiddingStrategyManager.BidListener listener, List<AdItem> adItems) {
        this.listener = listener;
        groups = new ArrayList<>();
        currentGroup = new ArrayList<>();
        List<AdItem> threadSafeList = new CopyOnWriteArrayList<>(adItems);

        splitGroups(threadSafeList);
    }

    /**
     * Resets to the first group, so a second call replays it from the start.
     */
    @Override
    public void start() {
        backupIndex = 0;
        List<AdItem> group = groups.get(backupIndex);
        currentGroup.clear();
        currentGroup.addAll(group);
        for (int i = 0; i < group.size(); i++) {
            AdItem adItem = group.get(i);
            adItem.setGroupIndex(1);
            adItem.setIndexInGroup( i+1 );
            if (listener != null) {
                if( isStrategyFiltered(adItem)){
                    listener.onAdRejected(adItem);
                }else {
                    listener.onAdSelected(adItem);
                }
            }
        }
    }

    @Override
    public synchronized void loadBackup(AdItem adItem) {
        WMLogUtil.d(WMLogUtil.TAG, " loadBackupStrategy backupIndex "+backupIndex   + " currentStrategy "+currentGroup.size());

        if( currentGroup!=null ) {
            boolean contains = currentGroup.contains(adItem);
            WMLogUtil.d(WMLogUtil.TAG, " loadBackupStrategy contains "+contains);
            // The group shrinks by one per call; rejected items stay until their own call removes
            // them.
            currentGroup.remove(adItem);
            if(currentGroup.size()>0){
                return;
            }
        }

        backupIndex++;
        WMLogUtil.d(WMLogUtil.TAG, " loadBackupStrategy backupIndex "+backupIndex  + " mStrategyGroup "+groups.size());

        // Group numbers are one-based, so the second group stamps 2 on its items.
        if (backupIndex < groups.size()) {
            List<AdItem> group = groups.get(backupIndex);
            currentGroup.clear();
            currentGroup.addAll(group);
            for (int i = 0; i < group.size(); i++) {
                AdItem groupItem = group.get(i);
                groupItem.setGroupIndex(backupIndex+1);
                groupItem.setIndexInGroup( i+1 );
                if (listener != null) {
                    if( isStrategyFiltered(groupItem)){
                        listener.onAdRejected(groupItem);
                    }else {
                        listener.onAdSelected(groupItem);
                    }
                }
            }
        }
    }

    @Override
    public void markExhausted() {
        this.backupIndex = groups.size();
    }

}
