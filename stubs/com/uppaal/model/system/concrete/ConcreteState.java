// Stand-in for the model library's concrete state: the global time, locations, int values, clock
// values (index 0 is t(0)) and the transitions enabled from it with their delay intervals.
package com.uppaal.model.system.concrete;

import com.uppaal.model.system.SystemLocation;

public final class ConcreteState {
    private final double time;
    private final SystemLocation[] locations;
    private final int[] values;
    private final double[] clockValues;
    private ConcreteTransitionDelays[] transitions = new ConcreteTransitionDelays[0];

    public ConcreteState(double time, SystemLocation[] locations, int[] values, double[] clockValues) {
        this.time = time;
        this.locations = locations;
        this.values = values;
        this.clockValues = clockValues;
    }

    public double getTime() {
        return time;
    }

    public SystemLocation[] getLocations() {
        return locations;
    }

    public int[] getVariableValues() {
        return values;
    }

    public double[] getClockValues() {
        return clockValues;
    }

    public ConcreteTransitionDelays[] getTransitions() {
        return transitions;
    }

    public void setTransitions(ConcreteTransitionDelays[] transitions) {
        this.transitions = transitions;
    }
}
