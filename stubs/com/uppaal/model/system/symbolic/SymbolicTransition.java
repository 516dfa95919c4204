// Stand-in for the model library's symbolic transition. The first transition of a trace has no
// source and no edges: it leads into the initial state.
package com.uppaal.model.system.symbolic;

import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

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
        return edges == null ? "" : Arrays.stream(edges).map(e -> e.getProcess().getName() + ": "
            + new SystemLocation(e.getProcess(), e.getEdge().getSource()).getName() + " -> "
            + new SystemLocation(e.getProcess(), e.getEdge().getTarget()).getName()).collect(Collectors.joining(", "));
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
