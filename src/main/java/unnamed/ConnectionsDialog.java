/*
 * Runs a modal dialog for editing a list of engine connections, each shown as one row panel in a
 * vertical, scrollable list. The `rows` list mirrors the list panel's children in the same order,
 * and `collectConnections` reads connections from it. The add buttons append rows with unused
 * default names. Reset reloads the default list into the dialog only. Save hands the collected
 * list to the owner, rewrites the stored preferences, and then closes the dialog. The constructor
 * ends with `setVisible(true)` on a modal dialog, so it does not return until the dialog is
 * closed.
 */
package unnamed;

import com.uppaal.engine.connection.BundledConnection;
import com.uppaal.engine.connection.CommandConnection;
import com.uppaal.engine.connection.Connection;
import com.uppaal.engine.connection.LocalConnection;
import com.uppaal.engine.connection.RemoteConnection;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ConnectionsDialog extends JDialog {

  JPanel listPanel;
  private final MainWindow owner;
  /**
   * Kept in step with `listPanel`: any row added to the panel must also be added here, or Save and
   * `uniqueName` will not see it.
   */
  final ArrayList<ConnectionPanelBase> rows = new ArrayList<>();

  /**
   * The list holds raw `Connection` objects. Only local, remote and command connections can be
   * shown; any other type makes `loadConnections` throw a `RuntimeException`.
   */
  public ConnectionsDialog(MainWindow owner, List list) {
    super(owner, "Edit Engine Connections", true);

    this.owner = owner;
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    rootPane.getContentPane().setLayout(new BorderLayout());

    listPanel = new JPanel();
    listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
    JScrollPane scrollPane = new JScrollPane(listPanel);
    // Each scroll step moves 8 pixels.
    scrollPane.getVerticalScrollBar().setUnitIncrement(8);
    rootPane.getContentPane().add(scrollPane, BorderLayout.CENTER);

    this.loadConnections(list);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    JLabel filler = new JLabel();
    GridBagConstraints gbc = new GridBagConstraints();
    // The filler takes all extra width, which pushes the buttons to the right. `weightx` is reset
    // to 0 below so each button keeps its preferred width.
    gbc.weightx = 1.0d;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(8, 4, 8, 4);
    buttonPanel.add(filler, gbc);
    JButton addLocal = new JButton("Add Local");

    // a new local connection defaults to the server path of the first row
    addLocal.addActionListener(e -> {
      // With no rows, the executable path falls back to the root directory.
      File exeFile = new File("/");
      LocalConnectionRow firstRow;

      if (!rows.isEmpty() && (firstRow = (LocalConnectionRow) rows.get(0)) != null) {
        exeFile = new File(firstRow.pathField.getText());
      }

      LocalConnectionRow lConnectionRow = new LocalConnectionRow(this, new LocalConnection(uniqueName("Local"), exeFile));
      rows.add(lConnectionRow);
      listPanel.add(lConnectionRow);
      // Revalidates so the new row gets laid out. Unlike `loadConnections`, there is no `pack`
      // here, so the dialog keeps its size and the scroll pane absorbs the extra height.
      listPanel.revalidate();
    });
    gbc.weightx = 0.0d;
    buttonPanel.add(addLocal, gbc);
    JButton addRemote = new JButton("Add Remote");

    addRemote.addActionListener(e -> {
      RemoteConnectionPanel rcp = new RemoteConnectionPanel(this,
          new RemoteConnection(uniqueName("Remote"), "localhost", 2350));
      rows.add(rcp);
      listPanel.add(rcp);
      listPanel.revalidate();
    });
    buttonPanel.add(addRemote, gbc);
    JButton addCommand = new JButton("Add Command");

    // a new command defaults to the quoted server path of the first row
    addCommand.addActionListener(e -> {
      // With no rows, the command stays empty.
      String command = "";
      LocalConnectionRow firstRow;
      if (!rows.isEmpty() && (firstRow = (LocalConnectionRow) rows.get(0)) != null)
        command = "\"" + firstRow.pathField.getText() + "\"";
      CommandConnectionRow ccr = new CommandConnectionRow(this,
          new CommandConnection(uniqueName("Command"), command));
      rows.add(ccr);
      listPanel.add(ccr);
      listPanel.revalidate();
    });
    buttonPanel.add(addCommand, gbc);
    JButton reset = new JButton("Reset");

    // Reset replaces only the rows in the dialog; nothing is stored until Save.
    reset.addActionListener(e -> this.loadConnections(ConnectionLists.defaultConnections()));
    buttonPanel.add(reset, gbc);
    JButton cancel = new JButton("Cancel");

    cancel.addActionListener(e -> close());
    buttonPanel.add(cancel, gbc);
    JButton save = new JButton("Save");

    // stores all non-bundled connections in the user preferences
    save.addActionListener(e -> {
      List connections = this.collectConnections();
      this.owner.setConnections(connections);
      // Removing the node and fetching it again clears every connection saved earlier, so deleted
      // rows do not survive. If the removal fails, the stack trace is printed and writing
      // continues on the existing node.
      Preferences prefs = Preferences.userRoot().node("/com/uppaal/gui/connections");
      try {
        prefs.removeNode();
        prefs = Preferences.userRoot().node("/com/uppaal/gui/connections");
      } catch (BackingStoreException e1) {
        e1.printStackTrace();
      }

      Iterator itr = connections.iterator();

      // The inner loop skips bundled connections. Once the iterator runs out, it syncs the
      // preferences, closes the dialog and returns from the listener.
      while (true) {
        Connection conn;
        do {
          if (!itr.hasNext()) {
            try {
              prefs.sync();
            } catch (BackingStoreException e1) {
              e1.printStackTrace();
            }

            this.close();
            return;
          }

          conn = (Connection) itr.next();
        } while (conn instanceof BundledConnection);

        // Each connection becomes a child node named after it. Two connections with the same name
        // share one node, and the later one overwrites the same keys.
        Preferences node = prefs.node(conn.getName());
        if (conn instanceof RemoteConnection) {
          RemoteConnection rc = (RemoteConnection) conn;
          node.put("type", "Remote");
          node.put("serverHost", rc.getServerHost());
          node.putInt("serverPort", rc.getServerPort());
        } else if (conn instanceof LocalConnection) {
          LocalConnection lc = (LocalConnection) conn;
          node.put("type", "Local");
          // The binary is stored as the path part of its file URI, which is absolute and uses
          // forward slashes.
          node.put("executable", lc.getServerBinary().toURI().getPath());
        } else {
          if (!(conn instanceof CommandConnection)) {
            // An unsupported type throws out of the listener, so neither the sync nor the close is
            // reached.
            throw new RuntimeException("Unsupported command type");
          }

          CommandConnection cc = (CommandConnection) conn;
          node.put("type", "Command");
          node.put("command", cc.getCommand());
        }
      }
    });
    // The last button gets a wider right inset of 8 so it clears the dialog edge.
    gbc.insets = new Insets(4, 4, 4, 8);
    buttonPanel.add(save, gbc);
    rootPane.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    pack();
    this.setResizable(true);
    this.setLocationRelativeTo(this.owner);
    this.setVisible(true);
  }

  /**
   * Rebuilds both the panel and `rows` from the list in its order. Clearing them first stops Reset
   * from appending to the existing rows. `pack` then resizes the dialog to fit the new rows.
   */
  private void loadConnections(List list) {
    listPanel.removeAll();
    rows.clear();
    Iterator itr = list.iterator();

    while (itr.hasNext()) {
      Connection conn = (Connection) itr.next();
      ConnectionPanelBase row;
      if (conn instanceof LocalConnection) {
        row = new LocalConnectionRow(this, (LocalConnection) conn);
      } else if (conn instanceof RemoteConnection) {
        row = new RemoteConnectionPanel(this, (RemoteConnection) conn);
      } else {
        if (!(conn instanceof CommandConnection)) {
          throw new RuntimeException("Unknown connection type");
        }

        row = new CommandConnectionRow(this, (CommandConnection) conn);
      }

      listPanel.add(row);
      rows.add(row);
    }

    pack();
  }

  /**
   * Asks each row for its connection, in display order. The result reflects the current edits, not
   * the list passed to the constructor.
   */
  private List collectConnections() {
    return rows.stream().map(row -> row.getConnection()).collect(Collectors.toList());
  }

  /**
   * Does a linear scan with exact, case-sensitive `equals`; an empty list gives false.
   */
  private static boolean containsName(List connections, String name) {
    Iterator itr = connections.iterator();

    Connection conn;
    do {
      if (!itr.hasNext()) {
        return false;
      }

      conn = (Connection) itr.next();
    } while (!conn.getName().equals(name));

    return true;
  }

  // appends the smallest number from 2 upwards that makes the name unused
  private String uniqueName(String name) {
    List list = this.collectConnections();
    if (!containsName(list, name)) {
      return name;
    } else {
      // For example, if "Local" and "Local2" are already taken, 2 is in use, so the loop moves to
      // 3 and returns "Local3".
      int num = 2;

      while (containsName(list, name + num)) {
        ++num;
      }

      return name + num;
    }
  }

  private void close() {
    // Sends a closing event instead of calling `dispose` directly, so `DISPOSE_ON_CLOSE` and any
    // window listeners act as they would for the title-bar close button.
    dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
  }
}
