// Stand-in for the engine protocol's random-transition query: the semantics a random step uses.
package com.uppaal.engine.protocol.viewmodel;

public final class RandomTransitionQuery {
    public enum RandomSemantics { Random, Stochastic }

    private RandomTransitionQuery() {
    }
}
