// Stand-in for the model library's symbolic transition. The first transition of a trace has no
// source and no edges: it leads into the initial state.
package com.uppaal.model.system.symbolic;

import com.uppaal.model.system.SystemEdgeSelect;
import java.util.Arrays;
import java.util.Objects;

public final class SymbolicTransition {
    private final SymbolicState source;
    private final SystemEdgeSelect[] edges;
    private final SymbolicState target;

    public SymbolicTransition(SymbolicState source, SystemEdgeSelect[] edges, SymbolicState target) {
        this.source = source;
        this.edges = edges;
        this.target = target;
    }

    public SymbolicState getSource() {
        return source;
    }

    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    public SymbolicState getTarget() {
        return target;
    }

    /** e.g. "P: A -> B, Q: C -> D" (location names, or ids where unnamed). */
    public String getEdgeDescription() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SymbolicTransition && Arrays.equals(edges, ((SymbolicTransition) o).edges) && Objects.equals(target, ((SymbolicTransition) o).target);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(edges);
    }
}
