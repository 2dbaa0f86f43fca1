/*
 * Base for loaders that load several ad position ids in parallel, with one Candidate per id in
 * idList that tracks its own load state and best eCPM. Subclasses create candidates and start
 * their loads from onCandidateTick, which doTick calls for each unloaded candidate. The first
 * candidate to load reports the whole instance as loaded, and once every candidate is back to
 * UNLOAD the instance reports failure. pickMaxCandidate picks the loaded candidate with the
 * highest eCPM.
 */
package com.torlavio.sdk.gg.sigmob;

import android.text.TextUtils;
import android.util.Log;

import com.torlavio.sdk.gg.AdEvent;
import com.velrilio.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class SigmobAdLoader extends SigmobAdInst {
    public class Candidate {
        public String adId;
        public AdEvent.LoadState loadState;
        public double ecpm;

        public Candidate(String adId) {
            this.adId = adId;
            this.loadState = AdEvent.LoadState.UNLOAD;
            this.ecpm = 0;
        }
    }

    protected List<Candidate> candidates;

    public AdInfo lastAdInfo = null;

    // concrete loaders supply their own candidates
    protected Candidate createCandidate(String id) {
        // Throws a NullPointerException, so every concrete loader has to override this method or
        // doLoad fails on its first call.
        throw null;
    }

    protected Candidate pickMaxCandidate(List<Candidate> candidates) {
        // An empty list throws here. If no candidate is loaded, the first one is returned. Ties go
        // to the later candidate: with A loaded at 3.0, B not loaded at 9.0 and C loaded at 3.0, C
        // is chosen.
        Candidate result = candidates.get(0);
        double bestEcpm = 0;
        for (Candidate candidate : candidates) {
            Log.e("MARSDK-AD", "compareMaxAd :id为：" + candidate.adId + "价格： " + candidate.ecpm);
            if (candidate.loadState != AdEvent.LoadState.LOADED) {
                continue;
            }
            if (candidate.ecpm >= bestEcpm) {
                bestEcpm = candidate.ecpm;
                result = candidate;
            }
        }

        return result;
    }

    public void markUnload(Candidate candidate) {
        candidate.loadState = AdEvent.LoadState.UNLOAD;
        // Failure is reported only when all candidates are UNLOAD, so a candidate that is still
        // loading keeps the instance waiting.
        for (Candidate each : candidates) {
            if (each.loadState != AdEvent.LoadState.UNLOAD) {
                return;
            }
        }

        onLoad(false, "error");

    }

    public void onCandidateLoaded(List<AdInfo> adInfoList, Candidate candidate) {
        candidate.ecpm = maxEcpm(adInfoList);
        candidate.loadState = AdEvent.LoadState.LOADED;
        // Reports only while the instance is loading. A candidate that finishes after success only
        // updates its own eCPM.
        if (loadState == AdEvent.LoadState.LOADING) {
            onLoad(true, null);
        }
    }

    protected void onCandidateTick(Candidate candidate) {
    }

    protected void resetCandidate(Candidate candidate) {
        if (candidate != null) {
            candidate.loadState = AdEvent.LoadState.UNLOAD;
            candidate.ecpm = 0;
        }
    }

    protected double parseEcpm(String eCPM) {
        double ret = 0;
        if (!TextUtils.isEmpty(eCPM) && !eCPM.equals("")) {
            // Throws NumberFormatException on non-numeric text, and maxEcpm passes that on.
            ret = Double.parseDouble(eCPM);
        }

        return ret;
    }

    protected double maxEcpm(List<AdInfo> adInfoList) {
        // Returns 0 for a null or empty list. Because it starts at 0, negative values never win.
        double ret = 0;

        if (adInfoList != null && adInfoList.size() > 0) {
            for (AdInfo adInfo : adInfoList) {
                if (parseEcpm(adInfo.geteCPM()) > ret) {
                    ret = parseEcpm(adInfo.geteCPM());
                }
            }
        }

        return ret;
    }

    @Override
    protected void doLoad(String id) {
        // The candidates are built once, on the first load, and are reused afterwards, so they
        // keep their state between loads.
        if (candidates == null) {
            candidates = new ArrayList<>();
            for (String candidateId : idList) {
                candidates.add(createCandidate(candidateId));
            }
        }

        // If any candidate is already loaded, success is reported at once. Otherwise the
        // candidates are left for doTick to start.
        for (Candidate candidate : candidates) {
            if (candidate.loadState == AdEvent.LoadState.LOADED) {
                onLoad(true, null);
                break;
            }
        }
    }

    @Override
    protected void doTick() {
        super.doTick();
        // Requires doLoad to have run first; until it has, candidates is null.
        for (Candidate candidate : candidates) {
            if (candidate != null) {
                if (candidate.loadState == AdEvent.LoadState.UNLOAD) {
                    onCandidateTick(candidate);
                }
            }
        }
    }
}
