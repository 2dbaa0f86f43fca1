/*
 * Cuts a list of ad items into fixed-size chunks and releases them to a bid listener one chunk at
 * a time. The constructor copies the input into a CopyOnWriteArrayList and splits that copy.
 * start() serves the first chunk, and each loadBackup() call strikes one item from it, opening the
 * next chunk only once the current one is empty. start() must run first, or the empty current
 * group makes the first loadBackup() skip straight to the second chunk.
 */
package com.velrilio.sdk.strategy;

import com.velrilio.sdk.base.WMLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChunkStrategy extends StrategyFilter {

    private List<AdItem> currentGroup;
    private BiddingStrategyManager.BidListener listener;
    /**
     * Sublists of the copied list, or the whole copy when one chunk suffices; there is always at
     * least one, possibly empty, so start() can read index 0.
     */
    private List<List<AdItem>> groups;
    private int backupIndex = 0;
    private int maxSize;
    /**
     * 根据maxSize将adItems拆分成几组。比如有十个broadcast，maxSize是3.就拆分为4组。
     * maxSize<=0 只有一组。
     */
    private void splitGroups(List<AdItem> adItems){

        int chunkSize = maxSize<=0?adItems.size(): Math.min(adItems.size(), maxSize);
        // 分组数
        if(chunkSize<adItems.size()) {
            int total = adItems.size();
            // Ceiling division: 7 items with chunk size 3 give (7+2)/3 = 3 groups, cut at [0,3),
            // [3,6) and [6,7).
            int groupNum = (total + chunkSize - 1) / chunkSize;

            for (int i = 0; i < groupNum; i++) {
                int start = i * chunkSize;
                int end = Math.min(start + chunkSize, total);
                List<AdItem> group = adItems.subList(start, end);
                groups.add(group);
            }
        }else{
            // Also reached for an empty list, since chunkSize is then 0 and the empty list becomes
            // the single group.
            groups.add(adItems);
        }
    }

    public ChunkStrategy(BiddingStrategyManager.BidListener listener, List<AdItem> adItems,int maxSize) {
        this.listener = listener;
        this.maxSize = maxSize;

        groups = new ArrayList<>();
        currentGroup = new ArrayList<>();
        List<AdItem> threadSafeList = new CopyOnWriteArrayList<>(adItems);

        splitGroups(threadSafeList);
    }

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
            // Rejected items stay in currentGroup, so each still needs its own loadBackup call
            // before the next chunk opens.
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
            // An item not in the group changes nothing here, but an already empty group still
            // falls through and advances.
            currentGroup.remove(adItem);
            if(currentGroup.size()>0){
                return;
            }
        }

        backupIndex++;
        WMLogUtil.d(WMLogUtil.TAG, " loadBackupStrategy backupIndex "+backupIndex  + " mStrategyGroup "+groups.size());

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
        // The current group can still drain afterwards, but emptying it loads nothing more.
        this.backupIndex = groups.size();
    }

}
