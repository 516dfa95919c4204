// Stand-in for the engine library's remote-server connection: data only.
package com.uppaal.engine.connection;

public class RemoteConnection extends Connection {
    private final String serverHost;
    private final int serverPort;

    public RemoteConnection(String name, String serverHost, int serverPort) {
        super(name);
        this.serverHost = serverHost;
        this.serverPort = serverPort;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }
}
