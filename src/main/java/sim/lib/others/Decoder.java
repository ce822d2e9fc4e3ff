package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

public class Decoder extends RotatableFlippableWrapperPainted implements EngineModule
{
	  //--------------------------------------------------------- getIcon
	  public Image getIcon()
	  { return GuiFileLink.getImage("sim/lib/others/Decoder.gif"); }
  
	  //--------------------------------------------------------- createWrapper
	  public Wrapper createWrapper()
	  { return getCopy(); }
	  
	  //--------------------------------------------------------- createWrapper
	  public Wrapper createWrapper(Point gridPosition)
	  {
	    Decoder result = getCopy();
	    result.setGridLocation(gridPosition);
	    return result;
	  }
	  
	  //--------------------------------------------------------- getBubbleHelp
	  public String getBubbleHelp()
	  { return "Decoder"; }
	  
	  //--------------------------------------------------------- Decoder
	  /**
	   *  default constructor.
	   */
	  public Decoder() 
	  { 
	    setBusSize(3);
	  }
	  //--------------------------------------------------------- getCopy.
	  /**
	   *  provide a copy of the gate. it's specific and not tied to 
	   *  <code>Object.clone<code> because we want a copy with all its 
	   *  parameters.
	   *
	   *  @return a copy of this gate.
	   */
	  protected Decoder getCopy()
	  { 
	    Decoder result = new Decoder(); 
	    // The bus size is copied first, since setBusSize also resets the output count and grid
	    // size; the grid size copied after it then overrides that.
	    result.setBusSize(this.inputBusSize);
	    result.changeDelay(this.delay);
	    result.setFont(this.getFont());
	    result.setGridLocation(this.getGridLocation());
	    result.setGridSize(this.getGridSize());
	    result.setAngle(this.getAngle());
	    result.setFlipped(this.isFlipped());
	    return result;
	  }
	  
	/**
	 *  initializes default gridsize of the wrapper.
	 */
	
	public void initializeGridSize()
	{ setGridSize(4,6); }
	
	/**
	 *  a trivial junction used to connect the input line.
	 */
	private Junction input=new Junction(1); 
	
	/**
	 *  a trivial list of junction containing the output lines.
	 */
	private JunctionList output=new JunctionList();
	
	/**
	 *  the number of output lines.
	 */
	private int numOfOutputs;
	
	/**
	 *  the size of the bus of the input line.
	 */
	private int inputBusSize;
	
	/**
	 *  the size of each output bus.
	 */
	private static int OUTPUT_BUS_SIZE=1;
	
	//--------------------------------------------------------- setBusSize
	/**
	 *  allow modification. the number of outputs is adjusted to reflect
	 *  the new size of the input bus.
	 *
	 *  @param size an integer representing the new bus size.
	 */
	public void setBusSize(int size)
	{
	  inputBusSize=size;
	  // The decoder always has 2^size outputs: size 3 gives 8, size 4 gives 16. The grid size,
	  // engine pins, painting and VHDL all follow numOfOutputs, so it must be updated before
	  // adjustToChanges runs.
	  numOfOutputs=(int)Math.pow(2,inputBusSize);
	  adjustToChanges();
	}
	
	//------------------------------------------------------------------- selected
	  /**
	   *  during an action (moving or resizing), the item removes all its 
	   *  connections with the pex manager.
	   */
	  public void selected()
	  {
	    input.removePin();
	    // Every output pin is released along with the input while the gate is being moved or
	    // resized; checkAfterSelected connects them again.
	    for (int loop=0; loop<numOfOutputs; loop++)
	    	output.getItemAt(loop).removePin();
	    changeColor(Color.green);
	  }
	  //------------------------------------------------------------------- checkAfterSelected
	  /**
	   *  after an action on item (which might have led to a move or resize)
	   *  reconnect the item with the vex manager.
	   *
	   *  @see Wrapper#selected
	   */
	  public void checkAfterSelected()
	  {
	    checkPin(input);
	    for (int loop=0; loop<numOfOutputs; loop++)
	    	checkPin(output.getItemAt(loop));
	  }
	  
		/**
		 *  the propagation delay of this gate.
		 */
		protected double delay=1;
		
		//--------------------------------------------------------- evaluateOutput
		/**
		 *  the basic function of this gate to be performed by the engine.
		 *  according to the state of the inputs (passed as an array of data)
		 *  it "writes" result on the output pins via the passed peer.
		 *
		 *  @param currentTime current time used by the engine to run the simulation.
		 *  @param currentInputs array of data wrapper holding the value of all
		 *  input pins for the current peer.
		 *  @param peer the engine structure in charge managing the gate.
		 */
		public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer)
		{
		  boolean foundUndefined=false;
		  double time=currentTime+delay;
		  int position=0;
		  int loop;
		  // The loop goes from the highest input index down to 0, so currentInputs[inputBusSize-1]
		  // is the most significant bit: with 3 inputs reading (index 2,1,0) = (1,0,1), position
		  // becomes 1, then 2, then 5.
		  for (loop=inputBusSize-1; loop>=0 && !foundUndefined; loop--)
		  	if (currentInputs[loop].isUndefined())
		  		foundUndefined=true;
		  	else
		  	{
		  		position*=2;
		  		if (currentInputs[loop].getValue()) position++;
		  	}
		  // A single undefined input makes every output undefined, since the selected line cannot
		  // be known; the scan above stops at the first one it meets.
		  if (foundUndefined)
		  	for (loop=0; loop<numOfOutputs; loop++)
		  		peer.setOutputPinUndefined(loop, time);
		  else
		  {
		  	// All outputs are driven low before the selected one is driven high, so exactly one
		  	// output is true; both writes use the same time, and the later call for position wins.
		  	for (loop=0; loop<numOfOutputs; loop++)
		  		peer.setOutputPinValue(loop,false,time);
		  	peer.setOutputPinValue(position,true,time);
		  }
		}
		
		//--------------------------------------------------------- createEnginePeer
		public void createEnginePeer(EnginePeerList epl)
		{
		  // Input pins come first in the peer, in bus order, so input pin i matches
		  // currentInputs[i] in evaluateOutput; output pin k is output line k, since
		  // OUTPUT_BUS_SIZE is 1.
		  EnginePeer ep=new EnginePeer(inputBusSize, numOfOutputs*OUTPUT_BUS_SIZE, this);
		  int position=0;
		  int index;
		  for (index = 0; index<inputBusSize; index++)
		  {
		  	ep.setInputPin(position,input.getNodes().getItemAt(index));
		  	position++;
		  }
		  position=0;
		  for (index= 0; index<numOfOutputs; index++)
		  	for (int loop=0; loop<OUTPUT_BUS_SIZE; loop++)
		  	{
		  		// Output positions are numbered line by line and bit by bit within a line;
		  		// evaluateOutput relies on this order when it sets pin index position.
		  		ep.setOutputPin(position,output.getItemAt(index).getNodes().getItemAt(loop));
		  		position++;
		  	}
		  epl.insertItem(ep);
		}
		
	  public void reset()
	  {
	  }
	  
	  //--------------------------------------------------------- getParentWrapper
	    /**
	     *  return this very wrapper.
	     */
	    public Wrapper getParentWrapper()
	    { return this; }
	    
	      //--------------------------------------------------------- getDelay
	  /**
	   *  get the delay of the gate.
	   *
	   *  @return the delay of the gate.
	   */
	  public double getDelay()
	  { return delay; }
	  
	  //--------------------------------------------------------- setDelay
	  /**
	   *  provide an accessibility to modify the delay of the gate.
	   *
	   *  @param newValue the new delay of the gate.
	   */
	  public void changeDelay(double newValue)
	  { delay=newValue; }
	  
	  //--------------------------------------------------------- getSpecificParameters
	    /**
	     *  return other, apart from label, font and colors, parameters (and sub parameters)
	     *  to be saved: the input bus size and the delay.
	     *
	     *  @return a string which will hold the necessary parameters.
	     */
	    public String getSpecificParameters()
	    {
	      // Writes bus size then delay, each followed by the separator; loadWrapper reads them
	      // back in this order.
	      return 
	      		(new StringBuilder(Integer.toString(inputBusSize))).append(Wrapper.SEPARATOR)
	          .append(Double.toString(delay)).append(Wrapper.SEPARATOR).toString();
	    }
	    
	    //--------------------------------------------------------- loadWrapper
	    /**
	     *  load specific parameters of the gate and apply them to values as per
	     *  wrapper.
	     *
	     *  @ field specific parameters contained in files.
	     *
	     *  @ exception SimException :
	     *  <ul>
	     *  <li> if the number of parameters is incorrect.
	     *  <li> if the type of the parameters is incorrect.
	     *  </ul>
	     */
	    public void loadWrapper(String[] specificParameters) throws SimException
	    {
	      // Exactly two values are expected, in the order getSpecificParameters writes them: bus
	      // size, then delay.
	      if (specificParameters.length==getNumberOfSpecificParameters())
	      {
	        try
	        {
	        	// The bus size is set through setBusSize so the output count and grid size follow
	        	// it; if the first value parses but the second does not, the new bus size is
	        	// already in place when the exception is thrown.
	        	setBusSize(Integer.valueOf(specificParameters[0]));
	        	delay=Double.valueOf(specificParameters[1]);
	        }
	        catch (NumberFormatException e) { throw new SimException("incorrect parameter type"); }
	      }
	      else throw new SimException("incorrect number of parameters");
	    }
	    
	    //--------------------------------------------------------- getNumberOfSpecificParameters
	    /**
	     *  return the number of specific parameters of this wrappers.
	     *  these parameters hold info from the save file.
	     *
	     *  @return the number of specific parameters of this wrappers.
	     */
	    public int getNumberOfSpecificParameters()
	    { return 2; }
		//-------------------------------------------------------------------- paintNormal
	  /**
	   *  responsible for the graphic representation of the gate.
	   *
	   *  @param g the graphics associated with whom the drawing will be done.
	   */
		  protected void paintNormal_0(Graphics g)
		 {
			  if (isVisible())
			  {
				  int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
				  int increment=gridGap/4;
				  int cableLen=gridGap;
				  // Integer division comes first, so 8 outputs with a gap of 20 gives a middle of
				  // 80.
				  int middle=numOfOutputs/2*gridGap;
				  g.setColor(brush);
				  g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*increment));
				  FontMetrics fm=getFontMetrics(getFont());
				  int x=gridGap;
				  int y=2*increment;
				  int height=numOfOutputs*gridGap;
				  int width=2*gridGap;
				  g.drawRect(x,y,width,height);
				  // The two slanted lines draw the decoder outline inside the rectangle.
				  g.drawLine(x,y+gridGap,x+width,y);
				  g.drawLine(x,y+height-gridGap,x+width,y+height);
				  int offset=0;
				  int inThickness=1;
				  // A bus wider than one bit is drawn 3 pixels thick, shifted up by one so it
				  // stays centered on the pin row.
				  if (inputBusSize!=1)
				  {
					  offset=-1;
					  inThickness=3;
				  }
				  x=0; y=middle+offset;
				  g.fillRect(x,y,cableLen,inThickness); 
				  x=gridGap+increment; y=middle+increment;
				  g.drawString("D",x,y);
				  x=3*gridGap; y=gridGap;
				  for (int index=0; index<numOfOutputs; index++)
				  {
					  // Labels are right-aligned to the output line start, using the width of each
					  // number.
					  g.drawString(Integer.toString(index),x-fm.stringWidth(Integer.toString(index)),
						  y+increment);
					  g.drawLine(x,y,x+cableLen,y);
					  y+=gridGap;
				  }
			  }
		  }
		  //--------------------------------------------------------- paintNormal
			  protected void paintNormal_90(Graphics g)
			 {
				  if (isVisible())
				  {
					  int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
					  int increment=gridGap/4;
					  int cableLen=gridGap;
					  int middle=numOfOutputs/2*gridGap;
					  g.setColor(brush);
					  g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*increment));
					  getFontMetrics(getFont());
					  int x=2*increment;
					  int y=gridGap;
					  int width=numOfOutputs*gridGap;
					  int height=2*gridGap;
					  g.drawLine(x,y,x+gridGap,y+height);
					  g.drawLine(x+width,y,x+width-gridGap,y+height);
					  g.drawRect(x,y,width,height);
					  int offset=0;
					  int inThickness=1;
					  if (inputBusSize!=1)
					  {
						  offset=-1;
						  inThickness=3;
					  }
					  x=middle+offset; y=3*gridGap;
					  g.fillRect(x,y,inThickness,cableLen); 
					  x=middle-increment; y=3*gridGap-increment;
					  g.drawString("D",x,y);
					  x=gridGap; y=0;
					  for (int index=0; index<numOfOutputs; index++)
					  {
						  g.drawString(Integer.toString(index),x-increment,y+2*gridGap);
						  g.drawLine(x,y,x,y+cableLen);
						  x+=gridGap;
					  }
				  }
			  }
			  
			  //--------------------------------------------------------- paintNormal
				  protected void paintNormal_180(Graphics g)
				 {
					 if (isVisible())
					 {
						 int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
						 int letterGap=gridGap/4;
						 g.setColor(brush);
						 int height=numOfOutputs*gridGap;
						 int width=2*gridGap;
						 int x=gridGap;
						 int y=2*letterGap;
						 int middle=height/2;
						 int letterLength=x+width;
						 g.drawRect(x,y,width,height);
						 g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*letterGap));
						 g.drawLine(x,y,x+width,y+gridGap);
						 g.drawLine(x,y+height,x+width,y+height-gridGap);
						 int offset=0;
						 int inThickness=1;
						 int cableLen=gridGap;
						 FontMetrics fm=getFontMetrics(getFont());
						 if (inputBusSize!=1)
						 {
						 	offset=-1;
						 	inThickness=3;
						 }
						 g.fillRect(letterLength,middle+offset,cableLen,inThickness);
						 g.drawString("D",letterLength-letterGap-fm.stringWidth("D"),middle+y);
						 // At 180 degrees the labels start at the bottom and move up, so label 0
						 // is at the lowest output.
						 y=numOfOutputs*gridGap;
						 int outThickness=1;
						 x+=letterGap;
						 for (int index=0; index<numOfOutputs; index++)
						 {
						 	g.drawString(Integer.toString(index),x,y+2*letterGap);
						 	g.fillRect(0,y,cableLen,outThickness);
						 	y-=gridGap;
						 }
					 }
				  }	
	  				 //--------------------------------------------------------- paintNormal
  protected void paintNormal_270(Graphics g)
 {
	 if (isVisible())
	 {
		 int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		 int letterGap=gridGap/4;
		 g.setColor(brush);
		 int width=numOfOutputs*gridGap;
		 int height=2*gridGap;
		 int y=gridGap;
		 int x=2*letterGap;
		 int middle=width/2;
		 g.drawRect(x,y,width,height);
		 g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*letterGap));
		 g.drawLine(x+gridGap,y,x,y+height);
		 g.drawLine(x+width-gridGap,y,x+width,y+height);
		 int offset=0;
		 int inThickness=1;
		 int cableLen=gridGap;
		 if (inputBusSize!=1)
		 {
		 	offset=-1;
		 	inThickness=3;
		 }
		 g.fillRect(middle+offset,0,inThickness,cableLen);
		 g.drawString("D",x+middle,y+height/2-letterGap);
		 x=numOfOutputs*gridGap;
		 int outThickness=1;
		 y+=height;
		 for (int index=0; index<numOfOutputs; index++)
		 {
		 	g.drawString(Integer.toString(index),x,y-letterGap);
		 	g.fillRect(x,y,outThickness,cableLen);
		 	x-=gridGap;
		 }
	 }
  }
	    //-------------------------------------------------------------- paintFlipped
	  /**
	   *  responsible for the graphic representation of the flipped gate.
	   *
	   *  @param g the graphics associated with whom the drawing will be done.
	   */
		  protected void paintFlipped_0(Graphics g)
		 {
			  if (isVisible())
			  {
				  int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
				  int increment=gridGap/4;
				  g.setColor(brush);
				  int height=numOfOutputs*gridGap;
				  int width=2*gridGap;
				  int x=gridGap;
				  int y=2*increment;
				  int middle=height/2;
				  g.drawRect(x,y,width,height);
				  g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*increment));
				  g.drawLine(x,y+gridGap,x+width,y);
				  g.drawLine(x,y+height-gridGap,x+width,y+height);
				  int offset=0;
				  int inThickness=1;
				  int cableLen=gridGap;
				  FontMetrics fm=getFontMetrics(getFont());
				  if (inputBusSize!=1)
				  {
					  offset=-1;
					  inThickness=3;
				  }
				  x=0;
				  y=middle+offset;
				  g.fillRect(x,y,cableLen,inThickness);
				  x+=gridGap+increment;
				  y=middle+2*increment;
				  g.drawString("D",x,y);
				  y=numOfOutputs*gridGap;
				  int outThickness=1;
				  x+=width;
				  x-=increment;
				  for (int index=0; index<numOfOutputs; index++)
				  {
					  g.drawString(Integer.toString(index),x-increment-fm.stringWidth(Integer.toString(index)),
						  y+2*increment);
					  g.fillRect(x,y,cableLen,outThickness);
					  y-=gridGap;
				  }
			  }
		  }
		  //--------------------------------------------------------- paintFlipped
			  protected void paintFlipped_90(Graphics g)
			 {
				  if (isVisible())
				  {
					  int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
					  int increment=gridGap/4;
					  g.setColor(brush);
					  int width=numOfOutputs*gridGap;
					  int height=2*gridGap;
					  int y=gridGap;
					  int x=2*increment;
					  int middle=width/2;
					  g.drawRect(x,y,width,height);
					  g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*increment));
					  g.drawLine(x+gridGap,y,x,y+height);
					  g.drawLine(x+width-gridGap,y,x+width,y+height);
					  int offset=0;
					  int inThickness=1;
					  int cableLen=gridGap;
					  if (inputBusSize!=1)
					  {
						  offset=-1;
						  inThickness=3;
					  }
					  g.fillRect(middle+offset,0,inThickness,cableLen);
					  g.drawString("D",x+middle,y+height/2-increment);
					  x=gridGap;
					  int outThickness=1;
					  y+=height;
					  for (int index=0; index<numOfOutputs; index++)
					  {
						  g.drawString(Integer.toString(index),x,y-increment);
						  g.fillRect(x,y,outThickness,cableLen);
						  x+=gridGap;
					  }
				  }
			  }
			  
			  //--------------------------------------------------------- paintFlipped
				  protected void paintFlipped_180(Graphics g)
				 {
					 if (isVisible())
					 {
						 int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
						 int letterGap=gridGap/4;
						 g.setColor(brush);
						 int height=numOfOutputs*gridGap;
						 int width=2*gridGap;
						 int x=gridGap;
						 int y=2*letterGap;
						 int middle=height/2;
						 int letterLength=x+width;
						 g.drawRect(x,y,width,height);
						 g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*letterGap));
						 g.drawLine(x,y,x+width,y+gridGap);
						 g.drawLine(x,y+height,x+width,y+height-gridGap);
						 int offset=0;
						 int inThickness=1;
						 int cableLen=gridGap;
						 FontMetrics fm=getFontMetrics(getFont());
						 if (inputBusSize!=1)
						 {
						 	offset=-1;
						 	inThickness=3;
						 }
						 g.fillRect(letterLength,middle+offset,cableLen,inThickness);
						 g.drawString("D",letterLength-letterGap-fm.stringWidth("D"),middle+y);
						 // Flipped at 180 degrees, labels start at the top and move down, the
						 // opposite of paintNormal_180.
						 y=gridGap;
						 int outThickness=1;
						 x+=letterGap;
						 for (int index=0; index<numOfOutputs; index++)
						 {
						 	g.drawString(Integer.toString(index),x,y+2*letterGap);
						 	g.fillRect(0,y,cableLen,outThickness);
						 	y+=gridGap;
						 }
					 }
				  }	
			  //--------------------------------------------------------- paintFlipped
					  protected void paintFlipped_270(Graphics g)
					 {
						 if (isVisible())
						 {
							 int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
							 int letterGap=gridGap/4;
							 g.setColor(brush);
							 int width=numOfOutputs*gridGap;
							 int height=2*gridGap;
							 int y=gridGap;
							 int x=2*letterGap;
							 int middle=width/2;
							 g.drawRect(x,y,width,height);
							 g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*letterGap));
							 g.drawLine(x,y,x+gridGap,y+height);
							 g.drawLine(x+width,y,x+width-gridGap,y+height);
							 int offset=0;
							 int inThickness=1;
							 int cableLen=gridGap;
							 if (inputBusSize!=1)
							 {
							 	offset=-1;
							 	inThickness=3;
							 }
							 g.fillRect(middle+offset,y+height,inThickness,cableLen);
							 g.drawString("D",x+middle,height+y-letterGap);
							 x=numOfOutputs*gridGap;
							 int outThickness=1;
							 // y becomes twice the top gap, less a quarter gap, for the label row.
							 y+=y;
							 y-=letterGap;
							 for (int index=0; index<numOfOutputs; index++)
							 {
							 	g.drawString(Integer.toString(index),x,y);
							 	g.fillRect(x,0,outThickness,cableLen);
							 	x-=gridGap;
							 }
						 }
					  }
	  
	  
	  //--------------------------------------------------------------- canDropNormal_0
	  /**
	   *  checks whether all output pins and the input pin can be placed.
	   *
	   *  @return true if the gate can be dropped.
	   */
	  protected boolean canDropNormal_0()
	  {
		  boolean result=true;
		  // middle is the output count halved, the row of the input pin: 8 outputs put it 4 rows
		  // below the top.
		  int middle=numOfOutputs/2;
		  int end=gridLocation.x+gridSize.width;
		  int loop=0;
		  while (loop<numOfOutputs && result)
		  {
			  // Outputs sit on the right edge at rows 1 to numOfOutputs below the top, with output
			  // 0 at the top. The input is checked only after every output fits.
			  result=Wrapper.canDropJuncion(end,gridLocation.y+loop+1,OUTPUT_BUS_SIZE);
			  loop++;
		  }
		  if (result)
			  result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+middle,
				  inputBusSize);
		  return result;
	  }
	  
	  //--------------------------------------------------------------- canDropNormal_90
		  /**
		   *  checks whether all output pins and the input pin can be placed.
		   *
		   *  @return true if the gate can be dropped.
		   */
		  protected boolean canDropNormal_90()
		  {
			  boolean result=true;
			  int middle=numOfOutputs/2;
			  int end=gridLocation.y+gridSize.height;
			  int loop=0;
			  while (loop<numOfOutputs && result)
			  {
				  result=Wrapper.canDropJuncion(gridLocation.x+loop+1,gridLocation.y,OUTPUT_BUS_SIZE);
				  loop++;
			  }
			  if (result)
				  result=Wrapper.canDropJuncion(gridLocation.x+middle,end,
					  inputBusSize);
			  return result;
		  }
		  
		  //--------------------------------------------------------------- canDropNormal_180
			  /**
			   *  checks whether all output pins and the input pin can be placed.
			   *
			   *  @return true if the gate can be dropped.
			   */
			  protected boolean canDropNormal_180()
			  {
				  boolean result=true;
				  int middle=numOfOutputs/2;
				  int end=gridLocation.x+gridSize.width;
				  int loop=0;
				  while (loop<numOfOutputs && result)
				  {
					  // Turned by 180 degrees, outputs sit on the left edge and run from the
					  // bottom up, so output 0 is at row numOfOutputs.
					  result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+numOfOutputs-loop,OUTPUT_BUS_SIZE);
					  loop++;
				  }
				  if (result)
					  result=Wrapper.canDropJuncion(end,gridLocation.y+middle,
						  inputBusSize);
				  return result;
			  }
		//--------------------------------------------------------------- canDropNormal_270
		  /**
		   *  checks whether all output pins and the input pin can be placed.
		   *
		   *  @return true if the gate can be dropped.
		   */
		  protected boolean canDropNormal_270()
		  {
			  boolean result=true;
			  int middle=numOfOutputs/2;
			  int end=gridLocation.y+gridSize.height;
			  int loop=0;
			  while (loop<numOfOutputs && result)
			  {
				  result=Wrapper.canDropJuncion(gridLocation.x+numOfOutputs-loop,end,OUTPUT_BUS_SIZE);
				  loop++;
			  }
			  if (result)
				  result=Wrapper.canDropJuncion(gridLocation.x+middle,gridLocation.y,
					  inputBusSize);
			  return result;
		  }  
		  
	  //--------------------------------------------------------------- canDropFlipped_0
	  /**
	   *  checks whether all output pins and the input pin can be placed.
	   *
	   *  @return true if the gate can be dropped.
	   */
	  protected boolean canDropFlipped_0()
	  {
		  boolean result=true;
		  int middle=numOfOutputs/2;
		  int end=gridLocation.x+gridSize.width;
		  int loop=0;
		  while (loop<numOfOutputs && result)
		  {
			  // Flipped, outputs stay on the right edge but output 0 is at the bottom row
			  // numOfOutputs.
			  result=Wrapper.canDropJuncion(end,gridLocation.y+numOfOutputs-loop,
				  OUTPUT_BUS_SIZE);
			  loop++;
		  }
		  if (result)
			  result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+middle,
		  		  inputBusSize);
		  return result;
	  }
	 
	  //--------------------------------------------------------------- canDropFlipped_90
		  /**
		   *  checks whether all output pins and the input pin can be placed.
		   *
		   *  @return true if the gate can be dropped.
		   */
		  protected boolean canDropFlipped_90()
		  {
			  boolean result=true;
			  int middle=numOfOutputs/2;
			  int end=gridLocation.y+gridSize.height;
			  int loop=0;
			  while (loop<numOfOutputs && result)
			  {
				  result=Wrapper.canDropJuncion(gridLocation.x+loop+1,end,
					  OUTPUT_BUS_SIZE);
				  loop++;
			  }
			  if (result)
				  result=Wrapper.canDropJuncion(gridLocation.x+middle,gridLocation.y,
			  		  inputBusSize);
			  return result;
		  }
		  
		  //--------------------------------------------------------------- canDropFlipped_180
			  /**
			   *  checks whether all output pins and the input pin can be placed.
			   *
			   *  @return true if the gate can be dropped.
			   */
			  protected boolean canDropFlipped_180()
			  {
				  boolean result=true;
				  int middle=numOfOutputs/2;
				  int end=gridLocation.x+gridSize.width;
				  int loop=0;
				  while (loop<numOfOutputs && result)
				  {
					  result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+loop+1,
						  OUTPUT_BUS_SIZE);
					  loop++;
				  }
				  if (result)
					  result=Wrapper.canDropJuncion(end,gridLocation.y+middle,
				  		  inputBusSize);
				  return result;
			  }
			  //--------------------------------------------------------------- canDropFlipped_270
				  /**
				   *  checks whether all output pins and the input pin can be placed.
				   *
				   *  @return true if the gate can be dropped.
				   */
				  protected boolean canDropFlipped_270()
				  {
					  boolean result=true;
					  int middle=numOfOutputs/2;
					  int end=gridLocation.y+gridSize.height;
					  int loop=0;
					  while (loop<numOfOutputs && result)
					  {
						  result=Wrapper.canDropJuncion(gridLocation.x+numOfOutputs-loop,gridLocation.y,
							  OUTPUT_BUS_SIZE);
						  loop++;
					  }
					  if (result)
						  result=Wrapper.canDropJuncion(gridLocation.x+middle,end,
					  		  inputBusSize);
					  return result;
				  }
				  
				
	  
	  //-------------------------------------------------------------------- drop
	  /**
	   *  after a snap, set location where it is dropped and allocate virtual
	   *  pins.
	   */
	  protected void dropedNormal_0()
	  {
		  int middle=numOfOutputs/2;
		  int end=gridLocation.x+gridSize.width;
		  // The list is resized to the current output count before the new pins are stored, so a
		  // bus size changed since the last drop is reflected.
		  output.setSize(numOfOutputs);
		  for (int loop=0; loop<numOfOutputs; loop++)
			  output.changeItem(loop,setPinAt(end,gridLocation.y+loop+1,OUTPUT_BUS_SIZE));
		  input=setPinAt(gridLocation.x,gridLocation.y+middle,inputBusSize);
		  // Black marks the gate as placed; selected switches it to green while it is moved.
		  changeColor(Color.black);
		  // Dropping ends any pending property change, so there is nothing left to restore.
		  oldBusSize=0;
	  }
	  
	  //-------------------------------------------------------------------- drop
		  /**
		   *  after a snap, set location where it is dropped and allocate virtual
		   *  pins.
		   */
		  protected void dropedNormal_90()
		  {
			  int middle=numOfOutputs/2;
			  int end=gridLocation.y+gridSize.height;
			  output.setSize(numOfOutputs);
			  for (int loop=0; loop<numOfOutputs; loop++)
				  output.changeItem(loop,setPinAt(gridLocation.x+loop+1,gridLocation.y,
					  OUTPUT_BUS_SIZE));
			  input=setPinAt(gridLocation.x+middle,end,inputBusSize);
			  changeColor(Color.black);
			  oldBusSize=0;
		  }
		  
		  //-------------------------------------------------------------------- drop
			  /**
			   *  after a snap, set location where it is dropped and allocate virtual
			   *  pins.
			   */
			  protected void dropedNormal_180()
			  {
				  int middle=numOfOutputs/2;
				  int end=gridLocation.x+gridSize.width;
				  output.setSize(numOfOutputs);
				  for (int loop=0; loop<numOfOutputs; loop++)
					  output.changeItem(loop,setPinAt(gridLocation.x,gridLocation.y+numOfOutputs-loop,
						  OUTPUT_BUS_SIZE));
				  input=setPinAt(end,gridLocation.y+middle,inputBusSize);
				  changeColor(Color.black);
				  oldBusSize=0;
			  }
				//-------------------------------------------------------------------- drop
				  /**
				   *  after a snap, set location where it is dropped and allocate virtual
				   *  pins.
				   */
				  protected void dropedNormal_270()
				  {
					  int middle=numOfOutputs/2;
					  int end=gridLocation.y+gridSize.height;
					  output.setSize(numOfOutputs);
					  for (int loop=0; loop<numOfOutputs; loop++)
						  output.changeItem(loop,setPinAt(gridLocation.x+numOfOutputs-loop,end,
							  OUTPUT_BUS_SIZE));
					  input=setPinAt(gridLocation.x+middle,gridLocation.y,inputBusSize);
					  changeColor(Color.black);
					  oldBusSize=0;
				  }
				  
	  
	  //-------------------------------------------------------------------- drop
	  /**
	   *  after a snap, set location where it is dropped and allocate virtual
	   *  pins.
	   */
	  protected void dropedFlipped_0()
	  {
		  int middle=numOfOutputs/2;
		  int end=gridLocation.x+gridSize.width;
		  output.setSize(numOfOutputs);
		  for (int loop=0; loop<numOfOutputs; loop++)
			  output.changeItem(loop,setPinAt(end,gridLocation.y+numOfOutputs-loop,
				  OUTPUT_BUS_SIZE));
		  input=setPinAt(gridLocation.x,gridLocation.y+middle,inputBusSize);
		  changeColor(Color.black);
		  oldBusSize=0;
	  }
	  //-------------------------------------------------------------------- drop
		  /**
		   *  after a snap, set location where it is dropped and allocate virtual
		   *  pins.
		   */
		  protected void dropedFlipped_90()
		  {
			  int middle=numOfOutputs/2;
			  int end=gridLocation.y+gridSize.height;
			  output.setSize(numOfOutputs);
			  for (int loop=0; loop<numOfOutputs; loop++)
				  output.changeItem(loop,setPinAt(gridLocation.x+loop+1,end,
					  OUTPUT_BUS_SIZE));
			  input=setPinAt(gridLocation.x+middle,gridLocation.y,inputBusSize);
			  changeColor(Color.black);
			  oldBusSize=0;
		  }
		  	//-------------------------------------------------------------------- drop
			  /**
			   *  after a snap, set location where it is dropped and allocate virtual
			   *  pins.
			   */
			  protected void dropedFlipped_180()
			  {
				  int middle=numOfOutputs/2;
				  int end=gridLocation.x+gridSize.width;
				  output.setSize(numOfOutputs);
				  for (int loop=0; loop<numOfOutputs; loop++)
					  output.changeItem(loop,setPinAt(gridLocation.x,gridLocation.y+loop+1,
						  OUTPUT_BUS_SIZE));
				  input=setPinAt(end,gridLocation.y+middle,inputBusSize);
				  changeColor(Color.black);
				  oldBusSize=0;
			  }
			  //-------------------------------------------------------------------- drop
			  /**
			   *  after a snap, set location where it is dropped and allocate virtual
			   *  pins.
			   */
			  protected void dropedFlipped_270()
			  {
				  int middle=numOfOutputs/2;
				  int end=gridLocation.y+gridSize.height;
				  output.setSize(numOfOutputs);
				  for (int loop=0; loop<numOfOutputs; loop++)
					  output.changeItem(loop,setPinAt(gridLocation.x+numOfOutputs-loop,gridLocation.y,
						  OUTPUT_BUS_SIZE));
				  input=setPinAt(gridLocation.x+middle,end,inputBusSize);
				  changeColor(Color.black);
				  oldBusSize=0;
			  }
	  //------------------------------------------------------------------- adjustToChanges
	    /**
	     *  called when some 'thing' has changed.
	     *  here it's the number of outputs that has changed.
	     *  the method modifies the grid size of the gate accordingly.
	     */
	    protected void adjustToChanges()
	    { 
	    	// At 0 and 180 degrees the outputs run down the right or left edge, giving a box 4
	    	// wide and one row per output plus one; at 90 and 270 the box is turned, so width and
	    	// height swap. With 8 outputs this is 4x9 or 9x4.
	    	if (this.angle%180==0)
	        setGridSize(4,numOfOutputs+1);
	    	else
	    		setGridSize(numOfOutputs+1,4);
	    }

	   
		  //------------------------------------------------------------------- hasProperties
			  /**
			   *  any non jumper wrapper has property window associatied.
			   *
			   *  @return true.
			   *  @see Wrapper#hasProperties
			   */
				  public boolean hasProperties()
				  { return true; }
				  	  
				  //---------------------------------------------------------------- getPropertyWindow
				    public Component getPropertyWindow()
				    { return (new EncoderProperties(inputBusSize,delay)); }
				    
				    
				    //---------------------------------------------------------------- respondToChanges
				    /**
				     *  method to be implemented by every wrapper having property window associated.
				     *  it specifies the reaction when the property has changed.
				     *
				     *  @param property the property which has been modified thus requiring update.
				     */
				    public void respondToChanges(Component property)
				    {
				      EncoderProperties dp=(EncoderProperties)property;
				      delay=dp.getDelay();
				      // oldBusSize keeps the bus size from before the first change since the last
				      // drop, so restoreOriginalProperties can go back to it even after several
				      // changes in a row; a drop resets it to 0.
				      if (oldBusSize==0)
				      	oldBusSize=inputBusSize;
				      // The component is erased at its old size before setBusSize changes the grid
				      // size, then painted again at the new size.
				      CentralPanel.ACTIVE_GRID.eraseComponent(this);
				      setBusSize(dp.getBusSize());
				      CentralPanel.ACTIVE_GRID.paintComponent(this);
				    }
				    
				    public void restoreOriginalProperties()
				    {
				    	// Zero means no change is pending, so nothing is restored.
				    	if (oldBusSize!=0)
				    	{
				    		setBusSize(oldBusSize);
				    		oldBusSize=0;
				    	}
				    }
				    private int oldBusSize=0;
		
				  /**
				   *  write out the vhdl entity of the gate.
				   *
				   *  @param path the location of the entity.
				   */
				  public void writeVHDLEntity(String path)
				  {
				    String fileName="gates.vhd";
				    // The entity is added to gates.vhd in the given folder, built with a slash
				    // separator.
				    File file=new File(path+"/"+fileName);
				    boolean found=false;
				    String line;
				    Writer writer;
				    int i,j;
				    try
				    {
				      Scanner scanner=new Scanner(file);
				      while (scanner.hasNextLine())
				      {
				        line=scanner.nextLine();
				        // If a line already declares the entity, it is not written again; one
				        // entity exists for each bus size.
				        if (line.contains("entity "+getVHDLName()+" is")) found=true;
				      }
				      scanner.close();
				    }
				    catch (FileNotFoundException e1) { e1.printStackTrace(); }
				    if (!found)
				    {
				      writer=null;
				      try
				      {
				        // The file is opened in append mode so entities already in it are kept.
				        writer=new FileWriter(path+"/"+fileName,true);
				        writer.write("\nlibrary IEEE;\n");
				        writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				        writer.write("use ieee.numeric_std.all;\n");
				        writer.write("\n"+"entity "+getVHDLName()+" is\n");
				        writer.write("port(\n");
				        for(i=0;i<inputBusSize;i++)
				        {
				          if (i!=0) writer.write(",");
				          writer.write("x"+i);
				        }
				        writer.write(" : in std_logic;\n");
				        for(i=0;i<numOfOutputs;i++)
				        {
				          if (i!=0) writer.write(",");
				          writer.write("f"+i);
				        }
				        writer.write(" : out std_logic);\n");
				        writer.write("end "+getVHDLName()+";\n\n");
				        writer.write("architecture behav of "+getVHDLName()+" is\n");
				        // The separate inputs are gathered into one vector so the output
				        // conditions can compare it as an unsigned number.
				        writer.write("signal inbus : std_logic_vector("+(inputBusSize-1)+" downto 0);\n");
				        writer.write("begin\n");
				        for(j=0;j<inputBusSize;j++)
				        {writer.write("inbus("+j+") <= x"+j+";\n");}
				        for(j=0;j<Math.pow(2,inputBusSize);j++)
				        {writer.write("f"+j+" <= '1' when to_integer(unsigned(inbus))="+j+" else '0';\n");}
				        writer.write("end behav;\n");
				        writer.close();}
				      catch (Exception e) {e.printStackTrace();}
				    }
				  }
				
				  /**
				   *  return the name of the Vhdl entity.
				   */
				  public String getVHDLName()
				  { return "DECODER_"+inputBusSize; }
}
