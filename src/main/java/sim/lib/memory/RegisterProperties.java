/*
 * An AWT panel for editing a register block's bus width, name, propagation delay and hexadecimal
 * content. Each text field commits its value when Enter is pressed or it loses focus, by calling
 * the matching getter. The getter checks the text, keeps it if valid or restores the last accepted
 * value, then writes that value back into the field and returns it. Content depends on the bus
 * width: the width sets the digit count, and changing the width resets the content to zeros.
 */
package sim.lib.memory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

//----------------------------------------------------------------------------------------
public class RegisterProperties extends Container implements ActionListener, FocusListener
//Properties editing interface for register blocks
//
{
private TextField editBus = new TextField (5);
private TextField editName = new TextField (10);
private TextField editDelay = new TextField (5);
private TextField editContent = new TextField (5);
private double oldDelay;
private int oldBus;
private String oldName;
private String oldContent;
/**
 * Number of hex digits needed to write the largest value the bus can hold, 2^bus - 1.
 */
private int wordLenght;

private Label configure=new Label ("Configuration");
private Label simulation=new Label ("Simulation");

//	CONSTRUCTORS ***********************************************************************
public RegisterProperties(int bus, double delay, String content, String name)
{
super();
setLayout(new BorderLayout(0,15));

oldBus = bus;
editBus.addActionListener(this);
editBus.addFocusListener(this);
editBus.setText(Integer.toString(bus));

oldDelay = delay;
editDelay.addActionListener(this);
editDelay.addFocusListener(this);
editDelay.setText(Double.toString(delay));

oldName = name;
editName.addActionListener(this);
editName.addFocusListener(this);
editName.setText(name);

oldContent = content;
editContent.addActionListener(this);
editContent.addFocusListener(this);
editContent.setText(content);

// For example, bus 8 gives 255, "ff", so 2 digits. For bus 32 the cast to int clamps to
// Integer.MAX_VALUE, which still gives 8 digits.
wordLenght = Integer.toString(((int) Math.pow(2,bus)-1),16).length();

Panel big = new Panel (new BorderLayout(0,15));
   Panel p = new Panel(new BorderLayout());
   p.add(configure,BorderLayout.WEST);  
   p.add(new SimSeparator(),BorderLayout.CENTER);
   big.add(p,BorderLayout.NORTH);
   
   Panel p2 = new Panel (new GridBagLayout());
   GridBagConstraints c = new GridBagConstraints();
   c.fill=GridBagConstraints.NONE;
   c.gridheight=1;
   c.gridwidth=1;
   c.weightx=1;
   c.weighty=0;
   c.gridy=0;
   
   c.gridx=0;
   c.anchor=GridBagConstraints.WEST;
   p = new Panel (new FlowLayout(FlowLayout.LEFT,0,0));
   p.add(new Label("Bus Size"));
   p.add(editBus);
   p2.add(p,c);
   
   c.gridx=1;
   c.anchor=GridBagConstraints.EAST;
   p = new Panel (new FlowLayout(FlowLayout.RIGHT,0,0));
   p.add(new Label("Name"));
   p.add(editName);
   p2.add(p,c);
   
   big.add(p2,BorderLayout.CENTER);
add(big,BorderLayout.NORTH);

big = new Panel (new BorderLayout(0,15));
   p = new Panel(new BorderLayout());
   p.add(simulation, BorderLayout.WEST);
   p.add(new SimSeparator(), BorderLayout.CENTER);
   big.add(p, BorderLayout.NORTH);
   
   p2 = new Panel (new GridBagLayout());
   c.gridx=0;
   c.anchor=GridBagConstraints.WEST;
   p = new Panel (new FlowLayout(FlowLayout.LEFT,0,0));
   p.add(new Label("Propagation Delay"));
   p.add(editDelay);
   p2.add(p,c);
   
   c.gridx=1;
   c.anchor=GridBagConstraints.EAST;
   p = new Panel (new FlowLayout(FlowLayout.RIGHT,0,0));
   p.add(new Label("Content"));
   p.add(editContent);
   p2.add(p,c);
   big.add(p2,BorderLayout.CENTER);
add(big,BorderLayout.CENTER);}

//-----------------------------------------------------------------------------------------
public void addNotify ()
{
super.addNotify();
// Width is fixed at 320; height fits two field rows, two section headers and 45 pixels for the
// BorderLayout gaps.
setSize(320,editBus.getPreferredSize().height*2+simulation.getPreferredSize().height*2+45);}

// 	RESPONSE METHODS  ******************************************************************
public void actionPerformed(ActionEvent e)
{
TextField source= (TextField) e.getSource();
// Enter in any field validates and commits that field alone.
if (source==editDelay) getDelay();
else if (source==editBus) getBusSize();
else if (source==editName) getRegisterName();
else if (source==editContent) getContent();}


public void focusGained(FocusEvent e) {}
/**
 * Losing focus commits the same way as Enter, so tabbing away never leaves unchecked text in a
 * field.
 */
public void focusLost(FocusEvent e)
{
TextField source= (TextField) e.getSource();

if (source==editDelay) getDelay();
else if (source==editBus) getBusSize();
else if (source==editName) getRegisterName();
else if (source==editContent) getContent();
}

//	PUBLIC METHODS  ********************************************************************
public int getBusSize ()
{
try
	{
	int newBus = Integer.valueOf(editBus.getText()).intValue();
	// Only widths from 2 to 32 that differ from the current width are accepted; re-entering the
	// same width keeps the existing content.
	if (newBus > 1 && newBus !=oldBus && newBus<=32) 
      {
      oldBus = newBus;
      wordLenght = Integer.toString(((int) Math.pow(2,newBus)-1),16).length();
      // Content is reset to zeros of the new width, e.g. bus 12 gives 4095, "fff", so content
      // "000".
      oldContent = "0";
      for (int loop=1;loop<wordLenght;loop++) oldContent = "0" + oldContent;
      editContent.setText(oldContent);}
	}
catch(NumberFormatException nfe)
	{
	}
// Rewritten in every case, so rejected or unparsable text reverts to the accepted width.
editBus.setText(Integer.toString(oldBus));
return oldBus;}

public String getContent()
{
String smallest = new String();
try
   {
   String newContent = editContent.getText();
   // Text longer than the word length, or empty, is rejected outright.
   if (newContent.length()>0 && newContent.length()<=wordLenght)
      {
      // Each '-' counts as 0 for the range check only; the stored content keeps the dashes.
      for (int loop=0;loop<newContent.length();loop++) 
         if (newContent.charAt(loop)!='-') smallest = smallest+newContent.charAt(loop);
         else smallest = smallest+"0";
      // For example, with bus 5 and two digits, "1f" (31) is below 32 and kept, while "2a" (42) is
      // rejected. Non-hex characters throw and keep the old content.
      if (Long.valueOf(smallest,16).longValue() < Math.pow(2,oldBus))
         {
         // Left-pads with zeros to the full word length, so "a" becomes "0a".
         for (int loop=newContent.length();loop<wordLenght;loop++) newContent = "0"+newContent;
         oldContent = newContent;}}
   }  
catch (NumberFormatException nfe)
   {
   }
editContent.setText(oldContent);
return oldContent;}

public double getDelay ()
{
try
	{
	double newDelay = Double.valueOf(editDelay.getText()).doubleValue();
	// Negative delays are rejected, and so is "NaN", because the comparison with 0 is false.
	if (newDelay >= 0) oldDelay = newDelay;
	}
catch(NumberFormatException nfe)
	{
	}
editDelay.setText (Double.toString(oldDelay));
return oldDelay;}

public String getRegisterName()
{
try
    {
    String newName = editName.getText();
    // Any non-empty text is accepted as a name, including text made only of spaces.
    if (newName.length()>0) oldName=newName;
    }
catch (NumberFormatException nfe)
    {
    }
editName.setText(oldName);
return oldName;}

/**
 * Preferred, minimum and maximum size all report the size set in addNotify, so layouts keep the
 * panel at that fixed size.
 */
public Dimension getPreferredSize ()
{return getSize();}
public Dimension getMinimumSize ()
{return getSize();}
public Dimension getMaximumSize ()
{return getSize();}}
