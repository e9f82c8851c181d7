// Replacement for rma.swing.RmaJTitledSeparator, which can't be had: a bold title followed by a
// separator line, for menus and panels.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class RmaJTitledSeparator extends JPanel
{
	public RmaJTitledSeparator(String title)
	{
		super(new BorderLayout(4, 0));
		setOpaque(false);
		JLabel label = new JLabel(title);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 0));
		add(label, BorderLayout.WEST);
		JPanel line = new JPanel(new GridBagLayout());
		line.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		line.add(new JSeparator(), gbc);
		add(line, BorderLayout.CENTER);
	}
}
