// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: the plot panel with its tools.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A plot of G2dObjects on one Viewport, with a toolbar of tools. The selected tool's adapter
 * (ToolbarButtonProp.adapter, built with this panel) listens to the viewport's mouse events.
 * Objects that are table models are redrawn when their table changes.
 */
public class G2dPanel extends JPanel
{
	private static final Logger LOGGER = Logger.getLogger(G2dPanel.class.getName());
	private final List<G2dObject> _objects = new ArrayList<>();
	private final List<G2dLineProperties> _props = new ArrayList<>();
	private final List<ObjectSelectionListener> _listeners = new ArrayList<>();
	private final Viewport _viewport = new Viewport(this);
	private final JToolBar _toolBar = new JToolBar();
	private final ButtonGroup _toolGroup = new ButtonGroup();
	private final List<JToggleButton> _toolButtons = new ArrayList<>();
	private final List<String> _toolAdapterNames = new ArrayList<>();
	private final List<MouseAdapter> _toolAdapters = new ArrayList<>();
	private G2dPanelProp _prop = new G2dPanelProp();
	private int _unitsSystem;
	/** Redraws the plot when an object that is also a table model changes (a table edit). */
	private final TableModelListener _redraw = e -> _viewport.repaint();

	public G2dPanel()
	{
		super(new BorderLayout());
		_toolBar.setFloatable(false);
		_toolBar.setVisible(false);
		add(_toolBar, BorderLayout.NORTH);
		add(_viewport, BorderLayout.CENTER);
	}

	/** Plots the objects with default colours. */
	@SuppressWarnings("unchecked")
	public void setPlotObjects(Vector objects)
	{
		buildComponents(new ArrayList<G2dObject>(objects), new ArrayList<G2dLineProperties>());
	}

	/** Plots the objects; props hold the line properties of all objects, in their order. */
	public void buildComponents(List<G2dObject> objects, List<G2dLineProperties> props)
	{
		for (G2dObject o : _objects)
			if (o instanceof TableModel)
				((TableModel) o).removeTableModelListener(_redraw);
		_objects.clear();
		_objects.addAll(objects);
		for (G2dObject o : _objects)
			if (o instanceof TableModel)
				((TableModel) o).addTableModelListener(_redraw);
		_props.clear();
		_props.addAll(props);
		resetAllDataLimits();
	}

	/** The plotted objects, as given to buildComponents. */
	public List<G2dObject> getPlotObjects()
	{
		return _objects;
	}

	List<G2dLineProperties> getLineProperties()
	{
		return _props;
	}

	public void setDisplayUnitsSystem(int unitsSystem)
	{
		_unitsSystem = unitsSystem;
	}

	public Viewport[] getViewports()
	{
		return new Viewport[] {_viewport};
	}

	/** Fits the plot to the objects' current data again. */
	public void resetAllDataLimits()
	{
		_viewport.resetLimits();
		repaint();
	}

	/** Removes all objects from the plot. */
	public void clearPanel()
	{
		buildComponents(new ArrayList<G2dObject>(), new ArrayList<G2dLineProperties>());
	}

	/** True when this panel wants no popup menu of its own on the plot. */
	public boolean ignorePopupPlotEvent()
	{
		return false;
	}

	public G2dPanelProp getProperties()
	{
		return _prop;
	}

	public void resetProperties(G2dPanelProp prop)
	{
		_prop = prop;
		repaint();
	}

	/** Paints the plot, placed as in this panel, onto any Graphics (printing, copying). */
	public void paintGfx(Graphics g)
	{
		if (g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) g.create();
			g2.translate(_viewport.getX(), _viewport.getY());
			_viewport.paintPlot(g2);
			g2.dispose();
			return;
		}
		BufferedImage image = new BufferedImage(Math.max(1, _viewport.getWidth()),
				Math.max(1, _viewport.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		_viewport.paintPlot(g2);
		g2.dispose();
		g.drawImage(image, _viewport.getX(), _viewport.getY(), null);
	}

	/** Adds a tool button; its image is ToolbarButtonProp.up, or its tooltip text when that is missing. */
	public void addTool(ToolbarButtonProp prop)
	{
		URL url = prop.up == null ? null : G2dPanel.class.getClassLoader().getResource(prop.up);
		JToggleButton button = url != null ? new JToggleButton(new ImageIcon(url))
				: new JToggleButton(prop.toolTipText);
		button.setToolTipText(prop.toolTipText);
		int index = _toolButtons.size();
		button.addItemListener(e -> toolSelected(index, e.getStateChange() == ItemEvent.SELECTED));
		_toolGroup.add(button);
		_toolButtons.add(button);
		_toolAdapterNames.add(prop.adapter);
		_toolAdapters.add(null);
		_toolBar.add(button);
		_toolBar.setVisible(true);
	}

	/** The selected tool's index in the order of addTool, -1 for none. */
	public int getSelectedToolbarButton()
	{
		for (int i = 0; i < _toolButtons.size(); i++)
		{
			if (_toolButtons.get(i).isSelected()) return i;
		}
		return -1;
	}

	/** Selects the tool at index (order of addTool); -1 selects none. */
	public void setSelectedToolbarButton(int index)
	{
		if (index >= 0 && index < _toolButtons.size())
		{
			_toolButtons.get(index).setSelected(true);
		}
		else
		{
			_toolGroup.clearSelection();
		}
	}

	private void toolSelected(int index, boolean selected)
	{
		MouseAdapter adapter = _toolAdapters.get(index);
		if (adapter == null && selected)
		{
			try
			{
				adapter = Class.forName(_toolAdapterNames.get(index)).asSubclass(MouseAdapter.class)
						.getConstructor(G2dPanel.class).newInstance(this);
				_toolAdapters.set(index, adapter);
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				LOGGER.warning("Plot tool " + _toolAdapterNames.get(index) + " not available: " + e);
				return;
			}
		}
		if (adapter == null) return;
		_viewport.removeMouseListener(adapter);
		_viewport.removeMouseMotionListener(adapter);
		if (selected)
		{
			_viewport.addMouseListener(adapter);
			_viewport.addMouseMotionListener(adapter);
		}
	}

	public void addObjectSelectionListener(ObjectSelectionListener l)
	{
		_listeners.add(l);
	}

	public void removeObjectSelectionListener(ObjectSelectionListener l)
	{
		_listeners.remove(l);
	}

	/** Hands the event to every ObjectSelectionListener. */
	public void fireObjectSelectionChanged(ObjectSelectionEvent e)
	{
		for (ObjectSelectionListener l : new ArrayList<>(_listeners))
		{
			l.objectSelectionChanged(e);
		}
	}
}
