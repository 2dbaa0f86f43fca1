package com.velrilio.sdk.strategy;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.FreEntity;
import com.velrilio.sdk.models.StrategyWaterFall;

import java.util.List;

public  abstract class StrategyFilter {

    public abstract  void start() ;

    public abstract void loadBackup(AdItem adItem);

    public abstract void markExhausted();



    /**
     * Returns true when the placement's waterfall-level frequency caps are reached; these records
     * are read with kind 1. A null request or null strategy never filters.
     */
    public static boolean isWaterfallFiltered(WindMillAdRequest adRequest,StrategyWaterFall s) {
        boolean isfiltered = false;
        if (adRequest==null||s==null) {
            return isfiltered;
        }
        // Ad type 5 (native, per the log) is never capped here.
        if (adRequest.getAdType()== 5) {
            WMLogUtil.d("-------------WaterfallStrategyFilter NativeAd--------------");
            return false;
        }
        // A value of 0 turns a cap off. With a daily cap of 3, the request is filtered once 3
        // records exist for today.
        if (s.frequency_day!=0) {
            int max = s.frequency_day;
            List nowDayLoadInfo = FrequencyReporter.getInstance().getDayRecords( adRequest.getPlacementId(),1);
            WMLogUtil.d(max+"---------WaterfallStrategyFilter----dayList--------------"+nowDayLoadInfo.size());
            if (nowDayLoadInfo.size() >= max) {
                isfiltered = true;
                return isfiltered;
            }
        }
        if (s.frequency_hour!=0) {
            int max = s.frequency_hour;
            List nowDayLoadInfo = FrequencyReporter.getInstance().getHourRecords( adRequest.getPlacementId(),1);
            WMLogUtil.d(max+"--------WaterfallStrategyFilter-----hourList--------------"+nowDayLoadInfo.size());
            if (nowDayLoadInfo.size() >= max) {
                isfiltered = true;
                return isfiltered;
            }
        }
        // Minimum gap between loads, in seconds. System time is divided by 1000 so it matches the
        // record's timestamp in seconds; with a gap of 30 and the last record 12 seconds old, the
        // request is filtered.
        if (s.frequency_secs!=0) {
            FreEntity nowInfo = FrequencyReporter.getInstance().getLastRecord(adRequest.getPlacementId(),1);
            // With no earlier record, the interval cap does not apply.
            if (nowInfo != null) {
                long tameStamp = System.currentTimeMillis() / 1000 - nowInfo.getTameStamp();
                WMLogUtil.d(s.frequency_secs+"---------WaterfallStrategyFilter----freEntity--------------" + tameStamp);
                if (tameStamp < s.frequency_secs) {
                    isfiltered = true;
                    return isfiltered;
                }
            }
        }
        return isfiltered;
    }


    /**
     * Same caps as isWaterfallFiltered, but read from the item's own settings, with records of
     * kind 0. Checks run day, then hour, then interval, and the first cap hit returns true.
     */
    public static boolean isStrategyFiltered(AdItem adItem) {
        boolean isfiltered = false;
        if (adItem==null) {
            return isfiltered;
        }
        if (adItem.getAdType()==5) {
            WMLogUtil.d("-------------StrategyFilter NativeAd--------------");
            return false;
        }
        if (adItem.getFrequencyDay()!=0) {
            int max = adItem.getFrequencyDay();
            List nowDayLoadInfo = FrequencyReporter.getInstance().getDayRecords( adItem.getChannelPlacementId(),0);
            WMLogUtil.d(max+"-------------dayList--------------"+nowDayLoadInfo.size());
            if (nowDayLoadInfo.size() >= max) {
                isfiltered = true;
                return isfiltered;
            }
        }
        if (adItem.getFrequencyHour()!=0) {
            int max = adItem.getFrequencyHour();
            List nowDayLoadInfo = FrequencyReporter.getInstance().getHourRecords( adItem.getChannelPlacementId(),0);
            WMLogUtil.d(max+"-------------hourList--------------"+nowDayLoadInfo.size());
            if (nowDayLoadInfo.size() >= max) {
                isfiltered = true;
                return isfiltered;
            }
        }
        if (adItem.getFrequencySecs()!=0) {
            FreEntity nowInfo = FrequencyReporter.getInstance().getLastRecord(adItem.getChannelPlacementId(),0);
            if (nowInfo != null) {
                long tameStamp = System.currentTimeMillis() / 1000 - nowInfo.getTameStamp();
                WMLogUtil.d(adItem.getFrequencySecs()+"-------------freEntity--------------" + tameStamp);
                if (tameStamp < adItem.getFrequencySecs()) {
                    isfiltered = true;
                    return isfiltered;
                }
            }
        }
        return isfiltered;
    }
}
