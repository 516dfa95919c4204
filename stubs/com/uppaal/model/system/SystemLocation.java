// Stand-in for the model library's location of a process in a state.
package com.uppaal.model.system;

import com.uppaal.model.core2.Location;

public final class SystemLocation {
    private final SystemProcess process;
    private final Location location;

    public SystemLocation(SystemProcess process, Location location) {
        this.process = process;
        this.location = location;
    }

    public SystemProcess getProcess() {
        return process;
    }

    public Location getLocation() {
        return location;
    }

    /** The location's name, or its id when it has none. */
    public String getName() {
        return location.getName() != null ? location.getName() : location.getId();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SystemLocation && ((SystemLocation) o).process == process && ((SystemLocation) o).location == location;
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }
}
