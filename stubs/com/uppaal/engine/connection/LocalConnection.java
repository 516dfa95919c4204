// Stand-in for the engine library's local-server connection: data only.
package com.uppaal.engine.connection;

import java.io.File;

public class LocalConnection extends Connection {
    private final File serverBinary;

    public LocalConnection(String name, File serverBinary) {
        super(name);
        this.serverBinary = serverBinary;
    }

    public File getServerBinary() {
        return serverBinary;
    }
}
