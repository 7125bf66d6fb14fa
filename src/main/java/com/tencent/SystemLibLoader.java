/*
 * Loads a native library by name through System.loadLibrary, returning true on success, or logging
 * any Throwable and returning false.
 */
package com.tencent;

/**
 *  load system library
 */
final class SystemLibLoader implements ILibLoader {
    
    @Override
    public boolean loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable tr) {
            RetrieverLog.logErrorException("QQMusicMediaMetadataRetriever",tr);
        }
        return false;
        
    }  

}
