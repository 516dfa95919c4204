/*
 * Tests the concrete simulator's Gantt chart and trajectory plot, opened on examples/demo.xml in a
 * visible MainWindow whose third tab is the simulator panel. step plays the first transition
 * through the transition selector, and stepAndShowChart then opens the chart from the window's
 * menu item and lays the window out again. The tests check the chart's rows and bars after one
 * step, the EPS export from its popup menu, a plotted variable's time marker as the chosen delay
 * changes, and how zoom and fit resize the ruler with the diagram.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Ui.on;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GanttTest {
   @TempDir
   Path dir;
   private MainWindow window;
   private ConcreteSimulatorPanel panel;

   @BeforeEach
   void open() throws Exception {
      final Document doc = Document.load(new File("examples/demo.xml"));
      on(() -> {
         this.window = new MainWindow(doc);
         this.window.setVisible(true);
         // Index 2 must be the concrete simulator; otherwise the cast fails.
         this.panel = (ConcreteSimulatorPanel)this.window.tabs.getComponentAt(2);
         this.window.tabs.setSelectedComponent(this.panel);
      });
   }

   @AfterEach
   void close() throws Exception {
      // autoOpenGanttChart is a shared static option, so it is reset here to keep one test's
      // setting out of the next.
      Main.mainOptions.autoOpenGanttChart = false;
      on(this.window::dispose);
   }

   // Fires the demo's first transition at its earliest delay, 2 (User waits for y >= 2).
   private void step() throws Exception {
      on(() -> this.panel.transitionSelector.playAction.actionPerformed(null));
   }

   private void stepAndShowChart() throws Exception {
      this.step();
      on(() -> {
         this.window.showGanttChartItem.doClick();
         // validate lays the window out, so the chart's sizes are computed before the tests read
         // them.
         this.window.validate();
      });
   }

   @Test
   void chartOpensWithRowsAndFollowsTrace() throws Exception {
      Main.mainOptions.autoOpenGanttChart = true;
      on(() -> {
         // Selecting another tab and then the simulator again re-enters it, which with
         // autoOpenGanttChart set shows the chart without using the menu item.
         this.window.tabs.setSelectedIndex(0);
         this.window.tabs.setSelectedComponent(this.panel);
      });
      assertTrue(this.panel.ganttPaneParent.isVisible() && this.window.showGanttChartItem.getState());
      // One row per process of the demo.
      assertArrayEquals(new String[] {"User", "Machine"}, this.panel.ganttPane.header.model.rows);
      this.step();
      final GanttModel model = this.panel.ganttPane.diagram.model;
      // After one step at delay 2 the chart ends at time 2, User's first bar is Thinking ending at
      // 2, and Machine's second bar is Busy.
      assertEquals(2.0, model.endTime);
      assertEquals("Thinking", model.bars.get(0).get(0).location);
      assertEquals(2.0, model.bars.get(0).get(0).end);
      assertEquals("Busy", model.bars.get(1).get(1).location);
      // Clicking the checkbox item again hides the chart.
      on(this.window.showGanttChartItem::doClick);
      assertFalse(this.panel.ganttPaneParent.isVisible());
   }

   @Test
   void popupExportsGanttEps() throws Exception {
      this.stepAndShowChart();
      // Component 3 of the popup is the export item, which opens a modal file chooser.
      final JMenuItem export = (JMenuItem)this.panel.ganttPane.getComponentPopupMenu().getComponent(3);
      final String home = System.getProperty("user.home");
      // user.home is pointed at the temporary directory, where the test then expects gantt.eps;
      // the finally restores it even if the dialog fails.
      System.setProperty("user.home", this.dir.toString());
      try {
         on(((JFileChooser)Ui.dialog(export::doClick).getContentPane().getComponent(0))::approveSelection);
      }
      finally {
         System.setProperty("user.home", home);
      }
      final String eps = Files.readString(this.dir.resolve("gantt.eps"));
      // Checks the EPS header line and a bounding box line.
      assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0") && eps.contains("\n%%BoundingBox: "));
      // Text is written as 16-bit characters: each is preceded by \000.
      assertTrue(eps.contains("(\\000M\\000a\\000c\\000h\\000i\\000n\\000e)"));
      assertTrue(eps.contains("(\\000T\\000h\\000i\\000n\\000k\\000i\\000n\\000g)"));
   }

   @Test
   void plottedVariableIsKeptAndMarkerFollowsDelay() throws Exception {
      this.step();
      on(() -> {
         // Row 0 of the variable tree is count; the popup's first item plots it.
         this.panel.variableTree.setSelectionRow(0);
         ((JMenuItem)this.panel.variableTree.getComponentPopupMenu().getComponent(0)).doClick();
      });
      assertTrue(this.panel.trajectoryPane.isVisible());
      final TrajectoryPlot plot = (TrajectoryPlot)this.panel.trajectoryPane.tabs.getComponentAt(0);
      // The marker sits at the current time, 2 after the step, plus the delay chosen for the next
      // transition.
      assertEquals(2.0 + this.panel.transitionSelector.chosenDelay(), plot.time);
      assertEquals("count", this.panel.trajectoryPane.tabs.getTitleAt(0));
      assertEquals(List.of("count"), ((Document)this.window.repository.document().get()).getConcretePlots());
      // count was 0 in the initial state and 1 after the step.
      assertArrayEquals(new double[] {0, 1}, this.panel.plotModel.values("count"));
      on(() -> this.panel.transitionSelector.delayModel.setValue(1.5));
      // Setting the delay to 1.5 moves the marker to 2 + 1.5 = 3.5.
      assertEquals(3.5, plot.time);
      // From the initial state (time 0) the earliest delay is 2.
      on(() -> this.panel.selectIndex(0));
      assertEquals(2.0, plot.time);
   }

   @Test
   void popupZoomOutAndFitMoveRulerWithChart() throws Exception {
      this.stepAndShowChart();
      final TimelineDiagram diagram = this.panel.ganttPane.diagram;
      final RulerView ruler = this.panel.ganttPane.ruler;
      // Component 1 is zoom out, which leaves a zoom of 20; with the chart ending at time 2, the
      // ruler is 2 × 20 plus the margin wide.
      on(((JMenuItem)this.panel.ganttPane.getComponentPopupMenu().getComponent(1))::doClick);
      assertEquals(20.0, diagram.zoom);
      assertEquals(2 * 20 + GanttModel.MARGIN, ruler.contentSize().width);
      on(() -> {
         this.panel.ganttZoomFitAction.actionPerformed(null);
         this.window.validate();
      });
      final int width = this.panel.ganttPane.getViewport().getExtentSize().width;
      // After fit, the diagram and the ruler both take exactly the viewport's width.
      assertEquals(width, diagram.contentSize().width);
      assertEquals(width, ruler.contentSize().width);
   }
}
