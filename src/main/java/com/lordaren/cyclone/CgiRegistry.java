package com.lordaren.cyclone;

/**
 * Switches of the CGI table: keepFormat keeps a module request's response format, and
 * hostSwitchEnabled lets a request pick its host by index (RequestArgs.setHostIndex).
 */
public final class CgiRegistry {

    public static boolean keepFormat = false;

    public static boolean hostSwitchEnabled = false;

    private CgiRegistry() {
    }
}
