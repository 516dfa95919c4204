/*
 * Drives the concrete simulator tab of a MainWindow opened on examples/demo.xml, passing its Swing
 * work to Ui's on. Each test builds a fresh window with the panel's tab selected, then disposes it
 * and restores a default error dialog. Errors the tab reports are collected in a list rather than
 * shown. Tests type keys through the panel's input map, click control panel buttons and fill in
 * the file chooser an action opens. They check trace size, selection, state times, action
 * enablement, tree rows and painted pixels.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Ui.*;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;
import com.uppaal.model.system.concrete.ConcreteTrace;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The concrete tab on examples/demo.xml, as MainWindow joins it. */
class ConcreteSimulatorTest {
   private MainWindow window;
   private ConcreteSimulatorPanel panel;
   /**
    * What the error dialog would have shown during the current test.
    */
   private List<Throwable> errors = new ArrayList<>();

   @BeforeEach
   void open() throws Exception {
      // The static error dialog is replaced so errors are recorded; close installs a new default
      // one.
      Main.errorDialog = new Main.ErrorDialog() {
         @Override
         public void showError(Throwable e) {
            errors.add(e);
         }
      };
      Document doc = Document.load(new File("examples/demo.xml"));
      on(() -> {
         window = new MainWindow(doc);
         // The predicate accepts any, so this is the first concrete panel found inside the tabs.
         panel = find(window.tabs, ConcreteSimulatorPanel.class, p -> true);
         window.tabs.setSelectedComponent(panel);
      });
   }

   @AfterEach
   void close() throws Exception {
      on(window::dispose);
      // Restores the static dialog so later tests do not record into this list.
      Main.errorDialog = new Main.ErrorDialog();
   }

   // Types the key; false when its action is disabled.
   private boolean key(char c) throws Exception {
      // A one-element array lets the lambda hand its result back out.
      boolean[] done = new boolean[1];
      KeyStroke ks = KeyStroke.getKeyStroke("typed " + c);
      // Fires the action bound to the typed key in the panel's WHEN_IN_FOCUSED_WINDOW map;
      // notifyAction returns false when the action is missing or disabled.
      on(() -> done[0] = SwingUtilities.notifyAction(panel.getActionMap().get(panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks)), ks, new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, 0, c), panel, 0));
      return done[0];
   }

   private int size() {
      return panel.traceModel.getSize();
   }

   private double time(int i) {
      return panel.traceModel.elementAt(i).getTime();
   }

   private void chooseFile(Action action, File file) throws Exception {
      // dialog runs the action and yields the dialog it opens; approving with the file acts as the
      // user's choice.
      JFileChooser chooser = find(dialog(() -> action.actionPerformed(null)), JFileChooser.class, c -> true);
      on(() -> {
         chooser.setSelectedFile(file);
         chooser.approveSelection();
      });
   }

   @Test
   void showsTheInitialStateAndItsTransitions() {
      // The demo starts with one state at time 0, selected, and two processes.
      assertEquals(1, size());
      assertEquals(0.0, time(0));
      assertEquals(0, panel.selectedIndex());
      assertEquals(2, panel.processViews.length);
      SimulatorController c = panel.transitionSelector;
      assertEquals(1, c.trajectory.delays.length);
      assertEquals(0, c.trajectory.index);
      // The starting chosen delay is 2.0, the same value Earliest gives later.
      assertEquals(2.0, c.chosenDelay());
      // Four variable rows; unchecking y in the later dialog test leaves three.
      assertEquals(4, panel.variableTree.getRowCount());
   }

   @Test
   void randomStepAppendsAfterTheSelectedState() throws Exception {
      assertTrue(key('r'));
      assertEquals(2, size());
      assertEquals(1, panel.selectedIndex());
      // The random delay falls between 2 and 10.
      assertTrue(time(1) >= 2 && time(1) <= 10);
      DropDownButton random = find(panel, DropDownButton.class, b -> true);
      assertEquals("Random", random.getText());
      assertTrue(((DropDownItem)random.items.get(1)).enabled);
      // The second menu item switches the button's text to Stochastic and marks that item
      // selected.
      on(() -> ((JMenuItem)random.popupMenu.getComponent(1)).doClick());
      assertEquals("Stochastic", random.getText());
      assertTrue(((JMenuItem)random.popupMenu.getComponent(1)).isSelected());
      // The states after the selected one are dropped.
      key('r');
      // After two random steps the trace has three states; 'f' selects state 0, so the next 'r'
      // drops states 1 and 2 and appends one, leaving two.
      key('f');
      assertTrue(key('r'));
      assertEquals(2, size());
   }

   @Test
   void manualStepFiresTheChosenDelayAndCopiesAReadOnlyTrace() throws Exception {
      SimulatorController c = panel.transitionSelector;
      ControlPanel cp = panel.transitionView;
      click(cp, "Expand", "Latest");
      // The chained clicks give 20.0, then 10.0 after Shrink and 2.0 after Earliest.
      assertEquals(20.0, c.chosenDelay());
      click(cp, "Shrink");
      assertEquals(10.0, c.chosenDelay());
      click(cp, "Earliest");
      assertEquals(2.0, c.chosenDelay());
      ConcreteTrace readOnly = panel.traceModel.trace;
      // A read-only trace makes append run the copy handler, so the step lands on a copy: the
      // original keeps one state and the repository holds the copy.
      readOnly.setReadonly(true);
      on(() -> {
         c.delayModel.setValue(3.0);
         // The button bound to playAction fires a step with the delay set to 3.0.
         find(cp, AbstractButton.class, b -> b.getAction() == c.playAction).doClick();
      });
      assertEquals(2, size());
      assertEquals(3.0, time(1));
      assertEquals(1, readOnly.size());
      assertSame(panel.traceModel.trace, window.repository.trace().get());
      TraceView view = find(cp, TraceView.class, v -> true);
      // A double click at (5, 5) falls on row 0 of the view and yields a third state.
      on(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
      assertEquals(3, size());
   }

   @Test
   void navigationKeysMoveTheSelection() throws Exception {
      key('r');
      key('r');
      // Two steps leave the last state, 2, selected, so 'a' is disabled; 'q' goes back one, 'f' to
      // the first, 'q' is then disabled, 'a' goes forward one and 'l' to the last.
      assertFalse(key('a'));
      assertTrue(key('q'));
      assertEquals(1, panel.selectedIndex());
      assertTrue(key('f'));
      assertEquals(0, panel.selectedIndex());
      assertFalse(key('q'));
      assertTrue(key('a'));
      assertEquals(1, panel.selectedIndex());
      assertTrue(key('l'));
      assertEquals(2, panel.selectedIndex());
   }

   @Test
   void playStepsToTheEndAndStops() throws Exception {
      key('r');
      key('r');
      on(() -> {
         panel.slider.setValue(0);
         // Slider at 0 and state 0 selected, so the play has two steps to take.
         panel.selectIndex(0);
      });
      assertTrue(key('p'));
      Thread.sleep(500);
      on(() -> { });
      // Half a second gives the timer time for both steps; at the end the play stops itself and
      // clears SELECTED_KEY.
      assertEquals(2, panel.selectedIndex());
      assertEquals(Boolean.FALSE, panel.toggleAutomaticTimeAction.getValue(Action.SELECTED_KEY));
   }

   @Test
   void strategyComboSwitchesToStochasticOnlyOnAChange() throws Exception {
      JComboBox combo = find(panel, JComboBox.class, b -> true);
      DropDownButton random = find(panel, DropDownButton.class, b -> true);
      on(() -> combo.setSelectedItem("Fast"));
      // Choosing a strategy switches the random button to Stochastic.
      assertEquals("Stochastic", random.getText());
      on(() -> {
         random.selectedIndex = 0;
         combo.setSelectedItem("Fast");
      });
      // Selecting the same strategy again leaves the button's index at 0.
      assertEquals(0, random.selectedIndex);
      // A new system keeps the strategy that it still offers.
      on(() -> {
         window.repository.document().put(window.repository.document().get());
         window.tabs.setSelectedIndex(1);
         window.tabs.setSelectedComponent(panel);
      });
      // Putting the same document again gives a new system; hiding and showing the tab keeps Fast
      // selected.
      assertEquals("Fast", combo.getSelectedItem());
   }

   @Test
   void visibleVariablesDialogLeavesOutTheGlobalClock() throws Exception {
      JDialog d = dialog(() -> window.viewVariablesAction.actionPerformed(null));
      // The dialog has no checkbox for t(0); unchecking y and pressing OK hides y but keeps count,
      // leaving three rows.
      assertNull(button(d, "t(0)"));
      click(d, "y", "OK");
      assertFalse(panel.selectedVariables.contains("y"));
      assertTrue(panel.selectedVariables.contains("count"));
      assertEquals(3, panel.variableTree.getRowCount());
   }

   @Test
   void traceFilesSaveOpenAndReportAnUnreadableOne(@TempDir Path dir) throws Exception {
      key('r');
      double time = time(1);
      File file = dir.resolve("t.xtr").toFile();
      chooseFile(panel.saveTraceAction, file);
      // Resetting the tab brings the trace back to the initial state before the saved file is
      // opened.
      on(panel::reset);
      assertEquals(1, size());
      chooseFile(panel.loadTraceAction, file);
      assertEquals(2, size());
      // The reopened step reaches the same time, since the file stores the delay and the engine
      // replays it.
      assertEquals(time, time(1));
      // "nonsense" cannot be parsed as a delay, so reading reports one error and the loaded trace
      // stays.
      chooseFile(panel.loadTraceAction, Files.writeString(dir.resolve("bad.xtr"), "nonsense\n").toFile());
      assertEquals(1, errors.size());
      assertEquals(2, size());
   }

   // Whether the MSC's chart paints blue at x, y.
   private boolean blue(int x, int y) throws Exception {
      JComponent chart = (JComponent)panel.mscView.getViewport().getView();
      BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
      on(() -> {
         chart.setSize(chart.getPreferredSize());
         // The chart is painted at its preferred size into a 200 by 100 image, whose pixel is then
         // compared with blue.
         chart.paint(image.getGraphics());
      });
      return image.getRGB(x, y) == Color.BLUE.getRGB();
   }

   // The first system is compiled while this tab is hidden, the second as it is shown.
   @Test
   void aNewSystemResetsTheTab() throws Exception {
      key('r');
      Document doc = (Document)window.repository.document().get();
      String[] systems = {"system User;", "system Machine, User;"};
      for (int tab = 1; tab <= 2; tab++) {
         String system = systems[tab - 1];
         int shown = tab;
         on(() -> {
            doc.setProperty("system", system);
            window.repository.document().put(doc);
            // Tab 1 hides this panel while the first system is put; tab 2 shows it with the
            // second.
            window.tabs.setSelectedIndex(shown);
         });
      }
      // The earlier random step is gone: one state, selected, two processes, with count = 0 as the
      // first row.
      assertEquals(1, size());
      assertEquals(0, panel.selectedIndex());
      assertNotNull(panel.selectedVariables);
      assertEquals(2, panel.processViews.length);
      assertEquals("count = 0", panel.variableTree.getPathForRow(0).getLastPathComponent().toString());
      // The step's arrow in the MSC runs from the sender, User, to Machine: its head is beside Machine's lifeline.
      on(() -> panel.transitionSelector.playAction.actionPerformed(null));
      assertTrue(blue(60, 43) && !blue(160, 43));
   }

   @Test
   void actionPassEnablesByPositionAndLocks() throws Exception {
      ConcreteSimulatorPanel p = panel;
      // On a single-state trace no navigation or play action is enabled, but random is.
      assertFalse(p.nextAction.isEnabled() || p.prevAction.isEnabled() || p.firstAction.isEnabled() || p.lastAction.isEnabled() || p.toggleAutomaticTimeAction.isEnabled());
      assertTrue(p.randomAction.isEnabled());
      key('r');
      assertTrue(p.prevAction.isEnabled() && p.firstAction.isEnabled());
      // Any non-null lock disables prev, first and the trace list through the lock's listeners.
      on(() -> p.selectionState.setLock(this));
      assertFalse(p.prevAction.isEnabled() || p.firstAction.isEnabled() || p.traceList.isEnabled());
      on(() -> {
         p.selectionState.setLock(null);
         p.stochasticState.locked = true;
         // With the lock cleared but the stochastic state locked, prev is enabled again and random
         // is not.
         p.markActionsDirty();
      });
      assertTrue(p.prevAction.isEnabled());
      assertFalse(p.randomAction.isEnabled());
   }
}
