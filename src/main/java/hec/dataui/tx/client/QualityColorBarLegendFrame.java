/*
 * Parses a settings string of name=value entries separated by ';' into a legend of colour
 * swatches, each beside the meaning of its name, in the order the entries appear. The
 * noReportHours entry gets no swatch of its own; its value only fills in the no-report text.
 * Calling setParameterString again rebuilds the whole panel and re-packs the window.
 */
package hec.dataui.tx.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window showing each colour of the quality colour bar with its meaning, read from the
 * settings string of {@link QualityColorBar#getAllColorSettings()}.
 */
public class QualityColorBarLegendFrame extends JFrame
{
	private final JPanel _legendPanel = new JPanel();

	public QualityColorBarLegendFrame(String params)
	{
		super("Quality Color Legend");
		_legendPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(_legendPanel, BorderLayout.CENTER);
		setParameterString(params);
	}

	/**
	 * Redraws the legend for new settings.
	 */
	public void setParameterString(String params)
	{
		_legendPanel.removeAll();
		// The grid is set again after removeAll so a second call starts empty; zero rows with two
		// columns pairs each swatch with its label and adds rows as needed.
		_legendPanel.setLayout(new GridLayout(0, 2, 10, 4));
		Map<String, String> settings = new LinkedHashMap<>();
		for(String entry : params.split(";"))
		{
			int eq = entry.indexOf('=');
			if(eq > 0)
			{
				settings.put(entry.substring(0, eq), entry.substring(eq + 1));
			}
		}
		// Taken out before the loop so the hours become text in the no-report line instead of
		// getting a swatch.
		String noReportHours = settings.remove(QualityColorBar.NO_REPORT_HOURS);
		for(Map.Entry<String, String> setting : settings.entrySet())
		{
			String name = setting.getKey();
			String value = setting.getValue();
			JLabel swatch = new JLabel("      ");
			swatch.setOpaque(true);
			// Color.decode reads the hex form written by getAllColorSettings and throws
			// NumberFormatException for a value that is not a number.
			swatch.setBackground(Color.decode(value));
			swatch.setBorder(BorderFactory.createLineBorder(Color.gray));
			_legendPanel.add(swatch);
			_legendPanel.add(new JLabel(describe(name, noReportHours)));
		}
		pack();
		repaint();
	}

	private static String describe(String name, String noReportHours)
	{
		switch(name)
		{
			case QualityColorBar.OKAY:
				return "Okay";
			case QualityColorBar.UNSCREENED:
				return "Not screened";
			case QualityColorBar.QUESTIONABLE:
				return "Questionable";
			case QualityColorBar.REJECTED:
				return "Rejected";
			case QualityColorBar.MISSING:
				return "Missing";
			// Any name not matched above, noReport included, gets the no-report text.
			default:
				return "No report for more than " + noReportHours + " hours";
		}
	}
}
