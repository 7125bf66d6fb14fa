/*
 * Holds the outcome and timing of one download as public mutable fields that other code fills in,
 * and renders all of them as one line of text through toString. Nothing here computes or checks a
 * value; every field keeps its Java default (0, false or null) until it is assigned.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import org.apache.http.HttpResponse;

public final class DownloadReport {
    public int id;
    public String url;
    public long startTime;
    public long endTime;
    public long fileSize;
    public long fileRealSize;
    public int httpStatus;
    public HttpResponse response;
    public Throwable exception;
    public String dns;
    public String remoteAddress;
    public String localAddress;
    public String domain;
    public int attemptCount;
    public String strategyInfo;
    public String clientIp;

    public long totalTime;
    public long waitTime;
    public long prepareTime;
    public long connTime;
    public long recvRspTime;
    public long recvDataTime;
    public long processTime;
    public String contentType;
    public int concurrent;
    public String refer;
    public boolean httpDns;

    @Override
    public String toString() {
        // Several labels differ from the field names: attemptCount prints as currAttempCount,
        // clientIp as clientip, totalTime as totaltime, the phase times as t_wait, t_prepare,
        // t_conn, t_recvrsp, t_recvdata and t_process, and httpDns as isHttpDNS. Anything that
        // reads this text must match these labels, not the field names. Null strings, a null
        // response and a null exception print as null.
        return "DownloadReport{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", fileSize=" + fileSize +
                ", fileRealSize=" + fileRealSize +
                ", httpStatus=" + httpStatus +
                ", response=" + response +
                ", exception=" + exception +
                ", dns='" + dns + '\'' +
                ", remoteAddress='" + remoteAddress + '\'' +
                ", localAddress='" + localAddress + '\'' +
                ", domain='" + domain + '\'' +
                ", currAttempCount=" + attemptCount +
                ", strategyInfo='" + strategyInfo + '\'' +
                ", clientip='" + clientIp + '\'' +
                ", totaltime=" + totalTime +
                ", t_wait=" + waitTime +
                ", t_prepare=" + prepareTime +
                ", t_conn=" + connTime +
                ", t_recvrsp=" + recvRspTime +
                ", t_recvdata=" + recvDataTime +
                ", t_process=" + processTime +
                ", content_type='" + contentType + '\'' +
                ", concurrent=" + concurrent +
                ", refer='" + refer + '\'' +
                ", isHttpDNS=" + httpDns +
                '}';
    }
}
