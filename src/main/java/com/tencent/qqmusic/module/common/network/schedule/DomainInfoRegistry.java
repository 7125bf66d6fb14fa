/*
 * Groups DomainInfoList instances under string keys in a ConcurrentHashMap. Per-domain operations
 * are forwarded to the list for a given key, which is created on first use. Score changes are
 * applied to every group, since the same domain can sit in several lists.
 */
package com.tencent.qqmusic.module.common.network.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DomainInfoRegistry {

    private final Map<String, DomainInfoList> groups = new ConcurrentHashMap<>();

    /**
     * 以分组为单位管理域名
     */
    public void addDomain(String key, DomainInfo domainInfo) {
        getOrCreateGroup(key).add(domainInfo);
    }

    public void updateDomain(String key, DomainInfo domainInfo) {
        getOrCreateGroup(key).update(domainInfo);
    }

    /**
     * Like clearGroup, this creates an empty group if the key is new.
     */
    public void removeDomain(String key, DomainInfo domainInfo) {
        getOrCreateGroup(key).remove(domainInfo);
    }

    public DomainInfoList getGroup(String key) {
        return groups.get(key);
    }

    public Map<String, DomainInfoList> getAllGroups() {
        // Returns a copy of the map, while getGroups returns the live map; the lists in both are
        // the shared instances.
        return new ConcurrentHashMap<>(groups);
    }

    /**
     * Synchronized so that two threads asking for a new key get the same list instead of one
     * overwriting the other.
     */
    public synchronized DomainInfoList getOrCreateGroup(String key) {
        if (groups.containsKey(key)) {
            return groups.get(key);
        } else {
            DomainInfoList infoList = new DomainInfoList();
            groups.put(key, infoList);
            return infoList;
        }
    }

    public Map<String, DomainInfoList> getGroups() {
        return groups;
    }

    public void clear() {
        groups.clear();
    }

    public void clearGroup(String key) {
        getOrCreateGroup(key).clear();
    }

    public void adjustScore(String domain, int scoreDiff, DomainInfoList.ScoreAdjuster scoreAdjuster) {
        // Each list ignores domains it does not hold, so only the groups containing the domain
        // change.
        for (DomainInfoList list : getGroups().values()) {
            list.adjustScore(domain, scoreDiff, scoreAdjuster);
        }
    }

    public void adjustScore(String domain, int scoreDiff) {
        adjustScore(domain, scoreDiff, DomainInfoList.CLAMPED_ADJUSTER);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        for (Map.Entry<String, DomainInfoList> entry : groups.entrySet()) {
            builder.append(entry.getKey()).append(":\n");
            for (DomainInfo domainInfo : entry.getValue().getAll()) {
                builder.append("  ").append(domainInfo).append("\n");
            }
        }
        return builder.toString();
    }

}
