package unnamed;

import com.uppaal.engine.connection.BundledConnection;
import com.uppaal.engine.connection.Connection;
import com.uppaal.engine.connection.LocalConnection;

import java.io.File;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel for a local connection; for the bundled one, whose fields are fixed.
 */
final class LocalConnectionRow extends ConnectionPanelBase {

	/** Server executable */
	final JTextField pathField = new JTextField(30);

	private final boolean bundled;

	LocalConnectionRow(final ConnectionsDialog owner, final LocalConnection conn) {
		super(owner, conn.getName());
		bundled = conn instanceof BundledConnection;
		setBorder(new TitledBorder(bundled ? "Bundled Connection" : "Local Connection"));
		pathField.setText(conn.getServerBinary().getPath());
		/* The bundled connection is always there and can't be changed. */
		nameField.setEditable(!bundled);
		pathField.setEditable(!bundled);
		removeButton.setEnabled(!bundled);
		addField(1, "Server:", pathField);
	}

	@Override
	public final Connection getConnection() {
		final File binary = new File(pathField.getText());
		return bundled ? new BundledConnection(binary) : new LocalConnection(nameField.getText(), binary);
	}
}
