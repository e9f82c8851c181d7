package hec.dataui.tx;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Non-modal window that counts the data sources kept and dropped while a list is filtered. It is
 * updated from the filtering thread, so the counts reach the components on the event thread.
 */
public class FilterProgressIndicator extends JDialog
{
	private final int _total;
	private int _kept;
	private int _dropped;
	private final JProgressBar _progressBar;
	private final JLabel _label = new JLabel();

	/** Creates the window
	 * @param parent the frame it is shown over
	 * @param total the number of sources to filter
	 */
	public FilterProgressIndicator(JFrame parent, int total)
	{
		// False makes the window non-modal, so filtering goes on while it is shown.
		super(parent, "Filtering Data Sets", false);
		_total = total;
		_progressBar = new JProgressBar(0, total);
		_progressBar.setStringPainted(true);
		_label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(_progressBar, BorderLayout.CENTER);
		getContentPane().add(_label, BorderLayout.SOUTH);
		showCounts();
		setLocationRelativeTo(parent);
	}

	/** Counts one source
	 * @param kept true when the source passed the filter
	 */
	public synchronized void incrementProgress(boolean kept)
	{
		// The counts change under the instance lock; showCounts takes the same lock, so it never
		// reads a half-updated pair.
		if (kept)
			_kept++;
		else
			_dropped++;
		// Components are only touched on the event thread; several increments may be shown by one
		// later update.
		SwingUtilities.invokeLater(this::showCounts);
	}

	private synchronized void showCounts()
	{
		_progressBar.setValue(_kept + _dropped);
		_label.setText("Kept " + _kept + ", dropped " + _dropped + " of " + _total);
	}

	/** Closes the window */
	public void done()
	{
		// Queued behind any pending showCounts calls, so those run before the window is disposed.
		SwingUtilities.invokeLater(this::dispose);
	}
}
