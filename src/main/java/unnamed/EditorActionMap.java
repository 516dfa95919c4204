/*
 * Registers the text editor's editing and caret-movement actions under string keys, so key
 * bindings can find them by name. Each action is built in a field initializer and given a
 * reference to this map, not the editor. Field initializers run before the constructor body, so
 * every action exists before the editor is stored and the puts run. Caret-movement actions come in
 * pairs of the same class: the instance built with false goes under the plain key, and the one
 * built with true goes under the matching "select-" key. Thirty-seven actions are registered.
 */
package unnamed;

import javax.swing.ActionMap;

/**
 * Action map with the text editor's editing actions.
 */
public final class EditorActionMap extends ActionMap {

	private String homeEndKey = "InputHandler.homeEnd";
	private BackspaceAction backspaceAction = new BackspaceAction(this);
	private BackspaceWordAction backspaceWordAction = new BackspaceWordAction(this);
	private DeleteAction deleteAction = new DeleteAction(this);
	private DeleteWordAction deleteWordAction = new DeleteWordAction(this);
	private EndAction endAction = new EndAction(this, false);
	private DocumentEndAction documentEndAction = new DocumentEndAction(this, false);
	private SelectAllAction selectAllAction = new SelectAllAction(this);
	private EndAction selectEndAction = new EndAction(this, true);
	private DocumentEndAction selectDocEndAction = new DocumentEndAction(this, true);
	private InsertBreakAction insertBreakAction = new InsertBreakAction(this);
	private InsertTabAction insertTabAction = new InsertTabAction(this);
	private RemoveTabAction removeTabAction = new RemoveTabAction(this);
	private MoveLineUpAction moveLineUpAction = new MoveLineUpAction(this);
	private MoveLineDownAction moveLineDownAction = new MoveLineDownAction(this);
	private HomeAction homeAction = new HomeAction(this, false);
	private DocumentHomeAction documentHomeAction = new DocumentHomeAction(this, false);
	private HomeAction selectHomeAction = new HomeAction(this, true);
	private DocumentHomeAction selectDocHomeAction = new DocumentHomeAction(this, true);
	private NextCharAction nextCharAction = new NextCharAction(this, false);
	private NextLineAction nextLineAction = new NextLineAction(this, false);
	private NextPageAction nextPageAction = new NextPageAction(this, false);
	private NextWordAction nextWordAction = new NextWordAction(this, false);
	private NextCharAction selectNextCharAction = new NextCharAction(this, true);
	private NextLineAction selectNextLineAction = new NextLineAction(this, true);
	private NextPageAction selectNextPageAction = new NextPageAction(this, true);
	private NextWordAction selectNextWordAction = new NextWordAction(this, true);
	private OverwriteAction overwriteAction = new OverwriteAction(this);
	private PrevCharAction prevCharAction = new PrevCharAction(this, false);
	private PrevLineAction prevLineAction = new PrevLineAction(this, false);
	private PrevPageAction prevPageAction = new PrevPageAction(this, false);
	private PrevWordAction prevWordAction = new PrevWordAction(this, false);
	private PrevCharAction selectPrevCharAction = new PrevCharAction(this, true);
	private PrevLineAction selectPrevLineAction = new PrevLineAction(this, true);
	private PrevPageAction selectPrevPageAction = new PrevPageAction(this, true);
	private PrevWordAction selectPrevWordAction = new PrevWordAction(this, true);
	private ToggleRectAction toggleRectAction = new ToggleRectAction(this);
	private InsertCharAction insertCharAction = new InsertCharAction(this);

	/**
	 * This field is package-private, so classes in this package can read it through the map. It
	 * stays null while the field initializers above build the actions, so an action must not need
	 * the editor from its constructor.
	 */
	TextEditor editor;
	
	/**
	 * By the time this body starts, every action field has already been built.
	 */
	public EditorActionMap(final TextEditor editor){
		this.editor = editor;

		// Each key is put once here; putting an existing key again would replace its earlier
		// action in the ActionMap.
		put("backspace", backspaceAction);
        put("backspace-word", backspaceWordAction);
        put("delete", deleteAction );
        put("delete-word", deleteWordAction);
        // The "end" and "select-end" keys get two EndAction instances that differ only in their
        // flag: false for end, true for select-end.
        put("end", endAction);
        put("select-all", selectAllAction );
        put("select-end", selectEndAction);
        put("document-end", documentEndAction );
        put("select-doc-end", selectDocEndAction );
        put("insert-break", insertBreakAction);
        put("insert-tab", insertTabAction);
        put("remove-tab", removeTabAction);
        put("move-line-up", moveLineUpAction);
        put("move-line-down", moveLineDownAction);
        // "home" and "select-home" follow the same pattern: one HomeAction class, with the flag
        // false or true.
        put("home", homeAction);
        put("select-home", selectHomeAction);
        put("document-home", documentHomeAction);
        put("select-doc-home", selectDocHomeAction );
        // From here on the next- and prev- keys pair each plain action with a "select-" twin built
        // with true.
        put("next-char", nextCharAction );
        put("next-line", nextLineAction);
        put("next-page", nextPageAction);
        put("next-word", nextWordAction);
        put("select-next-char", selectNextCharAction );
        put("select-next-line", selectNextLineAction );
        put("select-next-page", selectNextPageAction );
        put("select-next-word", selectNextWordAction );
        put("overwrite", overwriteAction);
        put("prev-char", prevCharAction);
        put("prev-line", prevLineAction);
        put("prev-page", prevPageAction );
        put("prev-word", prevWordAction);
        put("select-prev-char", selectPrevCharAction);
        put("select-prev-line", selectPrevLineAction);
        put("select-prev-page", selectPrevPageAction);
        put("select-prev-word", selectPrevWordAction);        
        put("toggle-rect", toggleRectAction);
        // This entry is added last, but order does not matter, since each key is distinct.
        put("insert-char", insertCharAction );
	}
}
