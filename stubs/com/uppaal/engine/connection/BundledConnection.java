// Stand-in for the engine library's connection to the server bundled with the program: data only.
package com.uppaal.engine.connection;

import java.io.File;

public class BundledConnection extends LocalConnection {
    public BundledConnection(File serverBinary) {
        super("Bundled", serverBinary);
    }
}
