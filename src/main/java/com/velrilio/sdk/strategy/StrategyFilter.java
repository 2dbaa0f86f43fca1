/*
 * Declares the lifecycle shared by the grouping strategies and two static frequency checks that
 * decide whether an ad may be shown. isWaterfallFiltered caps a whole placement and
 * isStrategyFiltered caps one channel item. Both read FrequencyReporter records and test up to
 * three limits in order: a daily count, an hourly count and a minimum gap in seconds. They return
 * true at the first limit hit. A zero limit turns that check off, and null input or ad type 5 is
 * never filtered.
 */
package com.velrilio.sdk.strategy;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.FreEntity;
import com.velrilio.sdk.models.StrategyWaterFall;

import java.util.List;

public  abstract class StrategyFilter {

    public abstract  void start() ;

    /**
     * Implementations remove the given item from the current group and advance only once that
     * group is empty.
     */
    public abstract void loadBackup(AdItem adItem);

    /**
     * Stops any later group from being loaded.
     */
    public abstract void markExhausted();



    public static boolean isWaterfallFiltered(WindMillAdRequest adRequest,StrategyWaterFall waterfall) {
        if (adRequest==null||waterfall==null) {
            return false;
        }
        if (adRequest.getAdType()== 5) {
            WMLogUtil.d("-------------WaterfallStrategyFilter NativeAd--------------");
            return false;
        }
        if (waterfall.frequency_day!=0) {
            int max = waterfall.frequency_day;
            // Looked up by placement id with 1 as the second argument, where the per-item check
            // uses the channel placement id and 0.
            List dayRecords = FrequencyReporter.getInstance().getDayRecords( adRequest.getPlacementId(),1);
            WMLogUtil.d(max+"---------WaterfallStrategyFilter----dayList--------------"+dayRecords.size());
            // The count reaching the limit already filters: a limit of 3 with 3 records today
            // returns true.
            if (dayRecords.size() >= max) {
                return true;
            }
        }
        if (waterfall.frequency_hour!=0) {
            int max = waterfall.frequency_hour;
            List hourRecords = FrequencyReporter.getInstance().getHourRecords( adRequest.getPlacementId(),1);
            WMLogUtil.d(max+"--------WaterfallStrategyFilter-----hourList--------------"+hourRecords.size());
            if (hourRecords.size() >= max) {
                return true;
            }
        }
        if (waterfall.frequency_secs!=0) {
            FreEntity lastRecord = FrequencyReporter.getInstance().getLastRecord(adRequest.getPlacementId(),1);
            if (lastRecord != null) {
                // Seconds since the last record; a gap limit of 30 with the last record 20 seconds
                // ago filters, and no record lets this check pass.
                long elapsedSeconds = System.currentTimeMillis() / 1000 - lastRecord.getTameStamp();
                WMLogUtil.d(waterfall.frequency_secs+"---------WaterfallStrategyFilter----freEntity--------------" + elapsedSeconds);
                if (elapsedSeconds < waterfall.frequency_secs) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isStrategyFiltered(AdItem adItem) {
        if (adItem==null) {
            return false;
        }
        if (adItem.getAdType()==5) {
            WMLogUtil.d("-------------StrategyFilter NativeAd--------------");
            return false;
        }
        if (adItem.getFrequencyDay()!=0) {
            int max = adItem.getFrequencyDay();
            // Keyed by channel placement id, so each channel placement is capped on its own.
            List dayRecords = FrequencyReporter.getInstance().getDayRecords( adItem.getChannelPlacementId(),0);
            WMLogUtil.d(max+"-------------dayList--------------"+dayRecords.size());
            if (dayRecords.size() >= max) {
                return true;
            }
        }
        if (adItem.getFrequencyHour()!=0) {
            int max = adItem.getFrequencyHour();
            List hourRecords = FrequencyReporter.getInstance().getHourRecords( adItem.getChannelPlacementId(),0);
            WMLogUtil.d(max+"-------------hourList--------------"+hourRecords.size());
            if (hourRecords.size() >= max) {
                return true;
            }
        }
        if (adItem.getFrequencySecs()!=0) {
            FreEntity lastRecord = FrequencyReporter.getInstance().getLastRecord(adItem.getChannelPlacementId(),0);
            if (lastRecord != null) {
                long elapsedSeconds = System.currentTimeMillis() / 1000 - lastRecord.getTameStamp();
                WMLogUtil.d(adItem.getFrequencySecs()+"-------------freEntity--------------" + elapsedSeconds);
                if (elapsedSeconds < adItem.getFrequencySecs()) {
                    return true;
                }
            }
        }
        return false;
    }
}
