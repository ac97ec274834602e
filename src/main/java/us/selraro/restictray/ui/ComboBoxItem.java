/*
 * Pairs a label with a separate value: a combo box shows toString, which returns only the label,
 * while callers read the value through its getter.
 */
package us.selraro.restictray.ui;

public class ComboBoxItem {
    private final String display_string;
    private final String value_String;
    
    public ComboBoxItem(String display, String value){
        display_string = display;
        value_String = value;
        
    }
    
    @Override
    public String toString(){
        return display_string;
    }
    
    public String getDisplay_string() {
        return display_string;
    }

    public String getValue_String() {
        return value_String;
    }
    
}
