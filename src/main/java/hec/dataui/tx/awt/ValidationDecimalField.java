/*
 * Decimal text field that turns edited text back into a ParamDouble in the units system of its
 * current parameter value, and that displays a value converted from one units system to another.
 * getParamValue returns the stored value untouched when the text is unmodified. Otherwise it
 * parses the text and undoes the field's scale factor. For a usable parameter id in a different,
 * valid system it converts from display units to that system, and convertAndDisplayParamValue
 * writes a converted value's text into the field.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;

import rma.swing.RmaJDecimalField;

public class ValidationDecimalField extends RmaJDecimalField {

    public ValidationDecimalField() {
        super();
    }

    /**
     * @param value int value to display
     * @param columns maximum number of columns to display
     */
    public ValidationDecimalField(int value, int columns) {
        super(value, columns);
    }

    /**
     * Returns null when no value was set, when either units string cannot be looked up, or when
     * convertUnits throws, which leaves pd2 null.
     */
    @Override
    public ParamDouble getParamValue() {

        // Converts the edited text from the display units system back to the
        // units system of the parameter value.
        if (_paramValue == null) {
            return null;
        }

        if (!isModified()) {
            return _paramValue;
        }
        ParamDouble pd2 = null;
        ParamDouble pd = new ParamDouble();
        pd.setValue(getText());
        // Dividing reverses the display scaling, e.g. a factor of 1000 and text 2.5 give 0.0025; a
        // factor of 1 changes nothing and 0 would divide by zero, so both are skipped.
        if ((_scaleFactor != 1.0) && (_scaleFactor != 0.0)) {
            pd.scaleValue(1.0 / _scaleFactor);
        }
        // Ids of Integer.MIN_VALUE or -1 skip conversion; the parsed number only gets the value's
        // units system and id.
        if ((_paramValue.getParameterId() != Integer.MIN_VALUE)
                && (_paramValue.getParameterId() != -1)) {
            if ((_paramValue.getUnitSystem() != _displayUnitsSystem)
                    && (Units.isValidUnitsSystem(_paramValue.getUnitSystem()))) {
                String oldUnits = null;
                String newUnits = null;
                try {
                    // The text was typed in display units, so those are the source units and the
                    // value's own system supplies the target.
                    oldUnits = Parameter.getUnitsStringForSystem(_paramValue.getParameterId(), _displayUnitsSystem);
                    newUnits = Parameter.getUnitsStringForSystem(_paramValue.getParameterId(), _paramValue.getUnitSystem());
                } catch (Exception e) {
                    return pd2;
                }
                try {
                    pd2 = Units.convertUnits(pd, oldUnits, newUnits);
                    //TODO add precision factor for multFactor
                    double multFactor = Units.getScalarFactor(oldUnits, newUnits);
                    int errorfactor = -1;
                    if ((multFactor > 0) && (multFactor < 1)) {
                        while (multFactor < 1) {
                            multFactor = multFactor * 10;
                            errorfactor++;
                        }
                    } else if (multFactor > 1) {
                        while (multFactor > 1) {
                            multFactor = multFactor / 10;
                            errorfactor++;
                        }
                    }
                    int tempPrec = pd2.getPrecision() + errorfactor;
                    pd2.setUnitSystem(_paramValue.getUnitSystem());
                    pd2.setParameterId(_paramValue.getParameterId());
                } catch (DataSetException e) {
                    System.out.println("EXCEPTION <RMADecimalField.getValue()> : " + e.getMessage());
                }
                return pd2;
            } else {
                // Same system as displayed, or not a valid units system: no conversion, only the
                // system and id are copied.
                pd.setUnitSystem(_paramValue.getUnitSystem());
                pd.setParameterId(_paramValue.getParameterId());
                return pd;

            }
        } else {
            pd.setUnitSystem(_paramValue.getUnitSystem());
            pd.setParameterId(_paramValue.getParameterId());
            return pd;
        }

    }

    /**
     * Converts and displays the value of the parameter. Converts the value from
     * the fromUs units system to the toUS units system.
     */
    public void convertAndDisplayParamValue(ParamDouble pd, int fromUs, int toUS) {
        String oldUnits = null;
        String newUnits = null;
        // Lookup failures are ignored; if either units string stays null, nothing is displayed and
        // the field keeps its old text.
        try {
            oldUnits = Parameter.getUnitsStringForSystem(pd.getParameterId(), fromUs);
            newUnits = Parameter.getUnitsStringForSystem(pd.getParameterId(), toUS);
        } catch (Exception e) {
        }
        if ((oldUnits != null) && (newUnits != null)) {
            try {
                double multFactor = Units.getScalarFactor(oldUnits, newUnits);
                ParamDouble pd3 = null;
                if (multFactor <= 0.0) {
                    multFactor = 1.0;
                }
                // A parameter id of -1 shows an unconverted copy of the value, and a failed clone
                // leaves the text as it was.
                if (pd.getParameterId() == -1) {
                    try {
                        pd3 = (ParamDouble) pd.clone();
                        multFactor = 1.0;
                    } catch (CloneNotSupportedException ce) {
                        return;
                    }
                } else {
                    pd3 = Units.convertUnits(pd, oldUnits, newUnits);
                }
                setText(pd3.toString());
                return;

            } catch (DataSetException e) {
                // A conversion error is printed to standard output and the field text is left
                // unchanged.
                System.out.println("EXCEPTION <RMADecimalField.setDisplayUnitsSystem()> : " + e.getMessage());
                return;
            }
        }
    }
}
