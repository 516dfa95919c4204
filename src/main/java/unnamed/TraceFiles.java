/*
 * Writes a symbolic or concrete trace as text, one line per step after the initial state, and
 * reads such a file back by rebuilding the trace from the engine's initial state. Each line holds
 * the step's delay, then one process index and one edge index for each edge, the edge index being
 * the edge's position in that process's template edge list. Reading parses each line into edge
 * selections and hands them to a Step callback. The callback checks that the step exists from the
 * trace's last state and then appends the engine's successor, so the file never supplies states
 * itself. Any runtime failure while reading becomes an IOException naming the file, while write
 * failures come out as UncheckedIOException.
 */
package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemProcess;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.symbolic.SymbolicTrace;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Trace files of both tabs: after the initial state a line a step, its delay (0 when symbolic) and
 * the "process:edge" indices of its edges. Reading replays the steps through the engine.
 */
public final class TraceFiles {
   /**
    * The callback read hands each parsed line to; throwing IOException stops the reading at that
    * line.
    */
   private interface Step {
      void take(double delay, SystemEdgeSelect[] edges) throws IOException;
   }

   public static void writeSymbolic(File file, SymbolicTrace trace) {
      // Index 0 is the initial state, which reading gets from the engine, so only the transitions
      // after it are written, each with delay 0.
      write(file, trace.subList(1, trace.size()).stream().map(t -> line(0, t.getEdges())).toList());
   }

   public static SymbolicTrace readSymbolic(File file, UppaalSystem system, Engine engine) throws IOException {
      // join blocks until the engine answers, so both readers run synchronously on the calling
      // thread.
      SymbolicTrace trace = new SymbolicTrace(engine.getInitialState(system).join());
      // The parsed delay is ignored here; a symbolic step is matched by its edges alone.
      read(file, system, (delay, edges) -> {
         // A step is a successor, which the engine gives only under the licence the panel checks.
         if (!engine.getIsLicensed()) {
            throw new IOException(file + ": stepping needs a licence");
         }
         // Takes the successors of the last transition's target and keeps the first whose edge
         // array equals the parsed one element by element and in order.
         trace.add(TraceModel.computeSuccessors(system, engine, trace.get(trace.size() - 1).getTarget()).join().stream()
               .filter(t -> Arrays.equals(t.getEdges(), edges)).findFirst().orElseThrow(() -> new IOException(file + ": no such step")));
      });
      return trace;
   }

   public static void writeConcrete(File file, ConcreteTrace trace) {
      // Index i pairs the delay and edges that led into state i, so starting at 1 leaves the
      // initial state out.
      write(file, IntStream.range(1, trace.size()).mapToObj(i -> line(trace.getDelay(i), trace.getEdges(i))).toList());
   }

   public static ConcreteTrace readConcrete(File file, UppaalSystem system, Engine engine) throws IOException {
      ConcreteTrace trace = new ConcreteTrace(engine.getConcreteInitialState(system).join());
      read(file, system, (delay, edges) -> {
         ConcreteState state = trace.get(trace.size() - 1);
         // A step is accepted only if a transition of the last state has the same edges and an
         // inclusive window holding the delay; e.g. a window from 2 to 10 accepts 3.0 but not
         // 11.0.
         if (Arrays.stream(state.getTransitions()).noneMatch(t -> Arrays.equals(t.getEdges(), edges) && t.getLower() <= delay && delay <= t.getUpper())) {
            throw new IOException(file + ": no such step");
         }
         // The new state comes from the engine, computed from the state, edges and delay.
         trace.add(delay, edges, engine.getConcreteSuccessor(system, state, edges, delay).join());
      });
      return trace;
   }

   private static String line(double delay, SystemEdgeSelect[] edges) {
      // E.g. delay 3.0 with one edge of process 1 at template edge 4 gives "3.0 1:4"; with no
      // edges the line is just "3.0".
      StringBuilder line = new StringBuilder().append(delay);
      for (SystemEdgeSelect e : edges) {
         line.append(' ').append(e.getProcess().getIndex()).append(':').append(e.getProcess().getTemplate().getEdges().indexOf(e.getEdge()));
      }
      return line.toString();
   }

   private static void write(File file, List<String> lines) {
      try {
         // With no open options, Files.write creates the file or truncates an existing one and
         // writes each string as a line.
         Files.write(file.toPath(), lines);
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   // A number that is none or out of range means the file does not fit the system.
   private static void read(File file, UppaalSystem system, Step step) throws IOException {
      try {
         for (String line : Files.readAllLines(file.toPath())) {
            // Splitting on runs of spaces and colons turns "3.0 1:4 0:2" into five words: the
            // delay, then a process and an edge index for each edge.
            String[] words = line.trim().split("[ :]+");
            // Five words give two edges; a trailing unpaired word is dropped. An empty line gives
            // one empty word, no edges, and a parse failure.
            SystemEdgeSelect[] edges = new SystemEdgeSelect[words.length / 2];
            for (int i = 0; i < edges.length; i++) {
               SystemProcess p = system.getProcess(Integer.parseInt(words[2 * i + 1]));
               // An edge index outside the template's list makes get throw, which the catch below
               // reports.
               edges[i] = new SystemEdgeSelect(p, p.getTemplate().getEdges().get(Integer.parseInt(words[2 * i + 2])));
            }
            // Lines are taken in file order, each starting from the state the previous line added.
            step.take(Double.parseDouble(words[0]), edges);
         }
      } catch (RuntimeException e) {
         // Catching RuntimeException covers NumberFormatException and IndexOutOfBoundsException
         // alike; the cause is kept.
         throw new IOException(file + ": " + e, e);
      }
   }
}
