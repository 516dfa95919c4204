package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GanttTest {
   @TempDir
   Path dir;
   private MainWindow window;
   private ConcreteSimulatorPanel panel;

   private static void run(final Runnable r) throws Exception {
      SwingUtilities.invokeAndWait(r);
      for (int i = 0; i < 5; i++) {
         SwingUtilities.invokeAndWait(() -> { });
      }
   }

   @BeforeEach
   void open() throws Exception {
      final Document doc = Document.load(new File("examples/demo.xml"));
      run(() -> {
         this.window = new MainWindow(doc);
         this.window.setVisible(true);
         this.panel = (ConcreteSimulatorPanel)this.window.tabs.getComponentAt(2);
         this.window.tabs.setSelectedComponent(this.panel);
      });
   }

   @AfterEach
   void close() throws Exception {
      Main.mainOptions.autoOpenGanttChart = false;
      run(this.window::dispose);
   }

   // Fires the demo's first transition at its earliest delay, 2 (User waits for y >= 2).
   private void step() throws Exception {
      run(() -> this.panel.transitionSelector.playAction.actionPerformed(null));
   }

   private void stepAndShowChart() throws Exception {
      this.step();
      run(() -> {
         this.window.showGanttChartItem.doClick();
         this.window.validate();
      });
   }

   @Test
   void chartOpensWithRowsAndFollowsTrace() throws Exception {
      Main.mainOptions.autoOpenGanttChart = true;
      run(() -> {
         this.window.tabs.setSelectedIndex(0);
         this.window.tabs.setSelectedComponent(this.panel);
      });
      assertTrue(this.panel.ganttPaneParent.isVisible() && this.window.showGanttChartItem.getState());
      assertArrayEquals(new String[] {"User", "Machine"}, this.panel.ganttPane.header.model.rows);
      this.step();
      final GanttModel model = this.panel.ganttPane.diagram.model;
      assertEquals(2.0, model.endTime);
      assertEquals("Thinking", model.bars.get(0).get(0).location);
      assertEquals(2.0, model.bars.get(0).get(0).end);
      assertEquals("Busy", model.bars.get(1).get(1).location);
      run(this.window.showGanttChartItem::doClick);
      assertFalse(this.panel.ganttPaneParent.isVisible());
   }

   @Test
   void popupZoomsAndExportsGanttEps() throws Exception {
      this.stepAndShowChart();
      final Component[] items = this.panel.ganttPane.getComponentPopupMenu().getComponents();
      run(((JMenuItem)items[0])::doClick);
      assertEquals(45.0, this.panel.ganttPane.diagram.zoom);
      final String home = System.getProperty("user.home");
      System.setProperty("user.home", this.dir.toString());
      try {
         SwingUtilities.invokeLater(((JMenuItem)items[3])::doClick);
         JFileChooser chooser = null;
         for (int i = 0; chooser == null && i < 100; i++) {
            Thread.sleep(50);
            for (final Window w : Window.getWindows()) {
               if (w.isShowing() && w instanceof JDialog) {
                  chooser = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
               }
            }
         }
         run(chooser::approveSelection);
      }
      finally {
         System.setProperty("user.home", home);
      }
      final String eps = Files.readString(this.dir.resolve("gantt.eps"));
      assertTrue(eps.startsWith("%!PS"));
      // Text is written as 16-bit characters: each is preceded by \000.
      assertTrue(eps.contains("(\\000M\\000a\\000c\\000h\\000i\\000n\\000e)"));
      assertTrue(eps.contains("(\\000T\\000h\\000i\\000n\\000k\\000i\\000n\\000g)"));
   }

   @Test
   void plottedVariableIsKeptAndMarkerFollowsDelay() throws Exception {
      this.step();
      run(() -> {
         this.panel.variableTree.setSelectionRow(0);
         ((JMenuItem)this.panel.variableTree.getComponentPopupMenu().getComponent(0)).doClick();
      });
      assertTrue(this.panel.trajectoryPane.isVisible());
      assertEquals("count", this.panel.trajectoryPane.tabs.getTitleAt(0));
      assertEquals(List.of("count"), ((Document)this.window.repository.document().get()).getConcretePlots());
      assertArrayEquals(new double[] {0, 1}, this.panel.plotModel.values("count"));
      final TrajectoryPlot plot = (TrajectoryPlot)this.panel.trajectoryPane.tabs.getComponentAt(0);
      run(() -> this.panel.transitionSelector.delayModel.setValue(1.5));
      assertEquals(3.5, plot.time);
      // From the initial state (time 0) the earliest delay is 2.
      run(() -> this.panel.selectIndex(0));
      assertEquals(2.0, plot.time);
   }

   @Test
   void zoomOutAndFitMoveRulerWithChart() throws Exception {
      this.stepAndShowChart();
      final TimelineDiagram diagram = this.panel.ganttPane.diagram;
      final RulerView ruler = this.panel.ganttPane.ruler;
      run(() -> diagram.zoom(false));
      assertEquals(20.0, diagram.zoom);
      assertEquals(2 * 20 + GanttModel.MARGIN, ruler.contentSize().width);
      run(() -> {
         this.panel.ganttZoomFitAction.actionPerformed(null);
         this.window.validate();
      });
      final int width = this.panel.ganttPane.getViewport().getExtentSize().width;
      assertEquals(width, diagram.contentSize().width);
      assertEquals(width, ruler.contentSize().width);
      // Ticks stay at least 60 pixels apart, on steps of 1, 2 or 5 times a power of ten.
      assertEquals(2.0, RulerView.tickStep(30.0));
      assertEquals(0.5, RulerView.tickStep(150.0));
   }
}
