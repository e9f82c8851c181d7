// Replacement for rma.swing.RmaJTextField, which can't be had: a JTextField that can refuse text
// beyond a maximum length.
package rma.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class RmaJTextField extends JTextField
{
	private int _maxLength = Integer.MAX_VALUE;

	public RmaJTextField()
	{
		this(0);
	}

	public RmaJTextField(int columns)
	{
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
		{
			@Override
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException
			{
				replace(fb, offset, 0, s, a);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException
			{
				int room = _maxLength - (fb.getDocument().getLength() - length);
				if (s != null && s.length() > room)
					s = s.substring(0, Math.max(0, room));
				super.replace(fb, offset, length, s, a);
			}
		});
	}

	/** Text typed or set beyond this many characters is cut off. */
	public void setMaxLength(int maxLength)
	{
		_maxLength = maxLength;
	}
}
