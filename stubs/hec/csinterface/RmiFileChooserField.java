// Replacement for hec.csinterface.RmiFileChooserField, which can't be had: a text field for a file
// name with a button that picks the file in a local file chooser (remote browsing can't be had).
package hec.csinterface;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class RmiFileChooserField extends JPanel
{
	private final JTextField _field;
	private String _defaultPath;
	private Vector<?> _filters;
	private boolean _saving;

	/** @param unused the original's last flag; nothing here depends on it */
	public RmiFileChooserField(String text, int columns, boolean unused)
	{
		super(new BorderLayout(2, 0));
		_field = new JTextField(text, columns);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> browse());
		add(_field, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	public String getText()
	{
		return _field.getText();
	}

	/** The folder the chooser opens in. */
	public void setDefaultPath(String path)
	{
		_defaultPath = path;
	}

	/** Patterns such as "*.validationEditor". */
	public void setFilters(Vector filters)
	{
		_filters = filters;
	}

	/** The chooser asks for a file to save. */
	public void setSaving()
	{
		_saving = true;
	}

	private void browse()
	{
		JFileChooser chooser = new JFileChooser(_defaultPath);
		if (_filters != null)
			addFilters(chooser, _filters);
		String text = _field.getText().trim();
		if (!text.isEmpty())
			chooser.setSelectedFile(new File(text).isAbsolute() ? new File(text) : new File(_defaultPath, text));
		int answer = _saving ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		if (answer == JFileChooser.APPROVE_OPTION)
			_field.setText(chooser.getSelectedFile().getPath());
	}

	/** Adds a filter for each pattern ("*.ext" or a plain name part), the first chosen. */
	static void addFilters(JFileChooser chooser, List<?> patterns)
	{
		FileFilter first = null;
		for (Object p : patterns)
		{
			String pattern = String.valueOf(p);
			String tail = pattern.startsWith("*") ? pattern.substring(1) : pattern;
			FileFilter f = new FileFilter()
			{
				@Override
				public boolean accept(File file)
				{
					return file.isDirectory() || file.getName().endsWith(tail);
				}

				@Override
				public String getDescription()
				{
					return pattern;
				}
			};
			chooser.addChoosableFileFilter(f);
			if (first == null)
				first = f;
		}
		if (first != null)
			chooser.setFileFilter(first);
	}
}
