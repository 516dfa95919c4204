package unnamed;

import com.uppaal.engine.connection.CommandConnection;
import com.uppaal.engine.connection.Connection;


import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel for a connection that starts the server by a command.
 */
final class CommandConnectionRow extends ConnectionPanelBase {

	/** Command line */
	private final JTextField commandField = new JTextField(30);

	CommandConnectionRow(final ConnectionsDialog owner, final CommandConnection conn) {
		super(owner, conn.getName());
		setBorder(new TitledBorder("Command Connection"));
		commandField.setText(conn.getCommand());
		addField(1, "Command:", commandField);
	}

	@Override
	public final Connection getConnection() {
		// Built anew from the fields' current text on each call, so edits made since the row was
		// created are included.
		return new CommandConnection(nameField.getText(), commandField.getText());
	}
}
