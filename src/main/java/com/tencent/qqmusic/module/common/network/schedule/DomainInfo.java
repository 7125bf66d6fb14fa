/*
 * Holds one candidate domain with a mutable score that DomainInfoList uses for ranking, plus
 * source and area labels set through chainable setters and a creation time taken when the object
 * is built.
 */
package com.tencent.qqmusic.module.common.network.schedule;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DomainInfo implements Serializable {

    public String domain;

    public int score = 0;

    public String source;

    public String area;

    public long createTime = System.currentTimeMillis();


    public DomainInfo() {

    }

    public DomainInfo(String domain) {
        this.domain = domain;
    }

    public DomainInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public DomainInfo setArea(String area) {
        this.area = area;
        return this;
    }

    @Override
    public String toString() {
        // The pattern includes the parentheses, so the time prints as a bracketed timestamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("(yyyy-MM-dd HH:mm:ss.SSS)", Locale.CHINA);
        return "domain:" + domain + " score:" + score + " source:" + source + " area:" + area + " createTime:" + dateFormat.format(new Date(createTime));
    }
}
