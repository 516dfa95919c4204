/*
 * Tests the editor tab: the project tree built from a small model, and the TextEditor's keyboard
 * actions for words, lines, indents and rectangular blocks. open writes a model with global,
 * template and system declarations into a temporary directory, loads it and shows it in a
 * MainWindow with the first tab selected. The text tests build a bare TextEditor, select from a
 * mark to a caret, and run actions from its action map by name. key resolves a keystroke through
 * the input map first, so it also checks the key bindings.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Node;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorTest {
   @TempDir
   Path dir;

   private MainWindow open() throws Exception {
      // The second template has no name element, which the tree shows as <Untitled>.
      final Path model = this.dir.resolve("m.xml");
      Files.writeString(model, "<nta><declaration>int x;</declaration>"
            + "<template><name>P</name><declaration>int a;\nint b;</declaration><location id=\"i\" x=\"0\" y=\"0\"/><init ref=\"i\"/></template>"
            + "<template><declaration>int c;</declaration><location id=\"j\" x=\"0\" y=\"0\"/><init ref=\"j\"/></template>"
            + "<system>system P;</system></nta>");
      final Document document = Document.load(model.toFile());
      final MainWindow[] window = new MainWindow[1];
      SwingUtilities.invokeAndWait(() -> {
         window[0] = new MainWindow(document);
         window[0].tabs.setSelectedIndex(0);
      });
      return window[0];
   }

   @Test
   void treeShowsTheProjectLabelledThroughTheProperties() throws Exception {
      final MainWindow window = this.open();
      SwingUtilities.invokeAndWait(() -> {
         final ProjectTree tree = ((EditorPanel)window.tabs.getComponentAt(0)).tree;
         final List<String> labels = new ArrayList<>();
         for (int i = 0; i < tree.getRowCount(); i++) {
            labels.add(tree.getPathForRow(i).getLastPathComponent().toString());
         }
         // Rows follow the expanded tree: the project, the global declarations, template P and its
         // declarations, the unnamed template and its declarations, then the system declarations.
         assertEquals(List.of("Project", "Declarations", "P", "Declarations", "<Untitled>", "Declarations", "System declarations"), labels);
         // Row 4 is the unnamed template; its rendered icon must be the very object the properties
         // hold under #template/ and #tree.icon.
         final Object renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(4).getLastPathComponent(), false, true, false, 4, false);
         assertSame(tree.properties.get("#template/", "#tree.icon"), ((javax.swing.JLabel)renderer).getIcon());
      });
   }

   // What a key does: the action its stroke names in the input map, given its typed character.
   private static void key(final TextEditor editor, final String stroke) {
      // A one-character stroke such as z or \n becomes a typed-key stroke, while longer ones such
      // as ctrl END are parsed as key names; the stroke is also passed as the action command,
      // standing for the typed character.
      final KeyStroke ks = stroke.length() == 1 ? KeyStroke.getKeyStroke(stroke.charAt(0)) : KeyStroke.getKeyStroke(stroke);
      run(editor, editor.getInputMap().get(ks), stroke);
   }

   @Test
   void keysEditTheSelectedNodesText() throws Exception {
      final MainWindow window = this.open();
      SwingUtilities.invokeAndWait(() -> {
         final EditorPanel panel = (EditorPanel)window.tabs.getComponentAt(0);
         final TextEditor editor = panel.editor;
         // Row 3 is P's Declarations, so the editor shows that node's text.
         panel.tree.setSelectionRow(3);
         final Node template = ((ProjectTree.Item)panel.tree.getLastSelectedPathComponent()).node;
         assertEquals("int a;\nint b;", editor.getText());
         final List<Object> puts = new ArrayList<>();
         // Records every new value the document reports, so the last one can be compared with the
         // current document.
         window.repository.document().addListener(e -> puts.add(e.getNewValue()));
         // The keys run in order on the text the previous ones left; after ctrl HOME and INSERT,
         // typing w replaces the i of int instead of inserting before it, as the expected text
         // shows.
         for (final String k : new String[] {"alt DOWN", "ctrl END", "ctrl BACK_SPACE", "z", "shift HOME", "q", "ENTER", "\n", "ctrl HOME", "INSERT", "w"}) {
            key(editor, k);
         }
         assertEquals("wnt b;\nq\n", editor.getText());
         // The edit is written through to the template node's declaration property, not kept only
         // in the editor.
         assertEquals(editor.getText(), template.getPropertyValue("declaration"));
         assertSame(window.repository.document().get(), puts.get(puts.size() - 1));
         // Editing must not change which tree node is selected.
         assertSame(template, ((ProjectTree.Item)panel.tree.getLastSelectedPathComponent()).node);
      });
   }

   /**
    * mark and dot are offsets: setCaretPosition places the mark and moveCaretPosition extends the
    * selection to dot; then each named action runs in turn with a null command.
    */
   private static TextEditor editor(final String text, final int mark, final int dot, final String... actions) {
      final TextEditor editor = new TextEditor();
      // A tab size of 4 fixes the column arithmetic that the line, indent and block tests rely on.
      editor.setTabSize(4);
      editor.setText(text);
      editor.setCaretPosition(mark);
      editor.moveCaretPosition(dot);
      for (final String name : actions) {
         run(editor, name, null);
      }
      return editor;
   }

   private static void run(final TextEditor editor, final Object name, final String command) {
      editor.getActionMap().get(name).actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, command));
   }

   @Test
   void wordAndLineBounds() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         final TextEditor editor = editor("  foo.bar baz\n\tx y", 0, 0);
         // Pairs of action name and expected caret offset: foo starts at 2, the dot is at 5, bar
         // at 6, baz at 10, the newline at 13, the tab at 14 and the end at 18; home first goes to
         // 15 after the indent, then to the line start 14; prev-line keeps the visual column, and
         // offset 18 is column 7 with the tab counted as four, which is offset 7 on the first
         // line.
         final String[] steps = {"next-word", "2", "next-word", "5", "next-word", "6", "next-word", "10", "next-word", "13",
               "next-word", "14", "prev-word", "13", "prev-word", "10", "prev-word", "6", "document-end", "18",
               "home", "15", "home", "14", "end", "18", "prev-line", "7", "select-home", "2"};
         for (int i = 0; i < steps.length; i += 2) {
            run(editor, steps[i], null);
            assertEquals(Integer.parseInt(steps[i + 1]), editor.getCaretPosition(), steps[i]);
         }
         // select-home from offset 7 moves only the caret, to the first non-blank at 2, so the
         // selection covers offsets 2 to 7.
         assertEquals("foo.b", editor.getSelectedText());
         // A moved line keeps the caret's column.
         final TextEditor moved = editor("a\nlonger line\nxy", 16, 16, "move-line-up");
         assertEquals("a\nxy\nlonger line", moved.getText());
         // Offset 16 is column 2 of xy; after the move xy starts at offset 2, so the caret lands
         // at 4.
         assertEquals(4, moved.getCaretPosition());
      });
   }

   @Test
   void removeTabTakesOneIndentOffEachSelectedLine() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         // The selection runs from offset 1 to 15, the start of the last line, which is left
         // alone; the tab goes, six spaces lose four, and two spaces, less than one indent, are
         // removed entirely.
         assertEquals("A\n  B\nC\n\tD", editor("\tA\n      B\n  C\n\tD", 1, 15, "remove-tab").getText());
      });
   }

   @Test
   void rectangularBlockIsTheColumnsBetweenMarkAndCaret() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         // The tab spans columns 0 to 3, so it starts outside the block of columns 1 and 2.
         final TextEditor editor = editor("abcd\n\tef\nghij", 1, 12, "toggle-rect", "backspace");
         assertEquals("ad\n\tef\ngj", editor.getText());
         // The caret ends at the block's top-left corner, offset 1.
         assertEquals(1, editor.getCaretPosition());
         assertEquals("ad\n\tf\ng", editor(editor.getText(), 5, 8, "toggle-rect", "delete").getText());
      });
   }
}
