package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.lib.EditBusSize;

/**
 * Full splitter is a splitter which divides a wide wire into
 * small, individual one ones.
 * It has to have a reference to the node
 * at each side to be able connect them together.
 *
 * This is as painted splitter because it needs to
 * be highlighted correctly into different
 * colors.
 */
public class Fat2ThinFullSplitter
    extends RotatableFlippableWrapperPainted
    implements SplitterModule {

  /** Returns the icon of this element */
  public Image getIcon(){
    return ICON;
  }

  /**
   * Creates an instance of this wrapper.
   * This is here only because it needs to
   * be initialized.
   */
  public Wrapper createWrapper(){
    return getCopy();
  }

  /**
   * Creates an instance of this wrapper.
   * The object has a point od
   * its left/top corner, so it
   * can be situated correctly on screen.
   */
  public Wrapper createWrapper(Point gridPosition){
    Fat2ThinFullSplitter result = getCopy();
    result.setGridLocation(gridPosition);
    return result;
  }
  //----------------------------------------------------

    /** Gives the text to put inside the tip bubble */
    public String getBubbleHelp(){
        return "Full Wire Splitter";
    }

  /** The icon for this component */
  private static Image ICON = GuiFileLink.getImage("sim/lib/wires/FullSplitterIcon.gif");

  /** Constructor prepares grid and pins */
  public Fat2ThinFullSplitter()
  {
      super();
      //The default splitter is splitting 8bits
      setBusSize(8);
  }

  /** {@inheritDoc} */
  protected Fat2ThinFullSplitter getCopy()
  {
    Fat2ThinFullSplitter result = new Fat2ThinFullSplitter();
    // The bus size is set first, because setGridSize right after it overwrites the grid that
    // setBusSize computed with the size copied from this instance.
    result.setBusSize(busSize);
    result.setGridSize(getGridSize());
    result.setGridLocation(getGridLocation());
    result.setAngle(getAngle());
    result.setFlipped(isFlipped());
    return result;
  }

  /**
   * Full splitter is a long and thin,
   * so we need to figure out
   * its grid size.
   */
  public void initializeGridSize()
  {
    // This is a fixed default. adjustToChanges replaces it whenever the bus size is set, including
    // in the constructor.
    setGridSize(3, 10);
  }

  //===============================================

  /**
   * References to the nodes at the thin side of
   * the splitter, one per bit.
   */
  private Junction[] nodes;

  /**
   * A reference to the node at the wide side of
   * the splitter.
   */
  private Junction bus = null;

  /**
   * This is useful number
   * not discarged after the
   * pins are assigned.
   */
  private int busSize = 2;

  /**
   * Sets the bus size.
   * Changing the bus size will dischard
   * all references to the nodes.
   */
  public void setBusSize(int size)
  {
    busSize = size;
    // The fresh array is empty, so every old node reference is dropped here. The pins only come
    // back on the next droped call.
    nodes = new Junction[size];
    // The grid size depends on busSize and on the current angle, so it is recomputed on each size
    // change.
    adjustToChanges();
  }

  //===============================================

  /** {@inheritDoc} */
  public void selected()
  {
    // Assumes the splitter was dropped earlier, because nodes[] entries and bus are null until a
    // droped method fills them. Pins are released before the colour change marks the element as
    // picked up.
    for(int loop = 0; loop < busSize; loop++)
      nodes[loop].removePin();
    bus.removePin();
    changeColor(Color.green);
  }

  /** {@inheritDoc} */
  public void checkAfterSelected()
  {
    // Runs after selected(), with the same precondition that all busSize nodes and the bus are
    // set.
    for(int loop = 0; loop < busSize; loop++)
      checkPin(nodes[loop]);
    checkPin(bus);
  }

  /** {@inheritDoc} */
  public void mergeNodes(NodeList nodeList){
    NodeList discardedNodes;
    Node discardNode, notDiscardNode;
    WireList wireList;
    JunctionList junctionList;
    int loop, loop2;
    for(int index = 0;index < busSize;index++){
      // Bit index of the bus junction is paired with the single node of the thin junction of the
      // same index. So nodes[] must be filled, and the bus junction must hold at least busSize
      // nodes, which is true only after a drop.
      discardNode =  bus.getNodes().getItemAt(index);
      notDiscardNode = nodes[index].getNodes().getItemAt(0);
      // If both sides already share the node, merging again would add duplicate wires and
      // junctions, so that bit is skipped.
      if(discardNode != notDiscardNode){
        // The thin side's node leaves the list, and everything it held moves onto the bus side's
        // node, so both sides become one electrical node per bit.
        nodeList.removeItem(notDiscardNode);
        wireList = notDiscardNode.getWires();
        for(loop = 0; loop < wireList.getSize(); loop++){
          discardNode.addWire(wireList.getItemAt(loop));
        }
        junctionList = notDiscardNode.getJunctiions();
        for(loop = 0; loop < junctionList.getSize(); loop++){
          discardNode.addJunction(junctionList.getItemAt(loop));
          discardedNodes = junctionList.getItemAt(loop).getNodes();
          // Junctions that still point at the removed node are redirected to the kept one. A
          // junction that does not list it (-1) is left alone.
          loop2 = discardedNodes.indexOf(notDiscardNode);
          if(loop2 != -1)
            discardedNodes.changeItem(loop2, discardNode);
        }
      }// else the same nodes already
    }// for each bit
  }

  /**
   * The number of bit this bus is carrying.
   */
  public String getSpecificParameters()
  {
    // The output is the size followed by SEPARATOR, for example "8" plus the separator, which
    // gives the single field loadWrapper expects.
    return new StringBuilder(Integer.toString(busSize)).append(SEPARATOR).toString();
  }

  /** {@inheritDoc} */
  public void loadWrapper(String[] specificParameters) throws SimException{
   // Exactly one field is accepted. A wrong count and a non-numeric value each turn into a
   // SimException with its own message.
   if (specificParameters.length == getNumberOfSpecificParameters())
   try {
      // Loading goes through setBusSize, so the grid is resized and the node references are
      // cleared just as they are for an edit.
      setBusSize(Integer.valueOf(specificParameters[0]));
      return;
   }catch(NumberFormatException e){ throw new SimException("incorrect parameter type");}
   else
   throw new SimException("incorrect number of parameters");
  }

  /** {@inheritDoc} */
  public int getNumberOfSpecificParameters(){
    return 1;
  }

  //===============================================

  /** {@inheritDoc} */
  protected void paintNormal_0(Graphics area)
  {
    int gridHeight = gridSize.height;
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    // Half the pixel height is where the bus line is drawn. With height 10 and gap 8 that is 40.
    int center = (gridHeight * gridGap) / 2;
    int loop2, loop3;

    //the center
    area.setColor(brush);
    area.fillRect(0, center - 1, gridGap, 3);

    //big line
    loop3 = gridGap*2;
    loop2 = 3*gridGap;
    int yc = gridGap;
    // The font size is three quarters of a grid gap. A gap of 8 gives 6 points.
    int txt = loop2/4;
    area.setFont(new Font(FONT_NAME, Font.PLAIN, txt));
    area.drawString("0",loop3,txt);
    //the big lines
    for(txt = 0;txt < busSize/2;txt++){
      area.drawLine(loop3, yc, loop2, yc);
      //and the connect line
      area.drawLine(gridGap, center, loop3, yc);
      yc += gridGap;
    }
    //if the number of bits is odd, we need one line in the middle
    if(busSize % 2 != 0){
      //the center link
      area.drawLine(loop3, yc, loop2, yc);
      //and the connect line
      area.drawLine(gridGap, center, loop3, yc);
      yc += gridGap;
      //we have already maked the first half, make the second
      for(txt++;txt < busSize;txt++){
        area.drawLine(loop3, yc, loop2, yc);
        area.drawLine(gridGap, center, loop3, yc);
        yc += gridGap;
      }
    }else{
      // This skips the middle row so that the lower half lines up with the pins at 2+loop.
      yc += gridGap;
      //make the second half
      for(;txt < busSize;txt++){
        area.drawLine(loop3, yc, loop2, yc);
        area.drawLine(gridGap, center, loop3, yc);
        yc += gridGap;
      }
    } //even, odd conditions
  }

  /** {@inheritDoc} */
  protected void paintNormal_90(Graphics area)
  {
    int gridWidth = gridSize.width;
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int center = (gridWidth * gridGap) / 2;
    int loop2;

    loop2 = gridGap*2;
    //the center
    int tx = gridGap/4;
    area.setColor(brush);
    area.fillRect(center-1, loop2, 3, gridGap);

    area.setFont(new Font(FONT_NAME, Font.PLAIN, 3*tx));
    area.drawString("0",tx,gridGap);
    //big line
    int xc = gridGap;
    //the big lines
    for(tx = 0;tx < busSize/2;tx++){
      area.drawLine(xc, 0, xc, gridGap);
      //and the connect line
      area.drawLine(xc, gridGap, center, loop2);
      xc += gridGap;
    }

    if(busSize % 2 != 0){
      //the middle line
      area.drawLine(xc, 0, xc, gridGap);
      //and the connect line
      area.drawLine(xc, gridGap, center, loop2);
      xc += gridGap;
      //make the second half
      for(tx++;tx < busSize;tx++){
        area.drawLine(xc, 0, xc, gridGap);
        //and the connect line
        area.drawLine(xc, gridGap, center, loop2);
        xc += gridGap;
      }
    }else{
      xc += gridGap;
      //make the second half
      for(;tx < busSize;tx++){
        area.drawLine(xc, 0, xc, gridGap);
        //and the connect line
        area.drawLine(xc, gridGap, center, loop2);
        xc += gridGap;
      }
    }

  }

  /** {@inheritDoc} */
  protected void paintNormal_180(Graphics area)
  {
     int gridHeight = gridSize.height;
     int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
     int center = (gridHeight * gridGap) / 2;
     int loop2, loop3;

     loop3 = gridGap;
     loop2 = gridGap*2;
     int yc = gridGap;

     //the center
     int tx = gridGap/4;
     area.setColor(brush);
     area.fillRect(loop2, center-1, gridGap, 3);

     area.setFont(new Font(FONT_NAME, Font.PLAIN, 3*tx));
     area.drawString("0",gridGap-tx,2*center-tx);
     //the big lines
     for(tx = 0;tx < busSize/2;tx++){
       area.drawLine(0, yc, loop3, yc);
       //and the connect line
       area.drawLine(loop2, center, loop3, yc);
       yc += gridGap;
     }
     //if the number of bits is odd, we need one line in the middle
     if(busSize % 2 != 0){
       //the center link
       area.drawLine(0, yc, loop3, yc);
       //and the connect line
       area.drawLine(loop2, center, loop3, yc);
       yc += gridGap;
       //we have already maked the first half, make the second
       for(tx++;tx < busSize;tx++){
         area.drawLine(0, yc, loop3, yc);
         area.drawLine(loop2, center, loop3, yc);
         yc += gridGap;
       }
     }else{
       yc += gridGap;
       //make the second half
       for(;tx < busSize;tx++){
         area.drawLine(0, yc, loop3, yc);
         area.drawLine(loop2, center, loop3, yc);
         yc += gridGap;
       }
     }
  }

  /** {@inheritDoc} */
  protected void paintNormal_270(Graphics area)
  {
    int gridWidth = gridSize.width;
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int center = (gridWidth * gridGap) / 2;
    int loop2, loop3;

    //the center
    int tx = gridGap/4;
    area.setColor(brush);
    area.fillRect(center-1, 0, 3, gridGap);

    area.setFont(new Font(FONT_NAME, Font.PLAIN, 3*tx));
    area.drawString("0",2*center-3*tx,gridGap*gridSize.height-tx);
    //big line
    loop3 = 3*gridGap;
    loop2 = 2*gridGap;
    int xc = gridGap;
    //the big lines
    for(tx = 0;tx < busSize/2;tx++){
      area.drawLine(xc, loop2, xc, loop3);
      //and the connect line
      area.drawLine(xc, loop2, center, gridGap);
      xc += gridGap;
    }
    //if the number of bits is odd, we need one line in the middle
    if(busSize % 2 != 0){
      //the center link
      area.drawLine(xc, loop2, xc, loop3);
      //and the connect line
      area.drawLine(xc, loop2, center, gridGap);
      xc += gridGap;
      //we have already maked the first half, make the second
      for(tx++;tx < busSize;tx++){
        area.drawLine(xc, loop2, xc, loop3);
        area.drawLine(xc, loop2, center, gridGap);
        xc += gridGap;
      }
    }else{
      xc += gridGap;
      //make the second half
      for(;tx < busSize;tx++){
        area.drawLine(xc, loop2, xc, loop3);
        area.drawLine(xc, loop2, center, gridGap);
        xc += gridGap;
      }
    }
  }

  /** {@inheritDoc} */
  protected void paintFlipped_0(Graphics area)
  {
    int gridHeight = gridSize.height;
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int center = (gridHeight * gridGap) / 2;
    int loop2, loop3;

    //the center
    area.setColor(brush);
    area.fillRect(0, center - 1, gridGap, 3);

    //big line
    loop3 = 2*gridGap;
    int yc = gridGap;
    int txt = gridGap/4;
    area.setFont(new Font(FONT_NAME, Font.PLAIN, 3*txt));
    area.drawString("0",loop3,2*center-txt);
    //the big lines
    loop2 = 3*gridGap;
    for(txt = 0;txt < busSize/2;txt++){
      area.drawLine(loop3, yc, loop2, yc);
      //and the connect line
      area.drawLine(gridGap, center, loop3, yc);
      yc += gridGap;
    }
    //if the number of bits is odd, we need one line in the middle
    if(busSize % 2 != 0){
      //the center link
      area.drawLine(loop3, yc, loop2, yc);
      //and the connect line
      area.drawLine(gridGap, center, loop3, yc);
      yc += gridGap;
      //we have already maked the first half, make the second
      for(txt++;txt < busSize;txt++){
        area.drawLine(loop3, yc, loop2, yc);
        area.drawLine(gridGap, center, loop3, yc);
        yc += gridGap;
      }
    }else{
      yc += gridGap;
      //make the second half
      for(;txt < busSize;txt++){
        area.drawLine(loop3, yc, loop2, yc);
        area.drawLine(gridGap, center, loop3, yc);
        yc += gridGap;
      }
    } //even, odd conditions
  }

  /** {@inheritDoc} */
  protected void paintFlipped_90(Graphics area)
  {
    int gridWidth = gridSize.width;
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int center = (gridWidth * gridGap) / 2;
    int loop2, loop3;

    //the center
    int tx = gridGap/4;
    area.setColor(brush);
    area.fillRect(center-1, 0, 3, gridGap);

    area.setFont(new Font(FONT_NAME, Font.PLAIN, 3*tx));
    area.drawString("0",tx,gridGap*gridSize.height-tx);
    //big line
    loop3 = 3*gridGap;
    loop2 = 2*gridGap;
    int xc = gridGap;
    //the big lines
    for(tx = 0;tx < busSize/2;tx++){
      area.drawLine(xc, loop2, xc, loop3);
      //and the connect line
      area.drawLine(xc, loop2, center, gridGap);
      xc += gridGap;
    }
    //if the number of bits is odd, we need one line in the middle
    if(busSize % 2 != 0){
      //the center link
      area.drawLine(xc, loop2, xc, loop3);
      //and the connect line
      area.drawLine(xc, loop2, center, gridGap);
      xc += gridGap;
      //we have already maked the first half, make the second
      for(tx++;tx < busSize;tx++){
        area.drawLine(xc, loop2, xc, loop3);
        area.drawLine(xc, loop2, center, gridGap);
        xc += gridGap;
      }
    }else{
      xc += gridGap;
      //make the second half
      for(;tx < busSize;tx++){
        area.drawLine(xc, loop2, xc, loop3);
        area.drawLine(xc, loop2, center, gridGap);
        xc += gridGap;
      }
    }
  }

  /** {@inheritDoc} */
  protected void paintFlipped_180(Graphics area)
  {
    int gridHeight = gridSize.height;
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int center = (gridHeight * gridGap) / 2;
    int loop2, loop3;

    loop3 = gridGap;
    loop2 = gridGap*2;
    int yc = gridGap;

    //the center
    int tx = gridGap/4;
    area.setColor(brush);
    area.setFont(new Font(FONT_NAME, Font.PLAIN, 3*tx));
    area.drawString("0",gridGap-tx, 3*tx);
    area.fillRect(loop2, center-1, gridGap, 3);
    //the big lines
    for(tx = 0;tx < busSize/2;tx++){
      area.drawLine(0, yc, loop3, yc);
      //and the connect line
      area.drawLine(loop2, center, loop3, yc);
      yc += gridGap;
    }
    //if the number of bits is odd, we need one line in the middle
    if(busSize % 2 != 0){
      //the center link
      area.drawLine(0, yc, loop3, yc);
      //and the connect line
      area.drawLine(loop2, center, loop3, yc);
      yc += gridGap;
      //we have already maked the first half, make the second
      for(tx++;tx < busSize;tx++){
        area.drawLine(0, yc, loop3, yc);
        area.drawLine(loop2, center, loop3, yc);
        yc += gridGap;
      }
    }else{
      yc += gridGap;
      //make the second half
      for(;tx < busSize;tx++){
        area.drawLine(0, yc, loop3, yc);
        area.drawLine(loop2, center, loop3, yc);
        yc += gridGap;
      }
    }
  }

  /** {@inheritDoc} */
  protected void paintFlipped_270(Graphics area)
  {
    int gridWidth = gridSize.width;
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int center = (gridWidth * gridGap) / 2;
    int loop2;

    loop2 = 2*gridGap;
    //the center
    int tx = 3*gridGap/4;
    area.setColor(brush);
    area.fillRect(center-1, loop2, 3, gridGap);
    area.setFont(new Font(FONT_NAME, Font.PLAIN, tx));
    area.drawString("0",2*center-tx, gridGap);
    //big line
    int xc = gridGap;
    //the big lines
    for(tx = 0;tx < busSize/2;tx++){
      area.drawLine(xc, 0, xc, gridGap);
      //and the connect line
      area.drawLine(xc, gridGap, center, loop2);
      xc += gridGap;
    }

    if(busSize % 2 != 0){
      //the middle line
      area.drawLine(xc, 0, xc, gridGap);
      //and the connect line
      area.drawLine(xc, gridGap, center, loop2);
      xc += gridGap;
      //make the second half
      for(tx++;tx < busSize;tx++){
        area.drawLine(xc, 0, xc, gridGap);
        //and the connect line
        area.drawLine(xc, gridGap, center, loop2);
        xc += gridGap;
      }
    }else{
      xc += gridGap;
      //make the second half
      for(;tx < busSize;tx++){
        area.drawLine(xc, 0, xc, gridGap);
        //and the connect line
        area.drawLine(xc, gridGap, center, loop2);
        xc += gridGap;
      }
    }
  }

  //===============================================

  protected boolean canDropNormal_0(){
    boolean result = true;
    int loop;
    int gridX = gridLocation.x;
    int gridY = gridLocation.y;

    // The checks follow the same offsets as the droped methods: the first half at 1+loop, the
    // middle or odd half at 1+loop, the even second half at 2+loop, and the bus at 1+busSize/2.
    int hb = busSize/2;
    //check the nodes at the ends
    for(loop = 0;loop < hb && result;loop++){
      result = canDropJuncion(gridX+gridSize.width,gridY+1+loop, 1);
    }
    if(result){
      if(busSize % 2 != 0){
        //compensate the non-evenly divided rounding errors of division ...
        result = canDropJuncion(gridX+gridSize.width,gridY+1+loop, 1);
        loop = hb;
        // Once the middle pin has been checked, loop starts from hb+1, so the middle cell is not
        // tested twice.
        for(loop++;loop < busSize && result;loop++)
          result = canDropJuncion(gridX+gridSize.width,gridY+1+loop, 1);
      }else
        for(loop = hb;loop < busSize && result;loop++)
          result = canDropJuncion(gridX+gridSize.width,gridY+2+loop, 1);
    }
    //check the bussNode
    if(result)
      result = canDropJuncion(gridX,gridY+1+hb,busSize);
    return result;
  }

  protected boolean canDropNormal_90(){
    boolean result = true;
    int loop;
    int gridX = gridLocation.x;
    int gridY = gridLocation.y;

    int hb = busSize/2;
    //check the nodes at the ends
    for(loop = 0;loop < hb && result;loop++){
      result = canDropJuncion(gridX+1+loop,gridY, 1);
    }
    if(result){
      if(busSize % 2 != 0){
        //compensate the non-evenly divided rounding errors of division ...
        result = canDropJuncion(gridX+1+hb,gridY, 1);
        loop = hb;
        for(loop++;loop < busSize && result;loop++)
        result = canDropJuncion(gridX+1+loop,gridY, 1);
      }else
        for(loop = hb;loop < busSize && result;loop++)
        result = canDropJuncion(gridX+2+loop,gridY, 1);
    }
    //check the bussNode
    if(result)
      result = canDropJuncion(gridX+1+hb,gridY+  gridSize.height,busSize);
    return result;
  }

  protected boolean canDropNormal_180(){
    boolean result = true;
    int loop;
    int gridX = gridLocation.x;
    int gridY = gridLocation.y;

    int hb = busSize/2;
    //check the nodes at the ends
    for(loop = 0;loop < hb && result;loop++){
      result = canDropJuncion(gridX,gridY+1+loop, 1);
    }
    if(result){
      if(busSize % 2 != 0){
        //compensate the non-evenly divided rounding errors of division ...
        result = canDropJuncion(gridX,gridY+1+hb, 1);
        loop = hb;
        for(loop++;loop < busSize && result;loop++)
          result = canDropJuncion(gridX,gridY+1+loop, 1);
      }else
        for(loop = hb;loop < busSize && result;loop++)
          result = canDropJuncion(gridX,gridY+2+loop, 1);
    }
    //check the bussNode
    if(result)
      result = canDropJuncion(gridX+gridSize.width,gridY+1+hb,busSize);
    return result;
  }

  protected boolean canDropNormal_270(){
    boolean result = true;
    int loop;
    int gridX = gridLocation.x;
    int gridY = gridLocation.y;

    int hb = busSize/2;

    //check the nodes at the ends
    for(loop = 0;loop < hb && result;loop++){
      result = canDropJuncion(gridX+1+loop,gridY+gridSize.height, 1);
    }
    if(result){
      if(busSize % 2 != 0){
        //compensate the non-evenly divided rounding errors of division ...
        result = canDropJuncion(gridX+1+hb,gridY+gridSize.height, 1);
        loop = hb;
        for(loop++;loop < busSize && result;loop++)
          result = canDropJuncion(gridX+1+loop,gridY+gridSize.height, 1);
      }else
        for(loop = hb;loop < busSize && result;loop++)
          result = canDropJuncion(gridX+2+loop,gridY+gridSize.height, 1);
    }
    //check the bussNode
    if(result)
      result = canDropJuncion(gridX+1+hb,gridY,busSize);
    return result;
  }

  //===============================================

  protected boolean canDropFlipped_0(){
    // A flipped 0 or 180 keeps the same pin cells as normal, and only the bit order differs.
    // Flipped 90 and 270 swap sides, so they reuse the 270 and 90 checks.
    return canDropNormal_0();
  }

  protected boolean canDropFlipped_90(){
    return canDropNormal_270();
  }

  protected boolean canDropFlipped_180(){
    return canDropNormal_180();
  }

  protected boolean canDropFlipped_270(){
    return canDropNormal_90();
  }

  //===============================================

  /** {@inheritDoc} */
  protected void dropedNormal_0()
  {
    int loop;
    int hb = busSize/2;
    for(loop = 0;loop < hb;loop++){
      nodes[loop] = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+1+loop, 1);
    }
    if(busSize % 2 != 0){
      nodes[hb] = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+1+hb, 1);
      for(loop = hb+1;loop < busSize;loop++){
        nodes[loop] = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+1+loop, 1);
      }
    }else{
      for(loop = hb;loop < busSize;loop++){
        nodes[loop] = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+2+loop, 1);
      }
    }
    bus = setPinAt(gridLocation.x, gridLocation.y+1+hb, busSize);

    // Every droped method places one pin for each of the busSize thin nodes plus one bus pin of
    // width busSize. The bus pin always sits at offset 1+busSize/2 on the opposite side. Odd sizes
    // use offsets 1..busSize. Even sizes skip offset 1+busSize/2 for the second half, so that pin
    // index loop sits at 2+loop.
    changeColor(Color.black);

    // Resetting to zero closes an edit session, so a later restoreOriginalProperties does nothing
    // until respondToChanges records a size again.
    oldBusSize = 0;
  }

  protected void dropedNormal_90()
  {
    int loop;
    int hb = busSize/2;
    for(loop = 0;loop < hb;loop++){
      nodes[loop] = setPinAt(gridLocation.x+1+loop, gridLocation.y, 1);
    }
    if(busSize % 2 != 0){
      nodes[hb] = setPinAt(gridLocation.x+1+hb, gridLocation.y, 1);
      for(loop = hb+1;loop < busSize;loop++){
        nodes[loop] = setPinAt(gridLocation.x+1+loop, gridLocation.y, 1);
      }
    }else{
      for(loop = hb;loop < busSize;loop++){
        nodes[loop] = setPinAt(gridLocation.x+2+loop, gridLocation.y, 1);
      }
    }
    bus = setPinAt(gridLocation.x+1+hb, gridLocation.y + gridSize.height, busSize);

    changeColor(Color.black);

    oldBusSize = 0;
  }

  protected void dropedNormal_180()
  {
    int loop;
    int hb = busSize/2;
    for(loop = 0;loop < hb;loop++){
      //reversed order so that bits are reversed
      nodes[busSize-1-loop] = setPinAt(gridLocation.x, gridLocation.y+1+loop, 1);
    }
    if(busSize % 2 != 0){
      nodes[hb] = setPinAt(gridLocation.x, gridLocation.y+1+hb, 1);
      for(loop = hb+1;loop < busSize;loop++){
        //reversed order so that bits are reversed
        nodes[busSize-1-loop] = setPinAt(gridLocation.x, gridLocation.y+1+loop, 1);
      }
    }else{
      for(loop = hb;loop < busSize;loop++){
        //reversed order so that bits are reversed
        nodes[busSize-1-loop] = setPinAt(gridLocation.x, gridLocation.y+2+loop, 1);
      }
    }
    bus = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+1+hb, busSize);

    changeColor(Color.black);

    oldBusSize = 0;
  }

  protected void dropedNormal_270()
  {
    int loop;
    int hb = busSize/2;
    for(loop = 0;loop < hb;loop++){
      //reversed order so that bits are reversed
      nodes[busSize-1-loop] = setPinAt(gridLocation.x+1+loop, gridLocation.y + gridSize.height, 1);
    }
    if(busSize % 2 != 0){
      nodes[hb] = setPinAt(gridLocation.x+1+hb, gridLocation.y + gridSize.height, 1);
      for(loop = hb+1;loop < busSize;loop++){
        //reversed order so that bits are reversed
        nodes[busSize-1-loop] = setPinAt(gridLocation.x+1+loop, gridLocation.y + gridSize.height, 1);
      }
    }else{
      for(loop = hb;loop < busSize;loop++){
        //reversed order so that bits are reversed
        nodes[busSize-1-loop] = setPinAt(gridLocation.x+2+loop, gridLocation.y + gridSize.height, 1);
      }
    }
    bus = setPinAt(gridLocation.x+1+hb, gridLocation.y, busSize);

    changeColor(Color.black);

    oldBusSize = 0;
  }

  //===============================================

  protected void dropedFlipped_0()
  {
    int loop;
    int hb = busSize/2;
    for(loop = 0;loop < hb;loop++){
      //reversed order so that bits are reversed
      nodes[busSize-1-loop] = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+1+loop, 1);
    }
    if(busSize % 2 != 0){
      nodes[hb] = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+1+hb, 1);
      for(loop = hb+1;loop < busSize;loop++){
        //reversed order so that bits are reversed
        nodes[busSize-1-loop] = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+1+loop, 1);
      }
    }else{
      for(loop = hb;loop < busSize;loop++){
        //reversed order so that bits are reversed
        nodes[busSize-1-loop] = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+2+loop, 1);
      }
    }
    bus = setPinAt(gridLocation.x, gridLocation.y+1+hb, busSize);

    changeColor(Color.black);

    oldBusSize = 0;
  }

  protected void dropedFlipped_90()
  {
    int loop;
    int hb = busSize/2;
    for(loop = 0;loop < hb;loop++){
      // Pins go in ascending index order here. The positions match canDropNormal_270, which
      // canDropFlipped_90 delegates to.
      nodes[loop] = setPinAt(gridLocation.x+1+loop, gridLocation.y + gridSize.height, 1);
    }
    if(busSize % 2 != 0){
      nodes[hb] = setPinAt(gridLocation.x+1+hb, gridLocation.y + gridSize.height, 1);
      for(loop = hb+1;loop < busSize;loop++){
        nodes[loop] = setPinAt(gridLocation.x+1+loop, gridLocation.y + gridSize.height, 1);
      }
    }else{
      for(loop = hb;loop < busSize;loop++){
        nodes[loop] = setPinAt(gridLocation.x+2+loop, gridLocation.y + gridSize.height, 1);
      }
    }
    bus = setPinAt(gridLocation.x+1+hb, gridLocation.y, busSize);

    changeColor(Color.black);

    oldBusSize = 0;
  }

  protected void dropedFlipped_180()
  {
    int loop;
    int hb = busSize/2;
    for(loop = 0;loop < hb;loop++){
      nodes[loop] = setPinAt(gridLocation.x, gridLocation.y+1+loop, 1);
    }
    if(busSize % 2 != 0){
      nodes[hb] = setPinAt(gridLocation.x, gridLocation.y+1+hb, 1);
      for(loop = hb+1;loop < busSize;loop++){
        nodes[loop] = setPinAt(gridLocation.x, gridLocation.y+1+loop, 1);
      }
    }else{
      for(loop = hb;loop < busSize;loop++){
        nodes[loop] = setPinAt(gridLocation.x, gridLocation.y+2+loop, 1);
      }
    }
    bus = setPinAt(gridLocation.x+gridSize.width, gridLocation.y+1+hb, busSize);

    changeColor(Color.black);

    oldBusSize = 0;
  }

  protected void dropedFlipped_270()
  {
    int loop;
    int hb = busSize/2;
    for(loop = 0;loop < hb;loop++){
      // In this orientation the thin pins are stored in reverse index order, while the positions
      // match canDropNormal_90, which canDropFlipped_270 delegates to.
      nodes[busSize-1-loop] = setPinAt(gridLocation.x+1+loop, gridLocation.y, 1);
    }
    if(busSize % 2 != 0){
      nodes[hb] = setPinAt(gridLocation.x+1+hb, gridLocation.y, 1);
      for(loop = hb+1;loop < busSize;loop++){
        nodes[busSize-1-loop] = setPinAt(gridLocation.x+1+loop, gridLocation.y, 1);
      }
    }else{
      for(loop = hb;loop < busSize;loop++){
        nodes[busSize-1-loop] = setPinAt(gridLocation.x+2+loop, gridLocation.y, 1);
      }
    }
    bus = setPinAt(gridLocation.x+1+hb, gridLocation.y + gridSize.height, busSize);

    changeColor(Color.black);

    oldBusSize = 0;
  }

  //===============================================

  /**
   * As the <tt>busSize</tt> may change,
   * the correct grid size has to be computed.
   */
  protected void adjustToChanges(){
    if(angle % 180 == 0)
      setGridSize(3, busSize/2+busSize/2+2);
    else
      setGridSize(busSize/2+busSize/2+2, 3);
  }

  //===============================================

  private int oldBusSize = 0;

  /** {@inheritDoc} */
  public boolean hasProperties(){
    return true;
  }

  /** {@inheritDoc} */
  public Component getPropertyWindow(){
    return new EditBusSize(busSize);
  }

  /** {@inheritDoc} */
  public void respondToChanges(Component property){
    // Only the first edit of a session stores the size, so several edits in a row can still be
    // undone back to the value from before the first one.
    if(oldBusSize == 0) oldBusSize = busSize;
    // The component is erased at the old size before the change and repainted after it, so no
    // pixels of the old outline are left behind.
    CentralPanel.ACTIVE_GRID.eraseComponent(this);
    setBusSize(((EditBusSize)property).getBusSize());
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }

  /** {@inheritDoc} */
  public void restoreOriginalProperties(){
    // Zero means nothing was edited since the last drop or restore, so there is nothing to undo.
    if(oldBusSize != 0){
      setBusSize(oldBusSize);
      oldBusSize = 0;
    }
  }

}
