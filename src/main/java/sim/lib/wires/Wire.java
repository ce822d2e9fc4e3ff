/*
 * Wire is an abstract painted component that lies along one grid axis and links a start Junction
 * on its left or upper end to an end Junction on its right or lower end. Setting the grid size
 * picks the orientation and resizes the component to THICKNESS across and the grid gap times the
 * length along the axis. Dropping it scans the cells it covers, then trims, splits or removes it
 * where another wire already runs, and creates Junctions at free ends, breaking any crossing wire
 * there. breakAt and mergeWith split or join wires at a junction and update the junction
 * back-links, while selected and checkAfterSelected detach the wire and release its junctions
 * before it is dropped again. Subclasses supply the signal responses and reset, and the node count
 * is saved as the single specific parameter.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;

/**
 * Help and Graphics methods for Wires
 */
public abstract class Wire extends WrapperPainted
{ 
  /**
   * Orientation of the wire
   */
  protected int orientation;

  /** Vertical Orienation for Wire*/
  public static final int VERTICAL_ORIENTAION=0;

  /** Horizontal Orienation for Wire*/
  public static final int HORIZONTAL_ORIENTATION=1;
  
  /**
   * Starts as a horizontal wire one gap long, because any nonzero width makes setGridSize choose
   * horizontal orientation.
   */
  public void initializeGridSize()
  {
    setGridSize(1,0);
  }

  /**
   * Set the Grid Location
   */
  public void setGridLocation(int x,int y) 
  {
    gridLocation.x=x;
    gridLocation.y=y;

    // Shifts the component back by half its thickness across the wire so the band is centred on
    // the grid line; with THICKNESS 7 the integer half is 3, so a vertical wire at grid x 4 with
    // gap 10 sits at pixel x 37 and spans 37 to 43 around 40.
    int increment=THICKNESS/2;
    int size=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    if(orientation==VERTICAL_ORIENTAION)
    {
      setLocation(x*size-increment,y*size);
    }
    else
    {
      setLocation(x*size,y*size-increment);
    }

  }

  /** 
   * Thickness for Wires
   */
  public static final int THICKNESS=7;
  
  /**
   * Set the Grid Size
   */
  public void setGridSize(int gridWidth,int gridHeight)
  {
    gridSize.width = gridWidth;
    gridSize.height = gridHeight;

    // Orientation depends only on the width: zero width means vertical and any other width means
    // horizontal, so a 0 by 0 size becomes horizontal and the height is ignored for horizontal
    // wires.
    if(gridWidth==0)
    {
      orientation=VERTICAL_ORIENTAION;
    }
    else
    {
      orientation=HORIZONTAL_ORIENTATION;
    }

    int gap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();

    if(orientation==VERTICAL_ORIENTAION)
    {
      setSize(THICKNESS,gap*gridSize.height);
    }
    else
    {
      setSize(gap*gridSize.width,THICKNESS);
    }
    
    // Re-applies the current grid location because the half-thickness offset depends on the
    // orientation that may just have changed.
    setGridLocation(getGridLocation());
  }
  
  /**
   * Check if Wire is in Vertical Orientation
   */
  public boolean isVertical()
  {
    if(orientation==VERTICAL_ORIENTAION)
    {
      return true;
    }
    else
      return false;
  }

  /**
   * Check if Wire is in Horizontal Orientation
   */
  public boolean isHorizontal()
  {
    if(orientation==HORIZONTAL_ORIENTATION)
    {
      return true;
    }
    else
      return false;
  }

  /**
   * start and end stay null until a drop or a split attaches them; horizontally start holds this
   * wire on its right and end on its left, vertically below and above.
   */
  private Junction start=null;
  private Junction end=null;

  /**
   * Bit width shared with the wire's junctions; canDrop compares it and every wire or junction
   * created here copies it.
   */
  private int numberOfNodes;

  /** 
   * Return the Number of Bits for Wrapper value
   */
  public int getNumberOfNodes()
  {
    return numberOfNodes;
  }

  /**
   * Set the Number of Nodes
   */
  protected void setNumberOfNodes(int value)
  {
    numberOfNodes=value;
  }

  /**
   * Return the Upper or Left Start Junction
   */
  public Junction getStart()
  {
    return start;
  }

  /**
   * Return the Down or Right End Junction
   */
  public Junction getEnd()
  {
    return end;
  }

  /**
   * Set the Upper or Left Start Junction
   */
  protected void setStart(Junction j)
  {
    start=j;
  }

  /**
   * Set the Down or Right End Junction
   */
  protected void setEnd(Junction j)
  {
    end=j;
  }
  
  /**
   * Is only possible to break a Wire in a Middle Position
   */
  public void breakAt(Junction j)
  {
    // Does nothing unless both junctions are attached; the part from j to the old end moves to a
    // new wire, for example a horizontal wire at x 2 with width 6 broken at x 5 gives the new wire
    // width 6+2-5=3 from 5 to 8 and leaves this wire width 3 from 2 to 5.
    if(end!=null)
    {
      if(start!=null)
      {
        Point gridPosition=j.getGridLocation();
        Wire w=(Wire)createWrapper();
        // The new wire carries the same node count so the pieces stay compatible with the
        // junctions.
        w.setNumberOfNodes(getNumberOfNodes());
        w.setGridLocation(gridPosition);

        if(isHorizontal())
        {
          w.setGridSize(getGridSize().width+getGridLocation().x-gridPosition.x,0);
          setGridSize(getGridSize().width-w.getGridSize().width,0);
          j.setWireOnRight(w);
          w.setStart(j);
          w.setEnd(end);
          end.setWireOnLeft(w);
          j.setWireOnLeft(this);
          // end is reassigned only after the old end junction has been given to the new wire and
          // pointed back at it.
          end=j;
        }
        else
        {
          w.setGridSize(0,getGridSize().height+getGridLocation().y-gridPosition.y);
          setGridSize(0,getGridSize().height-w.getGridSize().height);
          j.setWireBelow(w);
          w.setStart(j);
          w.setEnd(end);
          end.setWireAbove(w);
          j.setWireAbove(this);
          end=j;
        }

        CentralPanel.ACTIVE_GRID.addModule(w);
      }
    }
  }

  /**
   * Is only possible to merge with a Wire that is at End
   */
  public void mergeWith(Wire w)
  {
    // Does nothing unless both junctions are attached; w is taken to continue from this wire's end
    // in the same orientation, so this wire grows by w's length, for example 3+4=7, and takes over
    // w's end junction.
    if(end!=null)
    {
      if(start!=null)
      {
        if(isHorizontal())
        {
          setGridSize(getGridSize().width+w.getGridSize().width,0);
          Junction j=w.getEnd();
          j.setWireOnLeft(this);
          setEnd(j);
          CentralPanel.ACTIVE_GRID.removeModule(w,false);
        }
        else
        {
          setGridSize(0,getGridSize().height+w.getGridSize().height);
          Junction j=w.getEnd();
          j.setWireAbove(this);
          setEnd(j);
          CentralPanel.ACTIVE_GRID.removeModule(w,false);
        }
      }
    }
  }

  /**
   * Method called when the wire is selected
   */
  public void selected()
  {
    // Unhooks this wire from both junctions so they stop referring to it while it is moved; start
    // and end must be set here, or the calls throw a NullPointerException.
    if(isHorizontal())
    {
      start.resetWireOnRight();
      end.resetWireOnLeft();
    }
    else
    {
      start.resetWireBelow();
      end.resetWireAbove();
    }

    changeColor(Color.green);
  }
  
  /**
   * Only junctions still inside the grid are asked to check; both references are then cleared so
   * the next drop attaches junctions afresh.
   */
  public void checkAfterSelected()
  {
    if(CentralPanel.ACTIVE_GRID.isAncestorOf(start))
    {
      start.check();
    }
    
    start=null;
    
    if(CentralPanel.ACTIVE_GRID.isAncestorOf(end))
    {
      end.check();
    }
    
    end=null;
  }

  /**
   * Check when droped if is possible to draw there
   */
  public boolean canDrop()
  {
    // The two end cells must accept a junction of this width, and any junction inside the run must
    // have the same node count; for a horizontal wire at x 2 with width 3 the ends are cells 2 and
    // 5 and the inner cells are 3 and 4, and the loop stops at the first mismatch.
    boolean result=true;
    if(isHorizontal())
    {
      result=Wrapper.canDropJuncion(gridLocation,numberOfNodes);

      if(result)
      {
        result=Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y,numberOfNodes);
      }

      for(int loop=1;loop<gridSize.width&&result;loop++)
      {
        Component comp=CentralPanel.ACTIVE_GRID.getComponentAt(
                       CentralPanel.ACTIVE_GRID.convertToNormal(gridLocation.x+loop,gridLocation.y));
        if(comp instanceof Junction)
        {
          result=((Junction)comp).getNumberOfNodes()==numberOfNodes;
        }
      }
    }
    else
    {
      result=Wrapper.canDropJuncion(gridLocation,numberOfNodes);

      if(result)
      {
        result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+gridSize.height,numberOfNodes);
      }

      for(int loop=1;loop<gridSize.height&&result;loop++)
      {
        Component comp=CentralPanel.ACTIVE_GRID.getComponentAt(
                       CentralPanel.ACTIVE_GRID.convertToNormal(gridLocation.x,gridLocation.y+loop));
        if(comp instanceof Junction)
        {
          result=((Junction)comp).getNumberOfNodes()==numberOfNodes;
        }
      }
    }

    return result;
  }

  /**
   * When wire is dropped
   */
  public void droped()
  {
    // Black replaces the green set on selection before the orientation-specific drop logic runs.
    changeColor(Color.black);
    if(isHorizontal())
    {
      dropedHorizontal();
    }
    else
    {
      dropedVertical();
    }

    int gap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
  }
  
  /**
   * Return Horizontal Wire Corresponding to GridPosition if exist
   * @param gridPosition 
   * @return Wrapper if horizontal wire overlap the position or null if don't exist
   */
  public static Wire getOverlapedHorizontalWire(Point gridPosition)
  {
    // Converts the grid point to pixels and probes half a gap on each side along x; only a wire
    // that covers both probes, and so passes through the point, is returned, otherwise null.
    Point right=CentralPanel.ACTIVE_GRID.convertToNormal(gridPosition);
    Point left=CentralPanel.ACTIVE_GRID.convertToNormal(gridPosition);

    left.x+=CentralPanel.ACTIVE_GRID.getCurrentGridGap()/2;
    right.x-=CentralPanel.ACTIVE_GRID.getCurrentGridGap()/2;

    Wrapper wRight=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(right);
    Wrapper wLeft=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(left);

    Wire result=null;

    if(wRight instanceof Wire&&wRight==wLeft)
    {
      result=(Wire)wRight;
    }

    return result;
  }

  /**
   * Probes half a gap beyond each end of this wire; if one wire covers both probes, this wire lies
   * wholly inside an existing wire.
   */
  private boolean isOverlapedByHorizontalWire()
  {
    Point right=getGridLocation();
    right=CentralPanel.ACTIVE_GRID.convertToNormal(right);
    right.x=right.x+getSize().width+CentralPanel.ACTIVE_GRID.getCurrentGridGap()/2;

    Point left=getGridLocation();
    left=CentralPanel.ACTIVE_GRID.convertToNormal(left);
    left.x-=CentralPanel.ACTIVE_GRID.getCurrentGridGap()/2;

    Wrapper wRight=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(right);
    Wrapper wLeft=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(left);

    if(wRight instanceof Wire&&wRight==wLeft)
    {
      return true;
    }
    else
      return false;
  }

  /**
   * Return Vertical Wire Corresponding to GridPosition if exist
   * @param gridPosition
   * @return Wrapper if vertical wire overlap the position or null if don't exist
   */
  public static Wire getOverlapedVerticalWire(Point gridPosition)
  {
    // Same probe as the horizontal case but half a gap above and below the point, returning the
    // wire that covers both or null.
    Point up=CentralPanel.ACTIVE_GRID.convertToNormal(gridPosition);
    Point down=CentralPanel.ACTIVE_GRID.convertToNormal(gridPosition);

    down.y+=CentralPanel.ACTIVE_GRID.getCurrentGridGap()/2;
    up.y-=CentralPanel.ACTIVE_GRID.getCurrentGridGap()/2;

    Wrapper wUp=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(up);
    Wrapper wDown=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(down);

    Wire result=null;

    if(wUp instanceof Wire&&wUp==wDown)
    {
      result=(Wire)wUp;
    }

    return result;
  }


  /**
   * Vertical counterpart of the horizontal test, probing half a gap above the top and below the
   * bottom of this wire.
   */
  private boolean isOverlapedByVerticalWire()
  {
    Point up=getGridLocation();
    up=CentralPanel.ACTIVE_GRID.convertToNormal(up);
    up.y-=CentralPanel.ACTIVE_GRID.getCurrentGridGap()/2;

    Point down=getGridLocation();
    down=CentralPanel.ACTIVE_GRID.convertToNormal(down);
    down.y=down.y+getSize().height+CentralPanel.ACTIVE_GRID.getCurrentGridGap()/2;

    Wrapper wUp=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(up);
    Wrapper wDown=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(down);

    if(wUp instanceof Wire&&wUp==wDown)
    {
      return true;
    }
    else
      return false;
  }
   
  /**
   * Operation in horizontal orientation
   */
  private void dropedHorizontal()
  {
    // This local end is the grid x of the far end and shadows the field, so the junction field is
    // written as this.end throughout.
    int end=getGridLocation().x+getGridSize().width;
    boolean stop=false;
    boolean remove=false;
    
    // A wire fully covered by an existing one is redundant, so scanning is skipped and it is
    // removed.
    if(isOverlapedByHorizontalWire())
    {
      stop=true;
      remove=true;
    }


    // A junction at the start cell becomes the start if nothing leaves it to the right; otherwise
    // the wire already there either covers this one or this one is moved to begin where it ends,
    // for example x 2 width 5 against an existing width 2 becomes x 4 width 3, and the drop is
    // rerun.
    Wrapper intercept=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt
                              (CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation()));
    if(intercept instanceof Junction)
    {
      Junction jIntercept=(Junction)intercept;
      if(!jIntercept.wireOnRight())
      {
        start=jIntercept;
        start.setWireOnRight(this);
      }
      else
      {
        stop=true;
        Wire overlap=jIntercept.getWireOnRight();
        if(getGridSize().width<=overlap.getGridSize().width)
        {
          remove=true;
        }
        else
        {
          // The wire is erased before it changes and painted after, so the grid shows only its new
          // extent; stop stays true, so this call skips the scan once the recursive call returns.
          CentralPanel.ACTIVE_GRID.eraseComponent(this);
          setGridLocation(overlap.getGridLocation().x+overlap.getGridSize().width,
                          getGridLocation().y);
          setGridSize(getGridSize().width-overlap.getGridSize().width,0);
          CentralPanel.ACTIVE_GRID.paintComponent(this);
          
          dropedHorizontal();
        }
      }

    }

    // Walks each cell from one past the start up to the far end inclusive and stops at the first
    // junction found.
    for(int x=getGridLocation().x+1;x<=end&&!stop;x++)
    {
      intercept=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt
                              (CentralPanel.ACTIVE_GRID.convertToNormal(x,getGridLocation().y));
      if(intercept instanceof Junction)
      {
        stop=true;
        Junction jIntercept=(Junction)intercept;
        // A junction with no wire on its left becomes the end; if it lies before the far end, this
        // wire is cut to reach it and the rest becomes a new wire of the same node count, for
        // example 2 to 8 with a junction at 5 gives 2 to 5 plus a new wire from 5 to 8 that is
        // dropped in turn.
        if(!jIntercept.wireOnLeft())
        {
          this.end=jIntercept;
          this.end.setWireOnLeft(this);

          if(x!=end)
          {
            setGridSize(x-getGridLocation().x,0);
            Wire overlap=(Wire)createWrapper();
            overlap.setNumberOfNodes(getNumberOfNodes());
            overlap.setGridLocation(x,getGridLocation().y);
            overlap.setGridSize(end-x,0);
            CentralPanel.ACTIVE_GRID.addModule(overlap);

            overlap.dropedHorizontal();
          }
        }
        else
        {
          // Another wire already ends here from the left, so the covered part is cut off: the
          // width is reduced using the old location before the location moves, for example x 2
          // width 6 with x 5 gives width 3 at x 5; at the far end nothing is left and the wire is
          // removed.
          if(x!=end)
          {
            CentralPanel.ACTIVE_GRID.eraseComponent(this);

            setGridSize(getGridSize().width-(x-getGridLocation().x),0);
            setGridLocation(x,getGridLocation().y);

            CentralPanel.ACTIVE_GRID.paintComponent(this);

            dropedHorizontal();
          }
          else
          {
            remove=true;
          }
        }
      }
    }

    if(remove)
    {
      CentralPanel.ACTIVE_GRID.removeModule(this);
    }
    else
    {
      //Ensure that this is in the Grid
      if(CentralPanel.ACTIVE_GRID.isAncestorOf(this))
      {
        // A new start junction is registered, and a vertical wire passing through that point is
        // split there so the junction joins both wires.
        if(start==null)
        {
          start=new Junction(getNumberOfNodes());
          start.setWireOnRight(this);
          start.setGridLocation(getGridLocation());
          CentralPanel.ACTIVE_GRID.addModule(start,false);
          
          Wire overlap=getOverlapedVerticalWire(getGridLocation());
          if(overlap!=null)
          {
            overlap.breakAt(start);
          }
        }

        // Built from the local far-end coordinate, not from the end junction field.
        Point pRight=new Point(end,getGridLocation().y);

        if(this.end==null)
        {
          this.end=new Junction(getNumberOfNodes());
          this.end.setWireOnLeft(this);
          this.end.setGridLocation(pRight);
          CentralPanel.ACTIVE_GRID.addModule(this.end,false);
          
          Wire overlap=getOverlapedVerticalWire(pRight);
          if(overlap!=null)
          {
            overlap.breakAt(this.end);
          }
        }
        
        // Both junctions are checked last, once every link for this drop is in place.
        this.end.check();
        start.check();
      }
    }
  }

  /**
   * Operations in vertical orientation
   */
  private void dropedVertical()
  {
    // Mirrors dropedHorizontal along y, using the below and above links in place of right and
    // left; the local end again shadows the field.
    int end=getGridLocation().y+getGridSize().height;
    boolean stop=false;
    boolean remove=false;
    
    if(isOverlapedByVerticalWire())
    {
      stop=true;
      remove=true;
    }

    Wrapper intercept=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt
                              (CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation()));
    if(intercept instanceof Junction)
    {
      Junction jIntercept=(Junction)intercept;
      if(!jIntercept.wireBelow())
      {
        start=jIntercept;
        start.setWireBelow(this);
      }
      else
      {
        // The wire already below this start is kept if it is at least as long, otherwise this wire
        // is moved to begin at its lower end and dropped again.
        stop=true;
        Wire overlap=jIntercept.getWireBelow();
        if(getGridSize().height<=overlap.getGridSize().height)
        {
          remove=true;
        }
        else
        {
          CentralPanel.ACTIVE_GRID.eraseComponent(this);

          setGridLocation(getGridLocation().x,overlap.getGridLocation().y+
                          overlap.getGridSize().height);
          setGridSize(0,getGridSize().height-overlap.getGridSize().height);

          CentralPanel.ACTIVE_GRID.paintComponent(this);

          dropedVertical();
        }
      }

    }
    
    // Walks the cells below the start down to the far end inclusive; a free junction ends this
    // wire and the rest is dropped as a new wire, while a junction already holding a wire above
    // trims this wire's top or removes it at the far end.
    for(int y=getGridLocation().y+1;y<=end&&!stop;y++)
    {
      intercept=(Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt
                              (CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation().x,y));
      if(intercept instanceof Junction)
      {
        stop=true;
        Junction jIntercept=(Junction)intercept;
        if(!jIntercept.wireAbove())
        {
          this.end=jIntercept;
          this.end.setWireAbove(this);

          if(y!=end)
          {
            setGridSize(0,y-getGridLocation().y);
            Wire overlap=(Wire)createWrapper();
            overlap.setNumberOfNodes(getNumberOfNodes());

            overlap.setGridLocation(getGridLocation().x,y);
            overlap.setGridSize(0,end-y);
            CentralPanel.ACTIVE_GRID.addModule(overlap);
            overlap.dropedVertical();
          }
        }
        else
        {
          if(y!=end)
          {
            CentralPanel.ACTIVE_GRID.eraseComponent(this);
            // The height is reduced while the old location is still in place, then the top moves
            // to y.
            setGridSize(0,getGridSize().height-(y-getGridLocation().y));
            setGridLocation(getGridLocation().x,y);
            CentralPanel.ACTIVE_GRID.paintComponent(this);
            dropedVertical();
          }
          else
          {
            remove=true;
          }
        }
      }
    }

    if(remove)
    {
      CentralPanel.ACTIVE_GRID.removeModule(this);
    }
    else
    {
      //Ensure that this is in the Grid
      if(CentralPanel.ACTIVE_GRID.isAncestorOf(this))
      {
        // Missing end junctions are created as in the horizontal case, but a horizontal wire
        // crossing the point is the one split.
        if(start==null)
        {
          start=new Junction(getNumberOfNodes());
          start.setWireBelow(this);
          start.setGridLocation(getGridLocation());
          CentralPanel.ACTIVE_GRID.addModule(start,false);
          
          Wire overlap=getOverlapedHorizontalWire(getGridLocation());
          if(overlap!=null)
          {
            overlap.breakAt(start);
          }
        }

        Point pDown=new Point(getGridLocation().x,end);

        if(this.end==null)
        {
          this.end=new Junction(getNumberOfNodes());
          this.end.setWireAbove(this);
          this.end.setGridLocation(pDown);
          CentralPanel.ACTIVE_GRID.addModule(this.end,false);
          
          Wire overlap=getOverlapedHorizontalWire(pDown);
          if(overlap!=null)
          {
            overlap.breakAt(this.end);
          }
        }
        
        this.end.check();
        start.check();
      }
    }
  }
  
  /**
   * Method called buy Junctions to Inform for an X sequence
   */
  public abstract void respondToUndefined();
  
  /**
   * Method called buy Junctions to Inform for an TRUE sequence
   */
  public abstract void respondToTrue();
  
  /**
   * Method called buy Junctions to Inform for an FALSE sequence
   */
  public abstract void respondToFalse();
  
  /**
   * Reset the Wrapper internal variables
   */
  public abstract void reset();

  /**
   * Get Wrapper specific parameters
   * @return Wrapper specific parameters
   */
  public String getSpecificParameters()
  {
    // The node count followed by the separator is the only specific parameter, and loadWrapper
    // reads it back.
    return Integer.toString(numberOfNodes)+Wrapper.SEPARATOR;
  }

  public void loadWrapper(String[] specificParameters)
                          throws SimException
  {
    // Exactly one parameter is accepted; text that is not an integer raises "incorrect parameter
    // type", and any other count raises "incorrect number of parameters".
    if(specificParameters.length==getNumberOfSpecificParameters())
    {
      try
      {
        setNumberOfNodes(Integer.valueOf(specificParameters[0]).intValue());
      }
      catch(NumberFormatException e)
      {
        throw new SimException("incorrect parameter type");
      }
    }
    else
      throw new SimException("incorrect number of parameters");
  }

  /**
   * Kept equal to the single value written by getSpecificParameters.
   */
  public int getNumberOfSpecificParameters()
  {
    return 1;
  }
}
