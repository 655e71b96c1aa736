package y.option;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The NumericEntry class is a helper class that provides a numerical option editor
 * combining a JSlider along with a JTextField. 
 * It is completely parameterized and can capture either a double or an int.
 */
class NumericEntry extends JPanel {
  
  // ====================================================================================
  // Construction.
  // ====================================================================================

  // Creates a new NumericEntry Panel for the given double parameters.
  public NumericEntry(double min, double max, double value, int precision) {
    init(min, max, value, precision, false);
  }
  
  public NumericEntry(double min, double max, double value, int sliderWidth, int textWidth) {
    // Defaults to two decimal places.
    this(min, max, value, sliderWidth, textWidth, 2);
  }
  
  // Creates a new NumericEntry Panel for the given double parameters and a fixed width slider.
  public NumericEntry(double min, double max, double value, int sliderWidth, int textWidth, int precision) {
    init(min, max, value, precision, false);
    // Must come after init, which otherwise fixes the slider width at 100.
    slider.setPreferredSize(new Dimension(sliderWidth, slider.getPreferredSize().height));
    textField.setPreferredSize(new Dimension(textWidth, textField.getPreferredSize().height));
  }
  
  // Creates a new NumericEntry Panel for the given int parameters.
  public NumericEntry(int min, int max, int value) {
   init(min, max, value, 0, true);
  }
  
  public NumericEntry(int min, int max, int value, int sliderWidth, int textWidth) {
    init(min, max, value, 0, true);
    slider.setPreferredSize(new Dimension(sliderWidth, slider.getPreferredSize().height));
    textField.setPreferredSize(new Dimension(textWidth, textField.getPreferredSize().height));
  }

  // ====================================================================================
  // Methods
  // ====================================================================================

  /**
  * allow a value that is bigger than max to be put into this NumericEntry. 
  * The slider's range is then expanded up to that value.
  */
  public void allowMaxOverFlow(boolean allowMaxOverFlow) {
    this.allowMaxOverFlow = allowMaxOverFlow;
  }
  
  /**
  * allow a value that is smaller than min to be put into this NumericEntry. 
  * The slider's range is then expanded down to that value.
  */
  public void allowMinUnderFlow(boolean allowMinUnderFlow) {
    this.allowMinUnderFlow = allowMinUnderFlow;
  }
  
  // convenience: Converts a double to the index used by the JSlider.
  int doubleToSlider(double v) {
    // Maps v to (v - min) * prec, truncated toward zero. With min 0.5 and prec 100, the value
    // 1.237 gives 73.7 and so index 73. Fractions finer than the precision are dropped, not
    // rounded.
    return BigDecimal.valueOf(v).subtract(BigDecimal.valueOf(min)).multiply(BigDecimal.valueOf(prec)).intValue();
  }
  
  // Returns the DOUBLE value associated with the NumericEntry.
  public double getDoubleValue() {
    // Text typed without pressing Enter is adopted here first. The returned value then matches the
    // field, or the field is rolled back.
    tryAdoptingValueFromTextField();
    return sliderToDouble(slider.getValue());
  }
  
  // Returns the INT value associated with the NumericEntry.
  public int getIntValue() {
    // Casts toward zero. In int mode prec is 1, so the slider holds whole numbers anyway.
    return (int)getDoubleValue();
  }

  // Returns a JSLider in case anyone needs to mess with the internals.
  public JSlider getSlider() {
    return slider;
  }

  // Returns a JTextfield in case anyone needs to mess with the internals.
  public JTextField getTextField() {
    return textField;
  }

  // Returns the Object value associated with this NumericEntry. Always check {@link intMode}
  // to know if this is an Integer or a Double.
  public Object getValue() {
    if(intMode)
      return new Integer(getIntValue());
    else
      return new Double(getDoubleValue());
  }

  // Initializes fields and creates the editor. 
  private void init(double min, double max, double value, int precision, boolean intMode) {
    this.intMode = intMode;

    // prec is 10 to the power of precision, so 2 digits gives 100 slider steps per unit. Int mode
    // passes 0 digits, which gives 1.
    prec=1.0;
    for(int i = 0; i < precision; i++)
      prec*=10;
    
    setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
    slider = new JSlider();
    // updateSlider runs before the change listener is attached. The text field does not exist yet,
    // so a change event here would reach updateTextField with a null field.
    updateSlider(min, max, value);
    slider.addChangeListener(new SliderListener());
    
    // build text field
    textField = new JTextField(4);
    Dimension s = new Dimension(500,28);
    textField.setMaximumSize(s);
    
    // keep the slider's preferred height but use a fixed width.
    Dimension d = slider.getPreferredSize();
    // The width-taking constructors override this width after init returns.
    d.width = 100;
    slider.setPreferredSize(d);
    
    updateTextField();
    textField.setEditable(true);
    textField.addActionListener(new TextFieldListener());
    
    Container textFieldPanel = new Box(BoxLayout.Y_AXIS);
    textFieldPanel.add(Box.createGlue());
    textFieldPanel.add(textField);
    textFieldPanel.add(Box.createGlue());
    
    // build panel
    add(slider);
    add(Box.createHorizontalStrut(10));
    add(textFieldPanel);
  }
  
  public boolean isValueUndefined() {
    return valueUndefined;
  }

  // Sets a new double value.
  public void setValue(double value) {
    // Keeps the current range. JSlider clamps a value outside it, even when overflow is allowed.
    updateSlider(min, max, value);
  }
  
  // Sets a new int value.
  public void setValue(int value) {
    setValue((double)value);
  }
  
  // Mark value as undefined.
  public void setValueUndefined(boolean valueUndefined) {
    this.valueUndefined = valueUndefined;
    if(this.valueUndefined){
      // An empty field fails to parse, so the next read rolls back to the slider value and clears
      // this mark.
      textField.setText("");
      textField.setBackground(OptionItem.COLOR_UNDEFINED);
    }else{
      textField.setBackground(Color.white);
    }
  }
  
  // Sets whether the slider paints its min and max labels.
  public void showValueBounds(boolean showValueBounds) {
    this.showValueBounds = showValueBounds;
    // Rebuilds with the current value so the new label setting takes effect without moving the
    // slider.
    updateSlider(min, max, sliderToDouble(slider.getValue()));
  }
  
  // convenience: Converts the index used by the JSlider to a double.
  double sliderToDouble(int val) {
    // Inverse of doubleToSlider, since smin is always 0 after updateSlider. With min 0.5 and prec
    // 100, index 73 gives 1.23.
    return (double)val/prec + min - smin/prec;
  }
  
  // Tries to receive the current value from the internal JTextfield.
  void tryAdoptingValueFromTextField() {
    String s = textField.getText();
    int sliderVal = slider.getValue();
    double sliderDoubleVal = sliderToDouble(sliderVal);
    
    try {
      double d;
      if(intMode)
        d = Integer.parseInt(s);
      else
        d = Double.parseDouble(s);
    
      // A value below min either pulls the lower bound down to it or is discarded by writing the
      // slider's value back into the text. Values above max follow the same rule.
      if (d < min) {
        if (allowMinUnderFlow)
          updateSlider(d,max,d);
        else
          updateTextField();
      }
      else if (d > max)
        if (allowMaxOverFlow)
          updateSlider(min,d,d);
        else
          updateTextField();
      else 
        slider.setValue(doubleToSlider(d));
    } catch(Exception e){
      // Unparsable text, empty text, or a decimal such as "2.5" in int mode restores the text from
      // the slider.
      updateTextField(); // roll back
    }
  }

  // Updates the underlying JSlider to reflect the given parameters. (min,max,value)
  void updateSlider(double min, double max, double val) {
    // min and max are stored before doubleToSlider is called below, because it reads the fields
    // and not these arguments.
    this.max = max;
    this.min = min;
    // The slider always runs from 0 to (max - min) * prec. With min -1, max 300 and int mode, that
    // is 0 to 301.
    smax = doubleToSlider(max);
    smin = 0.0;
    
    slider.setPaintLabels(showValueBounds);
    Hashtable t = new Hashtable(5);
    // Labels are keyed by slider index, so the two ends of the track show min and max in the
    // caller's units.
    if(intMode){
      t.put(new Integer((int)smin), new JLabel(String.valueOf((int)min), SwingConstants.RIGHT));
      t.put(new Integer((int)smax), new JLabel(String.valueOf((int)max), SwingConstants.LEFT));
    }else{
      t.put(new Integer((int)smin), new JLabel(String.valueOf(min), SwingConstants.RIGHT));
      t.put(new Integer((int)smax), new JLabel(String.valueOf(max), SwingConstants.LEFT));
    }

    // The maximum must be raised before setValue, or the new index would be clamped to the old
    // range.
    slider.setMaximum((int)smax);
    slider.setValue(doubleToSlider(val));
    slider.setLabelTable(t);
  }
  
  // Updates the internal JTextfield to reflect the slider's value.
  void updateTextField() {
    double unroundedVal = sliderToDouble(slider.getValue());
    // Rounds to the configured number of decimals, so 1.2300000001 with prec 100 shows as 1.23.
    double val = (double)(Math.round(unroundedVal * prec)) / prec; 
    if(intMode)
      textField.setText(String.valueOf((int)val));
    else
      textField.setText(String.valueOf(val));
    // The text now holds a real value, so any undefined mark is cleared.
    setValueUndefined(false);
  }
  
  class TextFieldListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      tryAdoptingValueFromTextField();
    }
  }
  
  class SliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      updateTextField();
    }
  }
  
  // ====================================================================================
  // field(s)
  // ====================================================================================

  JSlider slider;
  JTextField textField;

  double min;
  double max;
  double smin;
  double smax;
  double prec;
  boolean allowMaxOverFlow;
  boolean allowMinUnderFlow;
  boolean intMode;
  boolean showValueBounds = true;
  boolean valueUndefined;
}
