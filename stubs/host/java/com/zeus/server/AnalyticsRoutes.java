package com.zeus.server;

/**
 * Part of the server stand-in (see ZeusServer).
 */
class AnalyticsRoutes {

    static void register(ZeusServer server) {
    }
}
