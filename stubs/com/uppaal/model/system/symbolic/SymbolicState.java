// Stand-in for the model library's symbolic state: locations and int values (the stand-in has no zones).
package com.uppaal.model.system.symbolic;

import com.uppaal.model.system.SystemLocation;
import java.util.Arrays;

public final class SymbolicState {
    private final SystemLocation[] locations;
    private final int[] values;

    public SymbolicState(SystemLocation[] locations, int[] values) {
        this.locations = locations;
        this.values = values;
    }

    public SystemLocation[] getLocations() {
        return locations;
    }

    public int[] getVariableValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SymbolicState && Arrays.equals(locations, ((SymbolicState) o).locations) && Arrays.equals(values, ((SymbolicState) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
