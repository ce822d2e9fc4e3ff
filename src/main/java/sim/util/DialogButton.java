package sim.util;

import java.awt.Button;

/**
 * The labelled push button of the dialogs (OK, Browse..., Close ...).
 */
public class DialogButton extends Button
{
	public DialogButton(String label)
	{
		super(label);
	}
}
