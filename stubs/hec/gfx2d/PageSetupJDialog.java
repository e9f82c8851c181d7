// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: the page setup of a plot printout.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.print.PageFormat;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Orientation and margins (inches) of the printed page, with OK and Cancel.
 */
public class PageSetupJDialog extends JDialog
{
	private final JComboBox<String> _orientation = new JComboBox<>(new String[] {"Portrait", "Landscape"});
	private final JSpinner[] _margins = new JSpinner[4];
	private PrintProperties _props = new PrintProperties();
	private boolean _canceled = true;

	public PageSetupJDialog(Frame owner, boolean modal)
	{
		super(owner, "Page Setup", modal);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel("Orientation:"));
		fields.add(_orientation);
		String[] names = {"Left margin (in):", "Top margin (in):", "Right margin (in):", "Bottom margin (in):"};
		for (int i = 0; i < 4; i++)
		{
			_margins[i] = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 3.0, 0.25));
			fields.add(new JLabel(names[i]));
			fields.add(_margins[i]);
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> { _canceled = false; dispose(); });
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setPrintProperties(PrintProperties props)
	{
		_props = props;
		_orientation.setSelectedIndex(props.getLayout() == PageFormat.PORTRAIT ? 0 : 1);
		Margin m = props.getMargins();
		double[] v = {m.getLeftMargin(), m.getTopMargin(), m.getRightMargin(), m.getBottomMargin()};
		for (int i = 0; i < 4; i++) _margins[i].setValue(v[i]);
	}

	/** True unless the dialog was closed with OK. */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The settings as chosen (those given when canceled). */
	public PrintProperties getPrintProperties()
	{
		if (_canceled) return _props;
		PrintProperties p = new PrintProperties();
		p._plotFrame = _props._plotFrame;
		p._pageNumber = _props._pageNumber;
		p._layout = _orientation.getSelectedIndex() == 0 ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE;
		p._margins = new Margin(value(0), value(1), value(2), value(3));
		return p;
	}

	private double value(int i)
	{
		return ((Number) _margins[i].getValue()).doubleValue();
	}
}
