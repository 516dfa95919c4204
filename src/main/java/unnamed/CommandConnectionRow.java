package unnamed;

import com.uppaal.engine.connection.CommandConnection;
import com.uppaal.engine.connection.Connection;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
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

		baseConstraints.gridx = 0;
		baseConstraints.gridy = 1;
		baseConstraints.fill = GridBagConstraints.HORIZONTAL;
		baseConstraints.weightx = 0;
		add(new JLabel("Command:"), baseConstraints);
		baseConstraints.gridx = 1;
		baseConstraints.weightx = 1;
		add(commandField, baseConstraints);
	}

	@Override
	public final Connection getConnection() {
		return new CommandConnection(nameField.getText(), commandField.getText());
	}
}
