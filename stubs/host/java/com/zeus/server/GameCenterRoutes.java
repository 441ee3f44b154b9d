package com.zeus.server;

/**
 * Part of the server stand-in (see ZeusServer).
 */
class GameCenterRoutes {

    static void register(ZeusServer server) {
    }
}
