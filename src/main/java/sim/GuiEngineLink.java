/*
 * Builds a SimulationEngine from the components on the active grid and drives it from background
 * threads that advance simulated time and repaint the circuit. createPeer turns the grid into a
 * NodeList and an EnginePeerList, expands Modules that have a file, and then restores the grid's
 * own settings. play, step and slowPlay create that engine in the shared peer field only when it
 * is missing, then start the matching thread. stop and halt discard the engine, zero the time and
 * reset the grid, so the next run rebuilds it. On an EngineException each thread flashes the two
 * affected components red, shows the message and halts the run.
 */
package sim;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;

import sim.engine.EngineException;
import sim.engine.EngineModule;
import sim.engine.EnginePeerList;
import sim.engine.NodeList;
import sim.engine.NodeModule;
import sim.engine.SimulationEngine;
import sim.lib.others.Module;
import sim.lib.wires.SplitterModule;
import sim.util.WaitDialog;

public class GuiEngineLink
{
  /**
   * Shared by every link; shown while createPeer builds the engine and hidden just before the
   * engine is constructed.
   */
  private static WaitDialog WD = new WaitDialog();
  
  public SimulationEngine createPeer(  )
  {
    WD.setVisible(true);
    
    // The grid keeps its components in this order: junctions, then wires, then splitters, then all
    // other components; every index range below depends on it.
    int wires = CentralPanel.ACTIVE_GRID.getNumberOfWires();
    int junctions = CentralPanel.ACTIVE_GRID.getNumberOfJunctions();
    int splitters = CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
    int components = CentralPanel.ACTIVE_GRID.getNumberOfComponents();
    
    NodeList nl = new NodeList(  );
    EnginePeerList epl = new EnginePeerList(  );
    
    // Nodes are created first, since the splitter pass then merges them inside nl.
    for ( int loop = 0; loop < junctions; loop++ )
    {
      ((NodeModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).createNode( nl );
    }

    int total = junctions + wires + splitters;
    
    // With 2 junctions, 3 wires and 1 splitter, this loop visits only index 5.
    for ( int loop = junctions+wires; loop < total; loop++ )
    {
      ((SplitterModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).mergeNodes( nl );
    }
    
    total += components;
    
    for ( int loop = junctions+wires+splitters; loop < total; loop++ )
    {                    
      // Only objects whose class is exactly Module are skipped here, so Module subclasses still
      // create a peer; plain Modules are expanded in the second pass.
      if ( !((EngineModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).
          getClass().toString().equals("class sim.lib.others.Module") ) 
      {
        ((EngineModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).
          createEnginePeer( epl );
      }
    }
    
    Grid temp = CentralPanel.ACTIVE_GRID;
    // Locations of Modules already expanded, so two Modules at the same point are expanded once;
    // there is room for 100 distinct locations.
    Point[] loaded = new Point[100];
    Boolean setup = true;
    Boolean mod = false;
      
    for ( int loop = junctions+wires+splitters; loop < total; loop++ )
    {                    
      // a Module that has no file yet is left out of the run
      if ( ((EngineModule)temp.
          getComponent(loop)).getClass().toString().equals("class sim.lib.others.Module")
          && ((Module)temp.getComponent(loop)).getPath(  ) != null )
      {
        setup = true;
        Point loc = ((Module)temp.getComponent(loop)).getLocation(  );
        
        if ( loaded[0] != null )
        {
          // For Modules at A, B, A: A is stored in slot 0, B finds slot 0 taken and goes into slot
          // 1, and the second A matches slot 0 and is skipped.
          for ( int k=0; k<100; k++ )
          {
            Point p = loaded[k];
            
            if ( loc.equals(p) )
            {
              setup = false;
              break;
            }
            
            if ( (p == null) && setup )
            {
              loaded[k] = loc;
              break;
            }
          }
        }  
        
        else
        {
          loaded[0] = loc;
        }
          
        if ( setup ) 
        {
          // Before the first expansion the whole grid is written to temp.toym, so its settings can
          // be read back after the Modules' files have been loaded.
          if ( !mod )
          {
            try
            {
              BufferedWriter outStream = 
                 new BufferedWriter(new FileWriter("temp.toym"));              
              SaveLoadShortcut.GUI_FILE_LINK.save(
                  outStream, CentralPanel.ACTIVE_GRID);
              outStream.close();  
            }
            catch( SimException e1 )
            {
               e1.printStackTrace(  );
            }
            catch( IOException e2 )
            {
               e2.printStackTrace(  );
            }
          }
          ((Module)temp.
              getComponent(loop)).createEnginePeer( epl, nl );
          // Marks that at least one Module was expanded, so the snapshot is written at most once
          // per call.
          mod = true;
        }
      }
    }
    
    // Runs only if at least one Module was expanded. The circuit's own grid, whose components
    // have the peers, is shown again with the settings of the snapshot written above, which the
    // Modules' files replaced. The edit controls stay off during a run.
    if ( mod )
    {
        String inFile = "temp.toym";
        
        try
        {
          WestPanel.MODE_CONTROL.removeListeners(  );
          MainWindow.CENTRAL_PANEL.showGrid( temp );
          if ( SimMenuBar.STOP.isEnabled(  ) )
            SouthPanel.STATUS_BOX.setTitle( "Simulation mode" );
          else
            WestPanel.MODE_CONTROL.initialiseListeners(  );
          MainWindow.CENTRAL_PANEL.setVisible(true);
          // Reads back only the header of the snapshot: the version string, a blank marker and the
          // grid's parameters; the component records after them are not read.
          Reader inStream = new BufferedReader(new FileReader(inFile));
          SaveLoadShortcut.GUI_FILE_LINK.extractParameter( inStream );
          SaveLoadShortcut.GUI_FILE_LINK.readBlank( inStream );
          temp.loadGrid( SaveLoadShortcut.GUI_FILE_LINK.extractParameters(
            temp.getNumberOfParameters(  ), inStream ) );
          inStream.close(  ); 
        }
        catch( FileNotFoundException e )
        {
          e.printStackTrace(  );
        }
      
        catch( SimException e )
        {
          e.printStackTrace(  );
        }
      
        catch( IOException e )
        {
          e.printStackTrace(  );
        }
    }
    
    WD.setVisible(false);
    // The engine is built from the same node and peer lists that every pass above filled.
    SimulationEngine se = new SimulationEngine( epl, nl );
    
    return se;
  }
  
  /**
   * Returns junction nodes and ordinary components to their initial state; wires and splitters are
   * skipped, and stop and halt clear wire states through the engine's nodes instead.
   */
  private void reset(  )
  {
    int wires = CentralPanel.ACTIVE_GRID.getNumberOfWires();
    int junctions = CentralPanel.ACTIVE_GRID.getNumberOfJunctions();
    int splitters = CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
    
    int total = junctions + wires + splitters + CentralPanel.ACTIVE_GRID.
                                                getNumberOfComponents();
    
    for ( int loop = 0; loop < junctions; loop++ )
    {
      ((NodeModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).reset(  );
    }    
    
    for ( int loop = junctions+wires+splitters; loop < total; loop++ )
    {
      ((EngineModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).reset(  );
    }
  }
  
  /**
   * Created by play, step or slowPlay only when null, and cleared by stop and halt, so the first
   * run after either rebuilds the engine from the current grid.
   */
  private SimulationEngine peer = null;
  private PlayThread continuousPlay = null;
  private StepThread stepPlay;
  private SlowPlayThread timeStepPlay;
  /**
   * Simulated time shown in the status box; slow and continuous play advance it by STEP_SIZE per
   * step.
   */
  private double realTime = 0;
  
  public double getRealTime(  )
  {
    return realTime;
  }
  
  private SimulationEngine getSimulationPeer(  )
  {
    return peer;
  }
    
  /**
   * For example, with a STEP_SIZE of 0.5 a time of 1.0 becomes 1.5 and the status box shows "time
   * = 1.5".
   */
  private void incrementRealTime(  )
  {
    realTime += SimulationProperties.STEP_SIZE;
    SouthPanel.STATUS_BOX.setComment("time = "+Double.toString(realTime));
  }
  
  public void setRealTime( double value )
  {
    realTime = value;
    SouthPanel.STATUS_BOX.setComment("time = "+Double.toString(realTime));
  }

  public void play(  )
  {
    if ( peer == null ) 
    {
      peer = createPeer(  );
    }

    // Also published in RunShortcut.PLAY_THREAD; stop and halt clear both references.
    continuousPlay = new PlayThread( this );
    RunShortcut.PLAY_THREAD = continuousPlay;
    continuousPlay.start(  );
  }

  public void step(  )
  {
    if ( peer == null ) 
    {
      peer = createPeer(  );
    }
    
    // A new step thread is started only when none is alive, so repeated requests cannot run two
    // steps on the engine at once.
    if ( stepPlay == null )
    {
      stepPlay = new StepThread( this );
      stepPlay.start(  );
    }
    
    else
    {
      if ( !stepPlay.isAlive(  ) )
      {
        stepPlay = new StepThread( this );
        stepPlay.start(  );
      }
    }
  }
  
  public void slowPlay(  )
  {
    if ( peer == null ) 
    {
      peer = createPeer(  );
    }
    
    // Same rule as step: only one slow-play thread runs at a time.
    if ( timeStepPlay == null )
    {
      timeStepPlay = new SlowPlayThread( this );
      timeStepPlay.start(  );
    }
    
    else
    {
      if ( !timeStepPlay.isAlive(  ) )
      {
        timeStepPlay = new SlowPlayThread( this );
        timeStepPlay.start(  );
      }
    } 
  }
  
  public void pause(  )
  {
    // Only lowers the thread's flag: the loop finishes its current iteration and ends, while the
    // engine and time are kept so play can continue from there.
    continuousPlay.pause(  );
  }
  
  /**
   * Stops a running continuous thread, clears the wires of every node, zeroes time and drops the
   * engine, then resets and repaints the grid.
   */
  public void stop(  )
  {
    if ( continuousPlay != null )
    {
      if ( continuousPlay.isAlive(  ) )
      {
        continuousPlay.stop(  );
        continuousPlay = null;
        RunShortcut.PLAY_THREAD = null;
      }
    }
    
    for ( int loop = 0; loop < peer.getNodes().getSize(  ); loop++ )
    {
      peer.getNodes().getItemAt(loop).getWires().reset(  );
    }
    
    realTime = 0;
    peer = null;
    reset(  );
    CentralPanel.ACTIVE_GRID.paintAll(  );
  }
  
  /**
   * Same cleanup as stop, but no thread is stopped; the threads' error handlers call it through
   * RUN_SHORTCUT from inside the running thread.
   */
  public void halt(  )
  {
    for ( int loop = 0; loop < peer.getNodes().getSize(  ); loop++ )
    {
      peer.getNodes().getItemAt(loop).getWires().reset(  );
    }
    
    realTime = 0;
    peer = null;
    reset(  );
    CentralPanel.ACTIVE_GRID.paintAll(  );
    continuousPlay = null;
    RunShortcut.PLAY_THREAD = null;
  }
  
  private class StepThread extends Thread
  {
    private GuiEngineLink link;
    
    public StepThread( GuiEngineLink owner )
    {
      link = owner;
    }
    
    public void run(  )
    {
      try
      {
        // Runs one engine step; realTime is raised to the engine's time only when that time is
        // later, so it never moves backward.
        link.getSimulationPeer(  ).step(  );
        
        if ( link.getSimulationPeer(  ).getCurrentTime(  ) > link.getRealTime(  ) )
        {
          link.setRealTime( link.getSimulationPeer(  ).getCurrentTime(  ) );
        }
      }
      catch ( EngineException ex )
      {
        // Flashing runs in its own thread while the message window is shown; afterwards it is
        // stopped, waited for and repainted black before the run is halted.
        HighlightThread warning = new HighlightThread( 
             ex.getFirstAffected(  ).getParentWrapper(  ),
             ex.getSecondAffected(  ).getParentWrapper(  ) );
        warning.start(  );
        MainWindow.OK_WINDOW.setDescription("Simulation exception");
        MainWindow.OK_WINDOW.setMessage(ex.getMessage(  ));
        MainWindow.OK_WINDOW.setVisible(true);
        warning.stop(  );
        
        while ( warning.isAlive(  )  );
        warning.cleanUp(  );
        
        NorthPanel.RUN_SHORTCUT.halt(  );
      }
    }
  }
  
  private class SlowPlayThread extends Thread
  {
    private GuiEngineLink link;
    
    public SlowPlayThread( GuiEngineLink owner )
    {
      link = owner;
    }
    
    public void run(  )
    {
      try
      {
        // Time is advanced first, so the engine plays up to the new time, for example to 0.5 after
        // the first slow step with a STEP_SIZE of 0.5.
        link.incrementRealTime(  );
        link.getSimulationPeer(  ).playSlow(link.getRealTime(  ));
      }
      catch ( EngineException ex )
      {
        HighlightThread warning = new HighlightThread( 
             ex.getFirstAffected(  ).getParentWrapper(  ),
             ex.getSecondAffected(  ).getParentWrapper(  ) );
        warning.start(  );
        MainWindow.OK_WINDOW.setDescription("Simulation exception");
        MainWindow.OK_WINDOW.setMessage(ex.getMessage(  ));
        MainWindow.OK_WINDOW.setVisible(true);
        warning.stop(  );
        
        while ( warning.isAlive(  )  );
        warning.cleanUp(  );
        
        NorthPanel.RUN_SHORTCUT.halt(  );
      }
    }
  }
  
  private class PlayThread extends Thread
  {
    private GuiEngineLink link;
    /**
     * Cleared by pause or by an engine error, and checked once per iteration.
     */
    private boolean keepGoing;
    
    public PlayThread( GuiEngineLink owner )
    {
      link = owner;
      keepGoing = true;
    }
    
    public boolean isGoing(  )
    {
      return keepGoing;
    }
    
    public void pause(  )
    {
      keepGoing = false;
    }
    
    public void run(  )
    {
      while ( isGoing(  ) )
      {
        try
        {
          link.incrementRealTime(  );
          link.getSimulationPeer(  ).playSlow(link.getRealTime(  ));
          
          try
          {
            // SPEED is the delay in milliseconds between steps; an interrupt only cuts this wait
            // short.
            sleep(SimulationProperties.SPEED);
          }
          catch ( InterruptedException ie )
          {
          
          }
        }
        catch ( EngineException ex )
        {
          HighlightThread warning = new HighlightThread( 
             ex.getFirstAffected(  ).getParentWrapper(  ),
             ex.getSecondAffected(  ).getParentWrapper(  ) );
          warning.start(  );
          MainWindow.OK_WINDOW.setDescription("Simulation exception");
          MainWindow.OK_WINDOW.setMessage(ex.getMessage(  ));
          MainWindow.OK_WINDOW.setVisible(true);
          warning.stop(  );    
          
          while ( warning.isAlive(  )  );
          warning.cleanUp(  );
        
          NorthPanel.RUN_SHORTCUT.halt(  );
          // halt clears the link's reference but does not stop this thread, so this flag is what
          // ends the loop.
          keepGoing = false;
        }
      }
    }
  }
  /**
   * Flashes one or two components red and black, 300 ms each, until the thread is stopped from
   * outside.
   */
  private class HighlightThread extends Thread 
  {
    private Wrapper affected1,affected2;
    
    public HighlightThread( Wrapper first, Wrapper second )
    {
      affected1 = first;
      affected2 = second;
    }
    
    public void run(  )
    {
      while ( true )
      {
        affected1.changeColor( Color.red );
        affected1.paint( affected1.getGraphics(  ) );
          
        // When both affected components are the same wrapper, it is painted only once.
        if ( affected1 != affected2 )
        {
          affected2.changeColor( Color.red ); 
          affected2.paint( affected2.getGraphics(  ) );
        }

        try 
        {
          sleep(300);
        }

        catch( InterruptedException ie ) 
        {

        }

        affected1.changeColor( Color.black );
        affected1.paint( affected1.getGraphics(  ) );
          
        if ( affected1 != affected2 )
        {
          affected2.changeColor( Color.black );  
          affected2.paint( affected2.getGraphics(  ) );
        } 
       
        try 
        {
          sleep(300);
        }

        catch( InterruptedException ie ) 
        {

        }
      }
    }
     
    /**
     * Needed because the thread can be stopped while the components are red; this leaves them
     * black.
     */
    public void cleanUp(  )
    {
      affected1.changeColor( Color.black );
      affected1.paint( affected1.getGraphics(  ) );

      if ( affected1 != affected2 )
      {
        affected2.changeColor( Color.black );  
        affected2.paint( affected2.getGraphics(  ) );
      } 
    }
  }
}
