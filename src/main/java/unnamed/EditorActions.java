package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The text editor's actions. EditorActionMap builds them before its editor is set, so they read it when run.
 */
abstract class EditorAction extends AbstractAction {
   interface Job {
      void run(TextEditor ed, ActionEvent e);
   }

   // Where the caret at p goes.
   interface Target {
      int at(TextEditor ed, int p);
   }

   private final EditorActionMap map;
   private final Job job;

   EditorAction(EditorActionMap map, Job job) {
      this.map = map;
      this.job = job;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.job.run(this.map.editor, e);
   }

   // The select- form moves the caret only, so the mark stays.
   static Job move(boolean select, Target target) {
      return (ed, e) -> {
         int p = target.at(ed, ed.getCaretPosition());
         if (select) {
            ed.moveCaretPosition(p);
         }
         else {
            ed.setCaretPosition(p);
         }
      };
   }

   // The same column lines away, within the text.
   static int lines(TextEditor ed, int p, int lines) {
      return ed.offsetAt(Math.max(0, Math.min(ed.getLineCount() - 1, ed.line(p) + lines)), ed.column(p));
   }

   // 0 blank, 1 word, 2 other, 3 newline: a word is a run of one kind.
   static int kind(String text, int p) {
      char c = text.charAt(p);
      return c == '\n' ? 3 : c <= ' ' ? 0 : Character.isJavaIdentifierPart(c) ? 1 : 2;
   }

   // Past the run at p and the blanks after it; a line end is a stop of its own.
   static int nextWord(TextEditor ed, int p) {
      String text = ed.getText();
      int k = p < text.length() ? kind(text, p) : 0;
      if (k == 3) {
         return p + 1;
      }
      while (p < text.length() && kind(text, p) == k) {
         p++;
      }
      while (p < text.length() && kind(text, p) == 0) {
         p++;
      }
      return p;
   }

   // Back over blanks, then to the start of the run before them; a line end is a stop of its own.
   static int prevWord(TextEditor ed, int p) {
      String text = ed.getText();
      if (p > 0 && kind(text, p - 1) == 3) {
         return p - 1;
      }
      while (p > 0 && kind(text, p - 1) == 0) {
         p--;
      }
      int k = p > 0 ? kind(text, p - 1) : 3;
      while (k != 3 && p > 0 && kind(text, p - 1) == k) {
         p--;
      }
      return p;
   }

   // To the line's first non-blank, or to its start when already there.
   static int home(TextEditor ed, int p) {
      int start = ed.start(ed.line(p)), i = start;
      while (i < ed.end(ed.line(p)) && kind(ed.getText(), i) == 0) {
         i++;
      }
      return i == p ? start : i;
   }

   static Job delete(Target to) {
      return (ed, e) -> {
         int p = ed.getCaretPosition(), q = to.at(ed, p);
         if (!ed.deleteSelection()) {
            ed.replaceRange("", Math.min(p, q), Math.max(p, q));
         }
      };
   }

   static Job insert(String text) {
      return (ed, e) -> {
         ed.deleteSelection();
         ed.replaceSelection(text);
      };
   }

   // One indent, up to a tab's width of spaces or else a tab, off each line of the selection; one
   // ending at a line's start leaves that line alone.
   static void removeTab(TextEditor ed, ActionEvent e) {
      String text = ed.getText();
      int a = ed.getSelectionStart(), b = ed.getSelectionEnd();
      for (int line = ed.line(b > a && ed.start(ed.line(b)) == b ? b - 1 : b); line >= ed.line(a); line--) {
         int start = ed.start(line), n = 0;
         while (n < ed.getTabSize() && text.startsWith(" ", start + n)) {
            n++;
         }
         if (n == 0 && text.startsWith("\t", start)) {
            n = 1;
         }
         ed.replaceRange("", start, start + n);
      }
   }

   // Swaps the caret's line with the one a step away, the caret keeping its column.
   static Job moveLine(int step) {
      return (ed, e) -> {
         int p = ed.getCaretPosition(), line = ed.line(p), column = p - ed.start(line), upper = Math.min(line, line + step);
         if (upper >= 0 && upper + 1 < ed.getLineCount()) {
            String text = ed.getText();
            ed.replaceRange(text.substring(ed.start(upper + 1), ed.end(upper + 1)) + "\n" + text.substring(ed.start(upper), ed.end(upper)),
                  ed.start(upper), ed.end(upper + 1));
            ed.setCaretPosition(ed.start(line + step) + column);
         }
      };
   }

   // Control characters and alt keys are no text; overwrite replaces up to the line's end.
   static void insertChar(TextEditor ed, ActionEvent e) {
      String s = e.getActionCommand();
      int m = e.getModifiers(), p = ed.getCaretPosition();
      if (s == null || s.isEmpty() || s.charAt(0) < ' ' || s.charAt(0) == 127 || (m & ActionEvent.ALT_MASK) != 0 && (m & ActionEvent.CTRL_MASK) == 0) {
         return;
      }
      if (!ed.deleteSelection() && ed.overwrite) {
         ed.replaceRange("", p, Math.min(p + s.length(), ed.end(ed.line(p))));
      }
      ed.replaceSelection(s);
   }
}

class BackspaceAction extends EditorAction {
   BackspaceAction(EditorActionMap m) { super(m, delete((ed, p) -> Math.max(0, p - 1))); }
}

class BackspaceWordAction extends EditorAction {
   BackspaceWordAction(EditorActionMap m) { super(m, delete(EditorAction::prevWord)); }
}

class DeleteAction extends EditorAction {
   DeleteAction(EditorActionMap m) { super(m, delete((ed, p) -> Math.min(ed.getDocument().getLength(), p + 1))); }
}

class DeleteWordAction extends EditorAction {
   DeleteWordAction(EditorActionMap m) { super(m, delete(EditorAction::nextWord)); }
}

class HomeAction extends EditorAction {
   HomeAction(EditorActionMap m, boolean s) { super(m, move(s, EditorAction::home)); }
}

class EndAction extends EditorAction {
   EndAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> ed.end(ed.line(p)))); }
}

class DocumentHomeAction extends EditorAction {
   DocumentHomeAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> 0)); }
}

class DocumentEndAction extends EditorAction {
   DocumentEndAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> ed.getDocument().getLength())); }
}

class NextCharAction extends EditorAction {
   NextCharAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> Math.min(ed.getDocument().getLength(), p + 1))); }
}

class PrevCharAction extends EditorAction {
   PrevCharAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> Math.max(0, p - 1))); }
}

class NextLineAction extends EditorAction {
   NextLineAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> lines(ed, p, 1))); }
}

class PrevLineAction extends EditorAction {
   PrevLineAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> lines(ed, p, -1))); }
}

class NextPageAction extends EditorAction {
   NextPageAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> lines(ed, p, ed.pageLines()))); }
}

class PrevPageAction extends EditorAction {
   PrevPageAction(EditorActionMap m, boolean s) { super(m, move(s, (ed, p) -> lines(ed, p, -ed.pageLines()))); }
}

class NextWordAction extends EditorAction {
   NextWordAction(EditorActionMap m, boolean s) { super(m, move(s, EditorAction::nextWord)); }
}

class PrevWordAction extends EditorAction {
   PrevWordAction(EditorActionMap m, boolean s) { super(m, move(s, EditorAction::prevWord)); }
}

class SelectAllAction extends EditorAction {
   SelectAllAction(EditorActionMap m) { super(m, (ed, e) -> ed.selectAll()); }
}

class InsertBreakAction extends EditorAction {
   InsertBreakAction(EditorActionMap m) { super(m, insert("\n")); }
}

class InsertTabAction extends EditorAction {
   InsertTabAction(EditorActionMap m) { super(m, insert("\t")); }
}

class RemoveTabAction extends EditorAction {
   RemoveTabAction(EditorActionMap m) { super(m, EditorAction::removeTab); }
}

class MoveLineUpAction extends EditorAction {
   MoveLineUpAction(EditorActionMap m) { super(m, moveLine(-1)); }
}

class MoveLineDownAction extends EditorAction {
   MoveLineDownAction(EditorActionMap m) { super(m, moveLine(1)); }
}

class OverwriteAction extends EditorAction {
   OverwriteAction(EditorActionMap m) { super(m, (ed, e) -> ed.overwrite = !ed.overwrite); }
}

class ToggleRectAction extends EditorAction {
   ToggleRectAction(EditorActionMap m) {
      super(m, (ed, e) -> {
         ed.rect = !ed.rect;
         ed.repaint();
      });
   }
}

class InsertCharAction extends EditorAction {
   InsertCharAction(EditorActionMap m) { super(m, EditorAction::insertChar); }
}
