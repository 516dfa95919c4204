// Stand-in for the model library's edge: properties "guard", "synchronisation", "assignment" (String).
package com.uppaal.model.core2;

public class Edge extends Node {
    private final Location source;
    private final Location target;

    public Edge(Location source, Location target) {
        this.source = source;
        this.target = target;
    }

    public Location getSource() {
        return source;
    }

    public Location getTarget() {
        return target;
    }
}
