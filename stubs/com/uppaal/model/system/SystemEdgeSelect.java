// Stand-in for the model library's edge taken by one process in a transition.
package com.uppaal.model.system;

import com.uppaal.model.core2.Edge;

public final class SystemEdgeSelect {
    private final SystemProcess process;
    private final Edge edge;

    public SystemEdgeSelect(SystemProcess process, Edge edge) {
        this.process = process;
        this.edge = edge;
    }

    public SystemProcess getProcess() {
        return process;
    }

    public Edge getEdge() {
        return edge;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SystemEdgeSelect && ((SystemEdgeSelect) o).process == process && ((SystemEdgeSelect) o).edge == edge;
    }

    @Override
    public int hashCode() {
        return edge.hashCode();
    }
}
