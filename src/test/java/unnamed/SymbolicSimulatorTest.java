/*
 * Tests the symbolic simulator panel on examples/demo.xml: showing states, stepping, trace files,
 * keyboard navigation, replay, coverage marks, strategies, view filters, a new system and
 * overwriting a read-only trace. Before each test the shared error and choice dialogs in Main are
 * replaced, so errors land in error and confirmations are answered with confirm instead of opening
 * windows. Helpers compute successors of a trace row through TraceModel and the window's engine,
 * apply one of them, fire key bindings from the panel's focused-window input map, and read the
 * variable tree's top-level labels as text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Ui.*;

import com.uppaal.gui.Main;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.*;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.*;

class SymbolicSimulatorTest {
   MainWindow w;
   SymbolicSimulatorPanel p;
   /**
    * Last error passed to the replaced error dialog; tests read its message.
    */
   Throwable error;
   /**
    * Answer given to every confirmation; false unless a test sets it.
    */
   boolean confirm;

   @BeforeEach
   void open() throws Exception {
      Main.errorDialog = new Main.ErrorDialog() {
         @Override
         public void showError(Throwable e) {
            error = e;
         }
      };
      Main.choiceDialog = new Main.ChoiceDialog() {
         @Override
         public boolean confirm(String question) {
            return confirm;
         }
      };
      var model = com.uppaal.model.core2.Document.load(new File("examples/demo.xml"));
      on(() -> {
         w = new MainWindow(model);
         p = (SymbolicSimulatorPanel)w.tabs.getComponentAt(w.tabs.indexOfTab("Simulator"));
         w.tabs.setSelectedComponent(p);
      });
   }

   @AfterEach
   void close() throws Exception {
      on(w::dispose);
   }

   List<SymbolicTransition> successors(int row) {
      // join blocks until the successors are computed, so callers get a plain list.
      return TraceModel.computeSuccessors((UppaalSystem)p.model.get(), w.engine, (SymbolicState)p.traceModel.getElementAt(row)).join();
   }

   // Behind the licence check: takes a successor of the last state.
   void step(int choice) throws Exception {
      // Each step adds two rows to the trace model: one row at the start, three after one step,
      // five after two.
      on(() -> assertTrue(p.applyTransition(successors(p.traceModel.getSize() - 1).get(choice))));
   }

   void key(String stroke) throws Exception {
      // Looks the stroke up in the WHEN_IN_FOCUSED_WINDOW map and runs the bound action directly
      // with a null event.
      on(() -> p.getActionMap().get(p.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(stroke))).actionPerformed(null));
   }

   void stopped() throws Exception {
      // Polls until the play timer is cleared, for at most 99 × 20 ms.
      for (int i = 0; p.playTimer != null && i < 99; i++) {
         Thread.sleep(20);
      }
      on(() -> { });
   }

   void select(int row) throws Exception {
      on(() -> p.traceList.setSelectedIndex(row));
   }

   void choices(int row) throws Exception {
      // Sets the same new model as both the panel's choice model and the list's model, filled with
      // the successors of the given row.
      on(() -> p.choiceList.setModel(p.choiceModel = new ChoiceListModel(successors(row))));
   }

   String variables() {
      // The children list prints as text such as [count = 0, Machine.served = 0].
      return Collections.list(((TreeNode)p.variableTree.getModel().getRoot()).children()).toString();
   }

   // Unticks a box of the action's modal dialog and presses OK.
   void untick(Action action, String box) throws Exception {
      click(dialog(() -> action.actionPerformed(null)), box, "OK");
   }

   @Test
   void showsTheSelectedState() throws Exception {
      assertEquals(2, p.mainArea.getComponentCount());
      assertEquals(1, p.traceModel.getSize());
      assertEquals("[count = 0, Machine.served = 0]", variables());
      step(0);
      // After the step the panel selects the new last row, index 2.
      assertEquals(2, p.traceList.getSelectedIndex());
      // A changed value is labelled with HTML bold markup.
      assertEquals("[<html><b>count = 1, Machine.served = 0]", variables());
      assertEquals(4 * 18, p.mscPanel.getViewport().getView().getPreferredSize().height);
      select(0);
      assertEquals("[count = 0, Machine.served = 0]", variables());
   }

   @Test
   void stepsBehindTheLicence() throws Exception {
      assertEquals(0, p.choiceList.getModel().getSize());
      choices(0);
      on(() -> p.choiceList.setSelectedIndex(0));
      key("ENTER");
      // ENTER applies the selected choice, adding two rows, and clears the choice list.
      assertEquals(3, p.traceModel.getSize());
      assertEquals(0, p.choiceList.getModel().getSize());
      choices(2);
      on(() -> {
         p.choiceList.setSelectedIndex(1);
         // A double click (click count 2) at (5, 5) applies the selected choice in the same way.
         p.choiceList.dispatchEvent(new MouseEvent(p.choiceList, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
      });
      assertEquals(5, p.traceModel.getSize());
   }

   @Test
   void traceFiles() throws Exception {
      File file = File.createTempFile("trace", ".xtr");
      p.fileChooser = new ExtensionFileChooser(null) {
         @Override
         public File choose(boolean save) {
            return file;
         }
      };
      on(() -> p.saveTraceAction.actionPerformed(null));
      // With only the initial state, the saved file has no lines.
      assertEquals(0, Files.readAllLines(file.toPath()).size());
      SymbolicTrace saved = p.getTraceModel().trace;
      on(() -> p.loadTraceAction.actionPerformed(null));
      var read = (SymbolicTrace)w.modelHolder.getTraceHolder().get();
      assertEquals(saved, read);
      // Loading gives an equal but distinct trace that can still be edited, while import marks it
      // read-only.
      assertFalse(saved == read || read.isReadonlyTrace());
      on(() -> p.importAction.actionPerformed(null));
      assertTrue(((SymbolicTrace)w.modelHolder.getTraceHolder().get()).isReadonlyTrace());
      // A saved step is a successor: reading it back stays behind the licence check.
      step(0);
      on(() -> p.saveTraceAction.actionPerformed(null));
      assertEquals(1, Files.readAllLines(file.toPath()).size());
      on(() -> p.loadTraceAction.actionPerformed(null));
      assertTrue(error.getMessage().endsWith("stepping needs a licence"));
      // A hand-written line the loader cannot map makes it fail with an IndexOutOfBounds error
      // prefixed by the file's path.
      Files.writeString(file.toPath(), "0 0:5\n");
      on(() -> p.loadTraceAction.actionPerformed(null));
      assertTrue(error.getMessage().startsWith(file + ": java.lang.IndexOutOfBounds"));
   }

   @Test
   void navigation() throws Exception {
      step(0);
      step(0);
      // With five rows and the last one, 4, selected, Q moves back one to 3, F jumps to 0, each A
      // moves forward one, and L jumps to the last row.
      key("Q");
      assertEquals(3, p.getTraceIndex());
      key("F");
      assertEquals(0, p.getTraceIndex());
      key("A");
      key("A");
      assertEquals(2, p.getTraceIndex());
      key("L");
      assertEquals(4, p.getTraceIndex());
      choices(2);
      // With no choice selected, X selects 0 and then 1, Z moves back to 0, and SPACE clears the
      // selection and then selects the first choice again.
      key("X");
      key("X");
      assertEquals(1, p.choiceList.getSelectedIndex());
      key("Z");
      assertEquals(0, p.choiceList.getSelectedIndex());
      key("SPACE");
      assertTrue(p.choiceList.isSelectionEmpty());
      key("SPACE");
      assertEquals(0, p.choiceList.getSelectedIndex());
   }

   @Test
   void replayAndRandom() throws Exception {
      step(0);
      step(0);
      select(0);
      on(() -> p.slider.setValue(60));
      // P starts replay from row 0, and the button stays selected while it plays; once stopped,
      // replay has reached the last row, 4.
      key("P");
      assertTrue(p.replayButton.isSelected());
      stopped();
      assertEquals(4, p.getTraceIndex());
      choices(4);
      // R steps from the end; when it stops the trace has 7 rows, one step more than before.
      key("R");
      stopped();
      assertEquals(7, p.traceModel.getSize());
   }

   @Test
   void coverageMarks() throws Exception {
      step(0);
      ProcessCoverageImpl user = p.processViews[0].coverage;
      var locations = p.processViews[0].process.getTemplate().getLocations();
      on(() -> w.markVisited.doClick());
      // Marking visited counts locations for the selected state; after one step User is at
      // location 1.
      assertEquals(1, user.count(locations.get(1)));
      select(0);
      // Selecting row 0 recounts for that state: location 1 drops to 0 and the initial location 0
      // counts 1.
      assertEquals(0, user.count(locations.get(1)));
      assertEquals(1, user.count(locations.get(0)));
      on(() -> w.markVisitedHeatmap.doClick());
      assertEquals(CoverageMode.HEATMAP, p.coverageTracker.mode);
      on(() -> w.showCoverage.doClick());
      assertTrue(w.isCoverageShown());
   }

   @Test
   void strategyRestartsTheTrace() throws Exception {
      step(0);
      // The demo offers one strategy besides No Strategy.
      assertEquals(2, p.strategyCombo.getItemCount());
      on(() -> p.strategyCombo.setSelectedItem("Fast"));
      assertEquals("Fast", p.selectedStrategy);
      // Choosing a strategy restarts the trace at its initial state.
      assertEquals(1, p.traceModel.getSize());
      // Picked at the initial state, the new views still show it.
      on(() -> p.strategyCombo.setSelectedItem("No Strategy"));
      assertEquals("[count = 0, Machine.served = 0]", variables());
   }

   @Test
   void viewMenus() throws Exception {
      untick(w.viewVariablesAction, "count");
      assertEquals("[Machine.served = 0]", variables());
      untick(w.viewProcessesAction, "User");
      // Unticked processes are hidden, not removed from processViews.
      assertFalse(p.processViews[0].isVisible());
   }

   @Test
   void newSystemResets() throws Exception {
      step(0);
      // Compiling the same document again gives a new system; putting it into the holder resets
      // the trace to one row and rebuilds the process views on the new processes.
      UppaalSystem next = w.engine.compile(((UppaalSystem)p.model.get()).getDocument());
      on(() -> w.systemHolder.put(next));
      assertEquals(1, p.traceModel.getSize());
      assertSame(next.getProcess(0), p.processViews[0].process);
   }

   @Test
   void overwriteAsksAndCopiesReadonly() throws Exception {
      step(0);
      step(0);
      SymbolicTrace before = p.traceModel.trace;
      before.setReadonly(true);
      select(0);
      SymbolicTransition first = successors(0).get(0);
      // Row 0 of a read-only five-row trace is selected, so applying a transition needs
      // confirmation; with confirm false it is refused and the trace is unchanged.
      on(() -> assertFalse(p.applyTransition(first)));
      assertEquals(5, p.traceModel.getSize());
      confirm = true;
      on(() -> assertTrue(p.applyTransition(first)));
      // Once confirmed, the trace holds row 0 plus the new step, three rows, and the trace object
      // taken before the change also reports three rows.
      assertEquals(3, p.traceModel.getSize());
      assertEquals(3, before.size());
   }
}
