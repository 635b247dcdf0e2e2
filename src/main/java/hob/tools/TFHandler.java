package hob.tools;

import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Key filter for one TextComponent: limits typed characters by the type constants above and, when
 * size is not negative, caps the length.
 */
public class TFHandler implements KeyListener {

//names for variable
public static final int	INT		= 1;
public static final int	LETTER	= 2;
public static final int	UPPER	= 3;
public static final int	LOWER	= 4;
public static final int FLOAT	= 5;
public static final int SINT 	= 6;
public static final int SFLOAT 	= 7;
public static final int HEX 	= 8;


private TextComponent textComp;
private int size;		// negative == unlimited
private int type;
private boolean bo_consumed;	// the last key press was consumed, so its typed character is too

//--------------------------------------------------------------------------

public static TFHandler register(TextComponent tc,int type, int size)
{
	// Only constructs; the constructor adds the handler as a key listener, so the component keeps
	// it alive.
	return new TFHandler(tc,type,size);
}

//--------------------------------------------------------------------------

public TFHandler(TextComponent tc, int t, int sz)
{
super();
textComp=tc;setType(t); setSize(sz);

// Each construction adds one more listener, so registering twice on one component runs both
// filters.
tc.addKeyListener(this);

}


public void setSize(int sz)
{ size=sz;
}


public void setType(int t)
{type=t;
}

//---------------------------------------------------------------------------

public void keyTyped(KeyEvent e) {
	if (bo_consumed) e.consume();
}

//---------------------------------------------------------------------------

public void keyPressed(KeyEvent e) {
    // All filtering happens on key press; keyTyped only consumes the character of a consumed press,
    // which some toolkits insert from the typed event.
    bo_consumed = false;
    char keyChar = e.getKeyChar();
	// only filter printable characters

	if ( ! Character.isDefined(keyChar)) return;
    // Control characters such as backspace and enter pass unchecked and never count against size.
    if (Character.isISOControl(keyChar)) return;

	// This is the length counted against size. FLOAT and SFLOAT subtract one for '.' and one for
	// '-', so "-1.5" counts as 2 and, with size 3, one more digit is allowed.
	int textLength = textComp.getText().length();

	// A type value not listed here gets only the length check below.
	switch (type) {
		case TFHandler.INT:
		    if (!Character.isDigit(keyChar))
			      e.consume();
			break;

		case TFHandler.LETTER:
			if (!Character.isLetter(keyChar) && !Character.isWhitespace(keyChar)) {
		      e.consume();
			}
			break;

		case TFHandler.UPPER:
		// These cases consume the key and insert the converted character themselves, then return,
		// skipping the shared length check and beep.
		case TFHandler.LOWER:
			{
				// consume all characters
				e.consume();
				bo_consumed = true;

				// replace selected text (if any) with typed character
				// (converted to lower case if necessary)
				int selStart = textComp.getSelectionStart();
				int selEnd = textComp.getSelectionEnd();
				String fldString = textComp.getText();

				// With a selection, the typed character replaces it and the text cannot grow, so
				// size is checked only when nothing is selected.
				if (selEnd - selStart < 1)
				{
					// nothing selected, check to see if adding a character will
					// exceed the max size
					if (size >= 0 && textComp.getText().length() >= size) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}
					else
						selStart = selEnd = textComp.getCaretPosition();
				}

				String sub1 = fldString.substring(0, selStart);

				if (type == TFHandler.UPPER)
					textComp.setText(sub1 +
						Character.toUpperCase(e.getKeyChar()) +
						fldString.substring(selEnd));
				else
					textComp.setText(sub1 +
						Character.toLowerCase(e.getKeyChar()) +
						fldString.substring(selEnd));

				// Puts the caret just after the inserted character.
				textComp.setCaretPosition(selStart + 1);
				return;
			}

		// Digits, whitespace and a single '.' are accepted. A second '.' is accepted only when the
		// selection contains the existing one, so typing replaces it.
		case TFHandler.FLOAT:
			// special case for float - allow only one decimal place
			if (!Character.isDigit(keyChar) && !Character.isWhitespace(keyChar))
       			if (keyChar != '.')
       				e.consume();
       			else if ((textComp.getText().indexOf(".") != -1) && (textComp.getSelectedText().length() == 0 || textComp.getSelectedText().indexOf(".") == -1)) {
                    e.consume();
                }

			if (textComp.getText().indexOf(".") != -1)
				// account for decimal place
        		textLength--;

			break;

		// Digits only. '-' is accepted only while the field is empty; whitespace is rejected.
		case TFHandler.SINT:
			// special case for signed integer - allow only '-' if it's the first digit

    		if (!Character.isDigit(keyChar) && !(keyChar == '-' && textComp.getText().equals("")))
      			e.consume();

			break;

		// Like FLOAT, but '-' is also limited to one copy by the same selection rule.
		case TFHandler.SFLOAT:
			// special case for signed float - allow only one '.' and one '-'

			if (!Character.isDigit(keyChar) && !Character.isWhitespace(keyChar))
       			if (!(keyChar == '.' || keyChar == '-'))
       				e.consume();
       			else {
       				if (keyChar == '.') {
       					// check to see if a '.' is already in the string
       					if ((textComp.getText().indexOf(".") != -1) && (textComp.getSelectedText().length() == 0 || textComp.getSelectedText().indexOf(".") == -1))
       						// '.' already exists in the string
       						e.consume();
       				}
       				if (keyChar == '-') {
       					// check to see if a '-' is already in the string
       					if ((textComp.getText().indexOf("-") != -1) && (textComp.getSelectedText().length() == 0 || textComp.getSelectedText().indexOf("-") == -1))
       						// '-' already exists in the string
       						e.consume();
       				}
       			}

			if (textComp.getText().indexOf(".") != -1)
				// account for decimal place
    	    	textLength--;

    	   	if (textComp.getText().indexOf("-") != -1)
        		// account for negative sign
        		textLength--;

			break;
        case TFHandler.HEX:
            // Hex digits in either case, plus space.
            if ( !( (keyChar >='a' && keyChar<='f') ||
            	   (keyChar >='A' && keyChar<='F') ||
            	   (keyChar >='0' && keyChar<='9')||
            	   keyChar == ' '
            	  )  )
            		e.consume();
            break;
	}

	// make sure the field does not exceed the maximum length
	if ((size >= 0) && (textLength >= size) && textComp.getSelectedText().length() == 0) {
		// the field is longer than the maximum and there is no
		//  selected text, consume the character
		e.consume();

	}

	// Beeps for any consumed key, whether the type check or the length cap rejected it.
	bo_consumed = e.isConsumed();
	if (bo_consumed)
		Toolkit.getDefaultToolkit().beep();
	}


//---------------------------------------------------------------------------

public void keyReleased(KeyEvent e) {
}


//---------------------------------------------------------------------------

}
