/*
 * Adapts the web server's client events to WelineCommandHandler: a direct connection calls
 * owner.onConnected, and the event map is ignored.
 */
package com.dranelio.activity.weline.service;

import com.dranelio.activity.weline.web.server.ClientEventListener;

import java.util.Map;

class ConnectionListenerImpl implements ClientEventListener {
    final WelineCommandHandler owner;

    ConnectionListenerImpl(WelineCommandHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onDirectConnected(Map map) {
        this.owner.onConnected();
    }

}
