// Stand-in for the engine library's connection description: data only; the in-process stand-in
// engine runs whichever connection is chosen.
package com.uppaal.engine.connection;

public abstract class Connection {
    private final String name;

    protected Connection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
