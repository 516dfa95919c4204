// Stand-in for the engine library's connection that starts the server by a command: data only.
package com.uppaal.engine.connection;

public class CommandConnection extends Connection {
    private final String command;

    public CommandConnection(String name, String command) {
        super(name);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
