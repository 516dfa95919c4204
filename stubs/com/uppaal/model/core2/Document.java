// Stand-in for the model library's document: a model file in the timed-automata XML subset of
// the README. Properties "declaration" (global) and "system" (the system line); templates; queries.
package com.uppaal.model.core2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Document extends Node {
    private final List<Template> templates = new ArrayList<>();
    private final List<String> queries = new ArrayList<>();
    private List concretePlots = new ArrayList();

    /** Reads a model file; a file that is not such a model throws IOException. */
    public static Document load(File file) throws IOException {
        Document doc = new Document();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // never fetch the DOCTYPE's DTD
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Element nta = factory.newDocumentBuilder().parse(file).getDocumentElement();
            if (!nta.getTagName().equals("nta")) {
                throw new IOException("not a model file");
            }
            copy(nta, doc, "declaration", "system");
            all(nta, "formula").forEach(e -> doc.queries.add(e.getTextContent().trim()));
            for (Element e : all(nta, "template")) {
                Template t = new Template();
                copy(e, t, "name", "declaration");
                Map<String, Location> byId = new HashMap<>();
                for (Element l : all(e, "location")) {
                    Location loc = new Location();
                    byId.put(l.getAttribute("id"), loc);
                    loc.setProperty("id", l.getAttribute("id"));
                    copy(l, loc, "name");
                    List.of("x", "y").forEach(a -> loc.setProperty(a, Integer.valueOf(l.getAttribute(a))));
                    t.getLocations().add(loc);
                }
                t.setInit(byId.get(ref(e, "init")));
                for (Element tr : all(e, "transition")) {
                    Edge edge = new Edge(byId.get(ref(tr, "source")), byId.get(ref(tr, "target")));
                    all(tr, "label").forEach(label -> edge.setProperty(label.getAttribute("kind"), label.getTextContent()));
                    t.getEdges().add(edge);
                }
                doc.templates.add(t);
            }
        } catch (Exception e) {
            throw new IOException("Cannot read " + file + ": " + e.getMessage(), e);
        }
        return doc;
    }

    private static List<Element> all(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return IntStream.range(0, list.getLength()).mapToObj(i -> (Element) list.item(i)).toList();
    }

    // Each tag's text in parent's own child of that name, or null.
    private static void copy(Element parent, Node node, String... tags) {
        for (String tag : tags) {
            node.setProperty(tag, all(parent, tag).stream().filter(e -> e.getParentNode() == parent).map(e -> e.getTextContent().trim()).findFirst().orElse(null));
        }
    }

    private static String ref(Element parent, String tag) {
        return all(parent, tag).stream().map(e -> e.getAttribute("ref")).findFirst().orElse(null);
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
