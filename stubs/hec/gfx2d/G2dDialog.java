// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: a window plotting time series.
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A dialog with a G2dPanel plotting each container in its own colour, named below the plot.
 */
public class G2dDialog extends JDialog
{
	private static final Color[] COLORS = {Color.blue, Color.red, new Color(0, 150, 0),
			Color.magenta, Color.orange, Color.cyan, Color.black};

	public G2dDialog(Frame owner, String title, boolean modal, Vector<TimeSeriesContainer> data)
	{
		super(owner, title, modal);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		List<G2dObject> objects = new ArrayList<>();
		List<G2dLineProperties> props = new ArrayList<>();
		JPanel legend = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (TimeSeriesContainer tsc : data)
		{
			G2dLineProperties p = new G2dLineProperties();
			p.setLineColor(COLORS[props.size() % COLORS.length]);
			props.add(p);
			objects.add(new TimeSeriesDataSetBase(tsc));
			JLabel label = new JLabel("\u2014 " + tsc.fullName);
			label.setForeground(p.getLineColor());
			legend.add(label);
		}
		G2dPanel panel = new G2dPanel();
		panel.buildComponents(objects, props);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(legend, BorderLayout.SOUTH);
		setSize(750, 480);
	}
}
