package com.zeus.server;

/**
 * Part of the server stand-in (see ZeusServer).
 */
class CoreRoutes {

    static void register(ZeusServer server) {
    }
}
