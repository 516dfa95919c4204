// Stand-in for the model-checking engine server: a plain engine that runs in-process on the
// model subset of the README (no zones, no verifier). It answers unlicensed: getIsLicensed() is
// always false.
package com.uppaal.engine;

import com.uppaal.engine.protocol.viewmodel.RandomTransitionQuery.RandomSemantics;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Node;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.SystemProcess;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;
import com.uppaal.model.system.concrete.RandomTransition;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class Engine {
    // What compile read, per system.
    private static final Map<UppaalSystem, Sim> SIMS = new WeakHashMap<>();
    // Whether "a op b" holds for a < b, a == b, a > b.
    private static final Map<String, String> MASKS = Map.of("<", "100", "<=", "110", "==", "010", "!=", "101", ">=", "011", ">", "001");

    /** Compiles a document; a declaration, guard or system line it can't read throws IllegalArgumentException. */
    public UppaalSystem compile(Document document) {
        Object line = document.getPropertyValue("system");
        Matcher m = Pattern.compile("system\\s+(\\w+(\\s*,\\s*\\w+)*)\\s*;").matcher(strip(line));
        need(m.matches(), "Unreadable system line '" + line + "'");
        Sim sim = new Sim();
        List<SystemProcess> processes = new ArrayList<>();
        for (String name : m.group(1).split("\\s*,\\s*")) {
            processes.add(new SystemProcess(processes.size(), name, document.getTemplates().stream().filter(t -> name.equals(t.getPropertyValue("name")))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No template " + name + " for the system line"))));
        }
        sim.declare("", document);
        processes.forEach(p -> sim.declare(p.getName() + ".", p.getTemplate()));
        for (SystemProcess p : processes) { // after all names: refs index vars, then clocks, then chans
            need(p.getTemplate().getInit() != null, p.getName() + " has no initial location");
            p.getTemplate().getEdges().forEach(e -> sim.steps.add(sim.step(p, e)));
        }
        sim.initial = new SymbolicState(processes.stream().map(p -> new SystemLocation(p, p.getTemplate().getInit())).toArray(SystemLocation[]::new),
            sim.inits.stream().mapToInt(i -> i).toArray());
        UppaalSystem system = new UppaalSystem(document, processes, sim.vars, sim.clocks, document.getQueries().stream()
            .map(Pattern.compile("\\s*strategy\\s+(\\w+)\\s*=")::matcher).filter(Matcher::lookingAt).map(s -> s.group(1)).toList());
        SIMS.put(system, sim);
        return system;
    }

    public boolean getIsLicensed() {
        return false;
    }

    /** The stand-in has no strategy synthesis: it answers without keeping the name. */
    public SwingFuture<Void> setStrategy(String name, boolean symbolic) {
        return SwingFuture.of(null);
    }

    /** A new state on each call, as a server's answer is. */
    public SwingFuture<SymbolicState> getInitialState(UppaalSystem system) {
        SymbolicState initial = SIMS.get(system).initial;
        return SwingFuture.of(new SymbolicState(initial.getLocations(), initial.getVariableValues()));
    }

    /** Every enabled transition of the state, with its target. */
    public SwingFuture<List<SymbolicTransition>> getSuccessors(UppaalSystem system, SymbolicState state) {
        int[] values = state.getVariableValues();
        return SwingFuture.of(candidates(SIMS.get(system), state.getLocations()).stream()
            .filter(t -> guards(t).allMatch(g -> g.ref >= values.length || holds(g, values[g.ref], g.k)))
            .map(t -> new SymbolicTransition(state, edges(t), new SymbolicState(move(state.getLocations(), t), apply(t, values, null)))).toList());
    }

    /** Time 0, initial locations and values, every clock 0; its transitions set. */
    public SwingFuture<ConcreteState> getConcreteInitialState(UppaalSystem system) {
        Sim m = SIMS.get(system);
        return SwingFuture.of(withTransitions(m, new ConcreteState(0, m.initial.getLocations(), m.initial.getVariableValues(), new double[m.clocks.size()])));
    }

    /** The state after waiting delay and taking the edges (an enabled transition); its transitions set. */
    public SwingFuture<ConcreteState> getConcreteSuccessor(UppaalSystem system, ConcreteState state, SystemEdgeSelect[] edges, double delay) {
        Sim m = SIMS.get(system);
        List<Step> t = m.steps.stream().filter(s -> Arrays.asList(edges).contains(new SystemEdgeSelect(s.p, s.edge))).sorted(Comparator.comparing(s -> !s.send)).toList();
        double[] clocks = Arrays.stream(state.getClockValues()).map(c -> c + delay).toArray();
        int[] values = apply(t, state.getVariableValues(), clocks);
        return SwingFuture.of(withTransitions(m, new ConcreteState(state.getTime() + delay, move(state.getLocations(), t), values, clocks)));
    }

    /**
     * A random enabled transition and delay within [0, horizon]: Random picks an enabled transition
     * uniformly and its delay uniformly over its enabled interval; Stochastic draws the delay from
     * an exponential distribution (rate 1) and picks among the transitions enabled then.
     * Fails when none is enabled.
     */
    public SwingFuture<RandomTransition> getRandomTransition(UppaalSystem system, ConcreteState state, RandomSemantics semantics, double horizon) {
        RandomTransition pick = null;
        double least = Double.POSITIVE_INFINITY;
        for (ConcreteTransitionDelays t : state.getTransitions()) {
            double lower = t.getLower(), upper = Math.min(t.getUpper(), horizon);
            boolean random = semantics == RandomSemantics.Random;
            double delay = random ? lower + Math.random() * (upper - lower) : Math.min(lower - Math.log(1 - Math.random()), upper);
            double key = random ? Math.random() : delay; // the least of uniform keys is a uniform choice
            if (lower <= horizon && key < least) {
                least = key;
                pick = new RandomTransition(t.getEdges(), delay);
            }
        }
        return pick == null ? SwingFuture.failed(new IllegalStateException("No enabled transition")) : SwingFuture.of(pick);
    }

    /**
     * Each variable's value over the trace: data[v][k] at state k, for v over the int variables then
     * the clocks (t(0) included), in the system's order.
     */
    public SwingFuture<double[][]> getTraceData(UppaalSystem system, ConcreteTrace trace) {
        int vars = system.getNoOfVariables();
        return SwingFuture.of(IntStream.range(0, vars + system.getNoOfClocks()).mapToObj(v -> IntStream.range(0, trace.size())
            .mapToDouble(k -> v < vars ? trace.get(k).getVariableValues()[v] : trace.get(k).getClockValues()[v - vars]).toArray()).toArray(double[][]::new));
    }

    private static void need(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    private static String strip(Object text) {
        return text == null ? "" : ((String) text).trim();
    }

    private static boolean holds(Guard g, double a, double b) {
        return g.mask.charAt(Integer.signum(Double.compare(a, b)) + 1) == '1';
    }

    private static Stream<Guard> guards(List<Step> t) {
        return t.stream().flatMap(s -> s.guards.stream());
    }

    // In the order of candidates: the sender's edge first.
    private static SystemEdgeSelect[] edges(List<Step> t) {
        return t.stream().map(s -> new SystemEdgeSelect(s.p, s.edge)).toArray(SystemEdgeSelect[]::new);
    }

    private static SystemLocation[] move(SystemLocation[] locations, List<Step> t) {
        SystemLocation[] next = locations.clone();
        t.forEach(s -> next[s.p.getIndex()] = new SystemLocation(s.p, s.edge.getTarget()));
        return next;
    }

    // Clocks are set only where given (concrete).
    private static int[] apply(List<Step> t, int[] values, double[] clocks) {
        int[] next = values.clone();
        for (Step s : t) {
            for (Assign a : s.assigns) {
                int v = 0;
                for (int[] term : a.terms) {
                    v += term[0] * (term[1] < 0 ? -1 - term[1] : next[term[1]]);
                }
                if (a.ref < next.length) {
                    next[a.ref] = v;
                } else if (clocks != null) {
                    clocks[a.ref - next.length] = v;
                }
            }
        }
        return next;
    }

    private static boolean at(SystemLocation[] locations, Step s) {
        return locations[s.p.getIndex()].getLocation() == s.edge.getSource();
    }

    // The edge sets leaving these locations, guards aside: a lone edge, or a sender's and a receiver's.
    private static List<List<Step>> candidates(Sim m, SystemLocation[] locations) {
        return m.steps.stream().filter(s -> at(locations, s) && (s.chan < 0 || s.send)).flatMap(s -> s.chan < 0 ? Stream.of(List.of(s))
            : m.steps.stream().filter(r -> !r.send && r.chan == s.chan && r.p != s.p && at(locations, r)).map(r -> List.of(s, r))).toList();
    }

    // Sets the enabled transitions: clock guards c op k bound the delay d >= 0 by c + d op k.
    private static ConcreteState withTransitions(Sim m, ConcreteState state) {
        int[] values = state.getVariableValues();
        double[] clocks = state.getClockValues();
        List<ConcreteTransitionDelays> result = new ArrayList<>();
        for (List<Step> t : candidates(m, state.getLocations())) {
            double[] d = {0, Double.POSITIVE_INFINITY};
            guards(t).filter(g -> g.ref >= values.length).forEach(g -> {
                double bound = g.k - clocks[g.ref - values.length];
                d[0] = g.mask.charAt(0) == '0' ? Math.max(d[0], bound) : d[0];
                d[1] = g.mask.charAt(2) == '0' ? Math.min(d[1], bound) : d[1];
            });
            // on a single point, strict guards too
            if (d[0] <= d[1] && guards(t).allMatch(g -> g.ref < values.length ? holds(g, values[g.ref], g.k)
                    : d[0] < d[1] || holds(g, d[0], g.k - clocks[g.ref - values.length]))) {
                result.add(new ConcreteTransitionDelays(edges(t), d[0], d[1]));
            }
        }
        state.setTransitions(result.toArray(new ConcreteTransitionDelays[0]));
        return state;
    }

    // ref: an index into the int variables, then the clocks
    private record Guard(int ref, String mask, int k) { }

    // terms: {sign, int variable index, or -1 - constant}
    private record Assign(int ref, int[][] terms) { }

    // chan: -1 for none
    private record Step(SystemProcess p, Edge edge, List<Guard> guards, int chan, boolean send, List<Assign> assigns) { }

    // The compiled model; names: globals, then each process's as "P.x".
    private static final class Sim {
        final List<String> vars = new ArrayList<>();
        final List<String> clocks = new ArrayList<>(List.of("t(0)"));
        final List<String> chans = new ArrayList<>();
        final List<Integer> inits = new ArrayList<>();
        final List<Step> steps = new ArrayList<>();
        SymbolicState initial;
        String where; // for messages

        // The node's text of this kind split at sep: the non-blank parts must match regex.
        List<Matcher> parts(Node node, String kind, String sep, String regex) {
            return Arrays.stream(strip(node.getPropertyValue(kind)).split(sep)).map(String::trim).filter(s -> !s.isEmpty()).map(s -> {
                Matcher m = Pattern.compile(regex).matcher(s);
                need(m.matches(), "Unreadable " + kind + " '" + s + "' in " + where);
                return m;
            }).toList();
        }

        void declare(String prefix, Node node) {
            where = (prefix.isEmpty() ? "global " : prefix) + "declaration";
            for (Matcher m : parts(node, "declaration", ";", "int\\s+(\\w+)\\s*(=\\s*(-?\\d+))?|(clock|chan)\\s+(\\w+)")) {
                if (m.group(1) != null) {
                    vars.add(prefix + m.group(1));
                    inits.add(m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
                } else {
                    (m.group(4).equals("clock") ? clocks : chans).add(prefix + m.group(5));
                }
            }
        }

        // A name's index (local first) among the vars, clocks, chans; it must be in [from, to).
        int ref(SystemProcess p, String name, int from, int to) {
            List<String> all = Stream.of(vars, clocks, chans).flatMap(List::stream).toList();
            int i = all.contains(p.getName() + "." + name) ? all.indexOf(p.getName() + "." + name) : all.indexOf(name);
            need(i >= from && i < to, "Unknown or misused name " + name + " in " + where);
            return i;
        }

        Step step(SystemProcess p, Edge e) {
            where = "the edge " + new SymbolicTransition(null, new SystemEdgeSelect[] {new SystemEdgeSelect(p, e)}, null).getEdgeDescription();
            int timed = vars.size() + clocks.size();
            List<Matcher> sync = parts(e, "synchronisation", ",", "(\\w+)\\s*([!?])");
            return new Step(p, e, parts(e, "guard", "&&", "(\\w+)\\s*([<>=!]=|[<>])\\s*(-?\\d+)").stream()
                    .map(m -> new Guard(ref(p, m.group(1), 0, timed), MASKS.get(m.group(2)), Integer.parseInt(m.group(3)))).toList(),
                sync.isEmpty() ? -1 : ref(p, sync.get(0).group(1), timed, Integer.MAX_VALUE), !sync.isEmpty() && sync.get(0).group(2).equals("!"),
                parts(e, "assignment", ",", "(\\w+)\\s*=\\s*([+-]?\\s*\\w+(\\s*[+-]\\s*\\w+)*)").stream().map(m -> new Assign(ref(p, m.group(1), 0, timed),
                    Pattern.compile("([+-]?)\\s*(\\w+)").matcher(m.group(2)).results().map(t -> new int[] {t.group(1).equals("-") ? -1 : 1,
                        t.group(2).matches("\\d+") ? -1 - Integer.parseInt(t.group(2)) : ref(p, t.group(2), 0, vars.size())}).toArray(int[][]::new))).toList());
        }
    }
}
