// Stand-in for the model-checking engine server: a plain engine that runs in-process on the
// model subset of the README (no zones, no verifier). It answers unlicensed: getIsLicensed() is
// always false.
package com.uppaal.engine;

import com.uppaal.engine.protocol.viewmodel.RandomTransitionQuery.RandomSemantics;
import com.uppaal.model.core2.Document;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.concrete.RandomTransition;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTransition;
import java.util.List;

public class Engine {
    private String strategy = "";

    /** Compiles a document; a declaration, guard or system line it can't read throws IllegalArgumentException. */
    public UppaalSystem compile(Document document) {
        throw new UnsupportedOperationException("TODO");
    }

    public boolean getIsLicensed() {
        return false;
    }

    /** The strategy that guides later steps; "" for none. */
    public SwingFuture<Void> setStrategy(String name, boolean symbolic) {
        strategy = name;
        return SwingFuture.of(null);
    }

    public String getStrategy() {
        return strategy;
    }

    public SwingFuture<SymbolicState> getInitialState(UppaalSystem system) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Every enabled transition of the state, with its target. */
    public SwingFuture<List<SymbolicTransition>> getSuccessors(UppaalSystem system, SymbolicState state) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Time 0, initial locations and values, every clock 0; its transitions set. */
    public SwingFuture<ConcreteState> getConcreteInitialState(UppaalSystem system) {
        throw new UnsupportedOperationException("TODO");
    }

    /** The state after waiting delay and taking the edges (an enabled transition); its transitions set. */
    public SwingFuture<ConcreteState> getConcreteSuccessor(UppaalSystem system, ConcreteState state, SystemEdgeSelect[] edges, double delay) {
        throw new UnsupportedOperationException("TODO");
    }

    /**
     * A random enabled transition and delay within [0, horizon]: Random picks an enabled transition
     * uniformly and its delay uniformly over its enabled interval; Stochastic draws the delay from
     * an exponential distribution (rate 1) and picks among the transitions enabled then.
     * Fails when none is enabled.
     */
    public SwingFuture<RandomTransition> getRandomTransition(UppaalSystem system, ConcreteState state, RandomSemantics semantics, double horizon) {
        throw new UnsupportedOperationException("TODO");
    }

    /**
     * Each variable's value over the trace: data[v][k] at state k, for v over the int variables then
     * the clocks (t(0) included), in the system's order.
     */
    public SwingFuture<double[][]> getTraceData(UppaalSystem system, ConcreteTrace trace) {
        throw new UnsupportedOperationException("TODO");
    }
}
