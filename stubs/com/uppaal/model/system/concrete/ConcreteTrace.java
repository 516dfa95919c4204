// Stand-in for the model library's concrete trace: states, and for each state after the first the
// delay and edges of the step that reached it.
package com.uppaal.model.system.concrete;

import com.uppaal.model.system.SystemEdgeSelect;
import java.util.ArrayList;
import java.util.List;

public final class ConcreteTrace {
    private final List<ConcreteState> states = new ArrayList<>();
    private final List<Double> delays = new ArrayList<>();
    private final List<SystemEdgeSelect[]> edges = new ArrayList<>();
    private boolean readonly;

    public ConcreteTrace() {
    }

    public ConcreteTrace(ConcreteState initial) {
        add(0.0, null, initial);
    }

    public int size() {
        return states.size();
    }

    public ConcreteState get(int i) {
        return states.get(i);
    }

    public double getDelay(int i) {
        return delays.get(i);
    }

    public SystemEdgeSelect[] getEdges(int i) {
        return edges.get(i);
    }

    public void add(double delay, SystemEdgeSelect[] stepEdges, ConcreteState state) {
        delays.add(delay);
        edges.add(stepEdges);
        states.add(state);
    }

    /** Keeps the first size states. */
    public void truncate(int size) {
        while (states.size() > size) {
            int last = states.size() - 1;
            states.remove(last);
            delays.remove(last);
            edges.remove(last);
        }
    }

    public boolean isReadonlyTrace() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /** An editable copy. */
    public ConcreteTrace copy() {
        ConcreteTrace t = new ConcreteTrace();
        for (int i = 0; i < size(); i++) {
            t.add(delays.get(i), edges.get(i), states.get(i));
        }
        return t;
    }
}
