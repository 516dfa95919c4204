package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * A text area with EditorActionMap's actions bound to keys; lines and columns for them.
 */
public final class TextEditor extends JTextArea {
   // Key stroke, action name; a movement's shift form is its select- action.
   private static final String[] KEYS = {"HOME", "home", "END", "end", "ctrl HOME", "document-home", "ctrl END", "document-end",
         "LEFT", "prev-char", "RIGHT", "next-char", "UP", "prev-line", "DOWN", "next-line", "PAGE_UP", "prev-page",
         "PAGE_DOWN", "next-page", "ctrl LEFT", "prev-word", "ctrl RIGHT", "next-word", "BACK_SPACE", "backspace",
         "ctrl BACK_SPACE", "backspace-word", "DELETE", "delete", "ctrl DELETE", "delete-word", "ctrl A", "select-all",
         "ENTER", "insert-break", "TAB", "insert-tab", "shift TAB", "remove-tab", "alt UP", "move-line-up",
         "alt DOWN", "move-line-down", "INSERT", "overwrite", "alt R", "toggle-rect"};
   boolean overwrite;
   /** The selection is the block of columns between mark and caret. */
   boolean rect;

   public TextEditor() {
      EditorActionMap map = new EditorActionMap(this);
      // Copy and paste of the look and feel stay behind the map.
      map.setParent(this.getActionMap());
      this.setActionMap(map);
      for (int i = 0; i < KEYS.length; i += 2) {
         String select = "select-" + KEYS[i + 1].replace("document", "doc");
         this.getInputMap().put(KeyStroke.getKeyStroke(KEYS[i]), KEYS[i + 1]);
         if (map.get(select) != null) {
            this.getInputMap().put(KeyStroke.getKeyStroke("shift " + KEYS[i]), select);
         }
      }
      // An own keymap: the default one is shared by every text component.
      Keymap keymap = addKeymap(null, this.getKeymap());
      keymap.setDefaultAction(map.get("insert-char"));
      this.setKeymap(keymap);
      DefaultCaret caret = new DefaultCaret() {
         @Override
         protected Highlighter.HighlightPainter getSelectionPainter() {
            return TextEditor.this::paintSelection;
         }
      };
      caret.setBlinkRate(this.getCaret().getBlinkRate());
      this.setCaret(caret);
      // A block spans lines the caret did not pass over, so each move repaints the whole view.
      this.addCaretListener(e -> this.repaint());
      this.setFont(new Font(Font.MONOSPACED, Font.PLAIN, this.getFont().getSize()));
   }

   // In the monospaced font the block is a rectangle of whole columns.
   private void paintSelection(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
      if (!this.rect) {
         DefaultHighlighter.DefaultPainter.paint(g, p0, p1, bounds, c);
         return;
      }
      int[] b = this.block();
      int w = this.getColumnWidth(), h = this.getRowHeight();
      g.setColor(this.getSelectionColor());
      g.fillRect(this.getInsets().left + b[0] * w, this.getInsets().top + b[2] * h, (b[1] - b[0]) * w, (b[3] - b[2] + 1) * h);
   }

   private Element lines() {
      return this.getDocument().getDefaultRootElement();
   }

   int line(int offset) {
      return this.lines().getElementIndex(offset);
   }

   int start(int line) {
      return this.lines().getElement(line).getStartOffset();
   }

   // Before the newline.
   int end(int line) {
      return this.lines().getElement(line).getEndOffset() - 1;
   }

   // A tab reaches the next tab stop.
   private int next(int column, char c) {
      return c == '\t' ? (column / this.getTabSize() + 1) * this.getTabSize() : column + 1;
   }

   int column(int offset) {
      String text = this.getText();
      int column = 0;
      for (int i = this.start(this.line(offset)); i < offset; i++) {
         column = this.next(column, text.charAt(i));
      }
      return column;
   }

   /** The line's first offset at or past the column, at most its end. */
   int offsetAt(int line, int column) {
      String text = this.getText();
      int i = this.start(line);
      for (int c = 0; i < this.end(line) && c < column; i++) {
         c = this.next(c, text.charAt(i));
      }
      return i;
   }

   /** The block between mark and caret: first and last column, first and last line. */
   int[] block() {
      int mark = this.getCaret().getMark(), dot = this.getCaretPosition();
      return new int[] {Math.min(this.column(mark), this.column(dot)), Math.max(this.column(mark), this.column(dot)),
            Math.min(this.line(mark), this.line(dot)), Math.max(this.line(mark), this.line(dot))};
   }

   /** Removes the selection, the block while rect is on; false when there is none. */
   boolean deleteSelection() {
      if (this.getSelectionStart() == this.getSelectionEnd()) {
         return false;
      }
      if (!this.rect) {
         this.replaceSelection("");
         return true;
      }
      // From the last line up, so the lines above keep their offsets.
      int[] b = this.block();
      for (int line = b[3]; line >= b[2]; line--) {
         this.replaceRange("", this.offsetAt(line, b[0]), this.offsetAt(line, b[1]));
      }
      this.setCaretPosition(this.offsetAt(b[2], b[0]));
      return true;
   }

   int pageLines() {
      return Math.max(1, this.getVisibleRect().height / this.getRowHeight());
   }
}
