// Stand-in for the model library's symbolic trace: a list of transitions, the first one into the
// initial state.
package com.uppaal.model.system.symbolic;

import java.util.ArrayList;

public final class SymbolicTrace extends ArrayList<SymbolicTransition> {
    private boolean readonly;

    public SymbolicTrace() {
    }

    public SymbolicTrace(SymbolicState initial) {
        add(new SymbolicTransition(null, null, initial));
    }

    public boolean isReadonlyTrace() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /** An editable copy. */
    public SymbolicTrace copy() {
        SymbolicTrace t = new SymbolicTrace();
        t.addAll(this);
        return t;
    }
}
