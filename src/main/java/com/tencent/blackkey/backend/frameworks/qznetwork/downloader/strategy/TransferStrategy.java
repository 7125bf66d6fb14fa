package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

/** How a body is taken over: checkMd5 compares a whole file with the server's MD5. */
public class TransferStrategy {
    public boolean checkMd5 = true;
}
