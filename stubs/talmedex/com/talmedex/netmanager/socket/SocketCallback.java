/*
 * Stand-in for the maker's SocketCallback (com.talmedex.netmanager), written from its caller
 * CSocketThread: the events of one socket connection.
 */
package com.talmedex.netmanager.socket;

public interface SocketCallback {
    void onConnect();

    void onDisConnect(boolean isDisconnectByServer);

    void onReceived(byte[] data);

    void onSend(byte[] data);

    void onError(int errorCode);
}
