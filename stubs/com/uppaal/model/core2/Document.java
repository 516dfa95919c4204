// Stand-in for the model library's document: a model file in the timed-automata XML subset of
// the README. Properties "declaration" (global) and "system" (the system line); templates; queries.
package com.uppaal.model.core2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Document extends Node {
    private final List<Template> templates = new ArrayList<>();
    private final List<String> queries = new ArrayList<>();
    private List concretePlots = new ArrayList();

    /** Reads a model file; a file that is not such a model throws IOException. */
    public static Document load(File file) throws IOException {
        throw new UnsupportedOperationException("TODO");
    }

    public List<Template> getTemplates() {
        return templates;
    }

    /** The query formulas, in file order. */
    public List<String> getQueries() {
        return queries;
    }

    public List getConcretePlots() {
        return concretePlots;
    }

    public void setConcretePlots(List plots) {
        this.concretePlots = plots;
    }
}
