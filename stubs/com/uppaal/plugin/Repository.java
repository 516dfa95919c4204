// Stand-in for the host program's plug-in repository: only the kinds of change a listener can ask for.
package com.uppaal.plugin;

public final class Repository {
    public enum ChangeType { REPLACED }

    private Repository() {
    }
}
