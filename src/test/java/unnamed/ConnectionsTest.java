/*
 * Tests how engine connections are loaded, edited through the dialog and stored under the
 * preferences node NODE. Each test starts with that node removed, so a new MainWindow falls back
 * to the default Bundled and Remote entries. editConnections opens the dialog from the first menu
 * item, presses buttons or row Remove buttons by label, and waits for the dialog to close. The
 * tests then check the window's connections list and the child nodes stored under NODE; those
 * counts show that the bundled entry is never stored.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uppaal.engine.connection.BundledConnection;
import com.uppaal.engine.connection.CommandConnection;
import com.uppaal.engine.connection.Connection;
import com.uppaal.engine.connection.LocalConnection;
import com.uppaal.engine.connection.RemoteConnection;

import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The preferences live under target/prefs (see the pom's argLine), not in the user's own. */
class ConnectionsTest {
    private static final String NODE = "/com/uppaal/gui/connections";

    /**
     * Removing the whole node makes every test begin as if nothing was saved; later calls to
     * node(NODE) recreate it empty.
     */
    @BeforeEach
    void clearSaved() throws Exception {
        Preferences.userRoot().node(NODE).removeNode();
    }

    private static List<String> names(List<?> connections) {
        // Takes List<?> so callers can pass the window's connections list directly; each element
        // is cast to Connection, so any other element type throws ClassCastException.
        return connections.stream().map(c -> ((Connection) c).getName()).collect(Collectors.toList());
    }

    /** Opens the dialog from the window's menu, runs the clicks (a row's name removes that row), and waits until it closes. */
    private static void editConnections(MainWindow window, String... clicks) throws Exception {
        JDialog dialog = Ui.dialog(() -> {
            JMenuItem item = window.getJMenuBar().getMenu(0).getItem(0);
            assertEquals("Edit Engine Connections...", item.getText());
            item.doClick();
        });
        for (String click : clicks) {
            // A click string that equals a row's name field picks that row, and that row's Remove
            // button is pressed; otherwise find returns null and the string is used as a button
            // label on the content pane, such as Add Remote or Save.
            ConnectionPanelBase row = Ui.find(dialog, ConnectionPanelBase.class, r -> r.nameField.getText().equals(click));
            Ui.click(row == null ? dialog.getContentPane() : row, row == null ? click : "Remove");
        }
        // Waits at most 200 × 50 ms, about ten seconds, and returns as soon as the dialog stops
        // showing, so a dialog left open cannot hang the test.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    void startLoadsDefaultsWhenNothingIsSaved() throws Exception {
        MainWindow[] window = new MainWindow[1];
        // The window is built on the event thread; the one-element array carries the instance out
        // of the lambda.
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow(null));
        List<?> list = window[0].connections;
        assertEquals(List.of("Bundled", "Remote"), names(list));
        assertTrue(list.get(0) instanceof BundledConnection);
        RemoteConnection remote = (RemoteConnection) list.get(1);
        assertEquals("localhost", remote.getServerHost());
        // The default remote entry points at localhost on port 2350.
        assertEquals(2350, remote.getServerPort());
    }

    @Test
    void dialogAddsRowsSavesAndNextStartShowsThem() throws Exception {
        MainWindow[] window = new MainWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow(null));
        // Cancel after adding saves nothing.
        editConnections(window[0], "Add Remote", "Cancel");
        // No child nodes means the cancelled dialog wrote nothing.
        assertEquals(0, Preferences.userRoot().node(NODE).childrenNames().length);

        editConnections(window[0], "Add Remote", "Add Local", "Add Command", "Save");
        List<?> saved = window[0].connections;
        // The second remote entry is named Remote2 because Remote is already taken.
        assertEquals(List.of("Bundled", "Remote", "Remote2", "Local", "Command"), names(saved));
        // A new Local entry copies the server binary path of the bundled connection at index 0,
        // and the Command entry uses that same path wrapped in double quotes.
        assertEquals(((LocalConnection) saved.get(0)).getServerBinary().getPath(), ((LocalConnection) saved.get(3)).getServerBinary().getPath());
        assertEquals("\"" + ((LocalConnection) saved.get(0)).getServerBinary().getPath() + "\"", ((CommandConnection) saved.get(4)).getCommand());

        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow(null));
        List<?> loaded = window[0].connections;
        assertEquals(5, loaded.size());
        // Only containment is checked, so the reloaded order may differ from the saved one.
        assertTrue(names(loaded).containsAll(names(saved)));

        editConnections(window[0], "Remote2", "Save");
        assertFalse(names(window[0].connections).contains("Remote2"));
        // Four connections remain but only three child nodes are stored, since the bundled entry
        // is not written.
        assertEquals(3, Preferences.userRoot().node(NODE).childrenNames().length);

        // Reset shows the defaults; saving them leaves only the remote one stored.
        editConnections(window[0], "Reset", "Save");
        assertEquals(List.of("Bundled", "Remote"), names(window[0].connections));
        assertEquals(List.of("Remote"), List.of(Preferences.userRoot().node(NODE).childrenNames()));
    }

    @Test
    void unknownSavedTypeAbortsTheLoad() throws Exception {
        // A stored child whose type the loader does not know, here Serial, must make
        // loadConnections throw rather than skip it.
        Preferences.userRoot().node(NODE + "/Odd").put("type", "Serial");
        assertThrows(RuntimeException.class, ConnectionLists::loadConnections);
    }
}
