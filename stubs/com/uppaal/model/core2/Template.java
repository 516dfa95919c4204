// Stand-in for the model library's template: properties "name", "declaration"; locations, edges, init.
package com.uppaal.model.core2;

import java.util.ArrayList;
import java.util.List;

public class Template extends Node {
    private final List<Location> locations = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();
    private Location init;

    public List<Location> getLocations() {
        return locations;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public Location getInit() {
        return init;
    }

    public void setInit(Location init) {
        this.init = init;
    }
}
