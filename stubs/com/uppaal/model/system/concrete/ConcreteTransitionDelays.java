// Stand-in for the model library's enabled transition of a concrete state: its edges and the
// delays (from the state) over which it is enabled; upper may be Double.POSITIVE_INFINITY.
package com.uppaal.model.system.concrete;

import com.uppaal.model.system.SystemEdgeSelect;

public final class ConcreteTransitionDelays {
    private final SystemEdgeSelect[] edges;
    private final double lower;
    private final double upper;

    public ConcreteTransitionDelays(SystemEdgeSelect[] edges, double lower, double upper) {
        this.edges = edges;
        this.lower = lower;
        this.upper = upper;
    }

    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    public double getLower() {
        return lower;
    }

    public double getUpper() {
        return upper;
    }
}
