/*
 * Stand-in for the maker's SocketInfo (com.talmedex.netmanager), written from its caller
 * CSocketThread: the host and port that a socket connects to.
 */
package com.talmedex.netmanager.socket;

public class SocketInfo {
    private final String ip;
    private final int port;

    public SocketInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() { return ip; }

    public int getPort() { return port; }
}
