/*
 * Keeps a set of DomainInfo entries unique by domain, ordered from highest to lowest score so that
 * the first entry is the best. An ArrayList holds the order and a HashMap indexes the entries by
 * domain. Every public method locks on the list, and each insertion or score change resorts it.
 */
package com.tencent.qqmusic.module.common.network.schedule;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DomainInfoList {

    public interface ScoreAdjuster {
        public int adjust(int score, int diff);
    }

    /**
     * Steps the score by diff and clamps it to MIN_SCORE..MAX_SCORE; for example, 19 with diff 3
     * becomes min(22, 20) = 20.
     */
    public static final ScoreAdjuster CLAMPED_ADJUSTER =
            new ScoreAdjuster() {
                @Override
                public int adjust(int score, int diff) {
                    return Math.max(Math.min(score + diff * SCORE_STEP, MAX_SCORE),
                            MIN_SCORE);
                }
            };

    public static final int SCORE_STEP = 1;

    public static final int MAX_SCORE = 20;

    public static final int MIN_SCORE = -20;

    /**
     * 默认分数
     */
    public static final int DEFAULT_SCORE = 0;

    private final ArrayList<DomainInfo> domains = new ArrayList<>();

    private final HashMap<String, DomainInfo> domainIndex = new HashMap<>();

    private final Comparator<DomainInfo> SCORE_COMPARATOR = new Comparator<DomainInfo>() {
        @Override
        public int compare(DomainInfo lhs, DomainInfo rhs) {
            // Higher scores sort first; Collections.sort is stable, so equal scores keep their
            // earlier order.
            return rhs.score - lhs.score;
        }
    };

    public boolean add(DomainInfo domainInfo) {
        synchronized (domains) {
            // Duplicates are detected by the domain string only; an existing entry is left
            // untouched and false is returned.
            if (domainIndex.containsKey(domainInfo.domain)) {
                return false;
            }
            domains.add(domainInfo);
            domainIndex.put(domainInfo.domain, domainInfo);
            sortDomains();
            return true;
        }
    }

    public boolean update(DomainInfo domainInfo) {
        synchronized (domains) {
            // The nested add calls re-enter the same lock; if the domain already exists, the old
            // entry is dropped from both structures and the new object takes its place.
            if (add(domainInfo)) {
                return true;
            }
            domains.remove(domainIndex.get(domainInfo.domain));
            domainIndex.remove(domainInfo.domain);
            return add(domainInfo);
        }
    }

    public void remove(DomainInfo domainInfo) {
        synchronized (domains) {
            // Removal looks up by domain only, so the argument need not be the stored instance,
            // and an unknown domain removes nothing.
            domains.remove(domainIndex.remove(domainInfo.domain));
        }
    }

    public void removeByDomain(String domain) {
        synchronized (domains) {
            domains.remove(domainIndex.remove(domain));
        }
    }

    @Nullable
    public DomainInfo getBest() {
        synchronized (domains) {
            if (domains.isEmpty()) {
                return null;
            } else {
                return domains.get(0);
            }
        }
    }

    @Nullable
    public DomainInfo getByDomain(String domain) {
        synchronized (domains) {
            return domainIndex.get(domain);
        }
    }

    public void adjustScore(String domain, int diff, ScoreAdjuster scoreAdjuster) {
        synchronized (domains) {
            DomainInfo domainInfo = domainIndex.get(domain);
            if (domainInfo == null) {
                return;
            }
            // The score is changed in place on the shared object, so the list must be resorted to
            // keep the best entry at index 0.
            domainInfo.score = scoreAdjuster.adjust(domainInfo.score, diff);
            sortDomains();
        }
    }

    public List<DomainInfo> getAll() {
        synchronized (domains) {
            // Copies the list so callers can iterate without the lock, but the DomainInfo objects
            // themselves are shared.
            return new ArrayList<>(domains);
        }
    }

    public void clear() {
        synchronized (domains) {
            domains.clear();
            domainIndex.clear();
        }
    }

    private void sortDomains() {
        Collections.sort(domains, SCORE_COMPARATOR);
    }

}
