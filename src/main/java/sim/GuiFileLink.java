package sim;

import gjt.Util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**************************************************************************
* A file reader for a simulation system with specific graphical            *
* component wrappers.                                                      *
**************************************************************************/

public class GuiFileLink
{
  // the number of components loaded so far
  private int numOfComponents = 0;
  
  // returns the image of the path provided
  public static Image getImage(String path)
  {
    // Returns null when the resource cannot be loaded. Otherwise the call waits until the image is
    // fully loaded.
    Image result = null;
    
    try
    {
      URL url = Thread.currentThread(  ).getContextClassLoader(  ).
                                      getResource( path );
      
      // Without MASTER the window's toolkit loads the image; with MASTER set, it is fetched
      // relative to MASTER's code base.
      if ( MainWindow.MASTER == null )
      {      
        Toolkit toolkit = MainWindow.MAIN_WINDOW.getToolkit(  );
        result = toolkit.getImage( url );
        Util.waitForImage(MainWindow.MAIN_WINDOW, result);
      }
      
      else
      {
        URL codeBase = MainWindow.MASTER.getCodeBase(  );
        result = MainWindow.MASTER.getImage( codeBase, url.toString(  ) );
        Util.waitForImage(MainWindow.MAIN_WINDOW, result);
      }
    }
    catch( Exception e )  
    {  
      // Any failure is only reported, and the caller receives null.
      System.err.println( "Could not access resource " + path ); 
    } 

    return result;
  }
  
  // separator and markers used in saved files
  private static char BLANK = '#';
  /**
   * Saved files store this marker in place of the workspace path. Loading substitutes the current
   * workspace back in.
   */
  private static String RELATIVE_WORKSPACE = "<WORKSPACE>";
  private static String LIBRARY = "RETRO_Library";
  
  // loads a simulation grid from an input stream 
  //   reader: the stream from which to read
  public void load(Reader reader, Grid grid) 
      throws SimException
  {
    // Layout: "V4.2", '#', grid parameters, '#', component count, then for each component '#',
    // class name, component name, basic and specific parameters. Every token ends with
    // Wrapper.SEPARATOR. Any other version is rejected.
    String readIn = extractParameter(reader);
    
    if ( readIn.equals("V4.2") )
    {
      // read in grid details
      readBlank(reader);  
      String[] basics = extractParameters(grid.getNumberOfParameters(), reader);
      grid.loadGrid( basics );
    
      readBlank(reader);
      int size = Integer.valueOf(extractParameter(reader)).intValue();
  
      // recreate each component
      for (int index = 0; index < size; index++)
      {
        // read in the general information
        readBlank(reader);
        String className = extractParameter(reader);
        String componentName = extractParameter(reader);
        
        // recreate component
        Wrapper created = getWrapper(className);
        basics = extractParameters(created.getNumberOfBasicParameters(), reader);
        String[] specifics = extractParameters(created.getNumberOfSpecificParameters(),
                         reader);
        created.initialiseWrapper( basics, specifics );
        
        // 'drop' component into grid
        grid.addModule( created );   

        // numOfComponents counts successful drops across every load call on this instance, not
        // only the current file.
        if ( created.canDrop(  ) )
        {
          numOfComponents++;
          created.droped(  );
          created.setName(componentName);
        }

        else
        {
          // For example: "(2)Illegal component position:" followed by class, name and each basic
          // parameter with a trailing ", ".
          String msg = "(" + numOfComponents + ")Illegal component position:\n\n" + 
                     "Class name: " + className + "\n" + 
                     "Compnent name: " + componentName + "\n" + 
                     "Parameters: ";

          for( int i =0; i<basics.length; i++ )
          {
            msg += basics[i] + ", ";
          }
           
          throw new SimException(msg);
        }
      }
    }
    
    else
    {
      throw new SimException("not valid file");
    }
  }
  
  /**
   * Reads the same layout as load, but adds components through addModule(created, false) and does
   * not count them.
   */
  public void loadMod(Reader reader, Grid grid) 
      throws SimException
  {
    String readIn = extractParameter(reader);
    
    if ( readIn.equals("V4.2") )
    {
      // read in grid details
      readBlank(reader);  
      String[] basics = extractParameters(grid.getNumberOfParameters(), reader);
      grid.loadGrid( basics );
    
      readBlank(reader);
      int size = Integer.valueOf(extractParameter(reader)).intValue();
  
      // recreate each component
      for (int index = 0; index < size; index++)
      {
        // read in the general information
        readBlank(reader);
        String className = extractParameter(reader);
        String componentName = extractParameter(reader);
        
        // recreate component
        Wrapper created = getWrapper(className);
        basics = extractParameters(created.getNumberOfBasicParameters(), reader);
        String[] specifics = extractParameters(created.getNumberOfSpecificParameters(),
                         reader);
        created.initialiseWrapper( basics, specifics );
        
        // 'drop' component into grid
        grid.addModule( created, false );   

        if ( created.canDrop(  ) )
        {
          created.droped(  );
          created.setName(componentName);
        }

        else
        {
          throw new SimException("illegal component position");
        }
      }
    }
    
    else
    {
      throw new SimException("not valid file");
    }
  }
  
  // loads a module panel from an input stream
  //   reader: the stream from which to read 
  public ModulePanel loadLibrary(Reader reader) 
      throws SimException
  {
    // Layout: LIBRARY marker, '#', panel name, '#', button count, then '#' and a class name for
    // each button.
    ModulePanel result = new ModulePanel(  );
  
    // check for general identifier
    String readIn = extractParameter(reader);
    
    if ( readIn.equals(LIBRARY) )
    {
      // read in parameters
      readBlank(reader);
      result.setName(extractParameter(reader));
      readBlank(reader);
      int size = Integer.valueOf(extractParameter(reader)).intValue();
      
      // recreate all buttons
      for (int index = 0; index < size; index++)
      {
        // read in the general information
        readBlank(reader);
        String className = extractParameter(reader);
 
        // recreate module button
        CreationModule created = getCreationModule(className);
        result.add( new ModuleButton(created) );  
      }
      
      return result;
    }
    
    else
    {
      throw new SimException("not valid file");
    }
  }
  
  // reads in the next blank-identifier from the input stream
  //   reader: the stream from which to read
  public void readBlank(Reader reader)
      throws SimException
  {
    try
    {
      // Consumes exactly one character. Anything other than BLANK, including end of stream,
      // rejects the file.
      byte[] readIn = new byte[1];
      
      for (int index = 0; index < readIn.length; index++)
      {
        readIn[index] = (byte) reader.read(  );
        
        if (readIn[index] == -1)
        {
          throw new SimException("incorrect file format");
        }
      }
      
      String converted = new String(readIn);
      
      if ( converted.equals( new Character(BLANK).toString()) )
      {
        return;
      }
      else
      {
        throw new SimException("incorrect component arrangement");
      }
    }
    catch (IOException e)
    {
      throw new SimException("IO exception has occured");
    }
  }
  
  // an array of parameters is read in from the input stream, with the number of
  //   parameters specified by the size
  //   size: the number of parameters to read in
  //   reader: the stream from which to read
  public String[] extractParameters(int size, Reader reader)
      throws SimException
  {
    String[] result = new String[size];
    
    for (int index = 0; index < size; index++)
    {
      result[index] = extractParameter(reader);
    }
    
    return result;
  }
  
  // a parameter string is read character by character from the input stream
  //   reader: the stream from which to read
  public String extractParameter(Reader reader)
      throws SimException
  {
    // Reads up to and including the next Wrapper.SEPARATOR, which is dropped. A separator as the
    // first character yields null, not an empty string. For example, "V4.2" followed by the
    // separator returns "V4.2". Each character is taken as read from the reader, without
    // narrowing.
    String result = null;
    String wSeparator = new Character(Wrapper.SEPARATOR).toString();
  
    try
    {
      boolean finished = false;
    
      int readIn;
      
      readIn = reader.read(  );
      // End of stream (-1) before a separator is a format error.
      if (readIn == -1)
      {
        throw new SimException("incorrect file format");
      }
      
      String converted = String.valueOf((char) readIn);
      
      if ( !converted.equals(wSeparator) )
      {
        result = converted;
      }
      
      else
        finished = true;
      
      while ( !finished )
      {
        readIn = reader.read(  );
        if (readIn == -1)
        {
          throw new SimException("incorrect file format");
        }
        
        converted = String.valueOf((char) readIn);
          
        if ( !converted.equals(wSeparator) )
        {
          result += converted;
        }
        else
        {
          finished = true;
        }
      }
    }
    catch (IOException e)
    {
      throw new SimException("IO exception has occured");
    }
    
    if ( result != null )
    {
      // Only values carrying the marker are rewritten. Slashes are converted before the marker is
      // replaced, so the workspace path itself is left untouched. For example, "<WORKSPACE>/a\b"
      // becomes the workspace followed by a, b joined with the local separator.
      if ( result.contains(RELATIVE_WORKSPACE) )
      {
        // substitute slashes and backslashes with file separator
        result = result.replace( '\\', File.separatorChar );
        result = result.replace( '/', File.separatorChar );
        
        // substitute marker for actual workspace location
        result = result.replace(
                  RELATIVE_WORKSPACE, MainWindow.WORKSPACE );
      }
    }
    
    // return parameter
    return result;
  }
  
  // creates a new instance of the specified wrapper type
  //   name: the name of the class to instantiate to wrapper from
  public Wrapper getWrapper(String name)
      throws SimException
  {
    Object result = null;
    
    try
    {
      // The class is loaded without initialisation and checked against Wrapper before anything is
      // constructed.
      Class componentClass = Class.forName(name, false,
                                           GuiFileLink.class.getClassLoader());
      
      if ( !Wrapper.class.isAssignableFrom(componentClass) )
      {
        throw new SimException("incorrect component type");
      }
      
      // A null parameter-type array selects the public no-argument constructor; without one, the
      // load fails.
      Constructor constructor = componentClass.getConstructor((Class[])null);
      result = constructor.newInstance((Object[])null);
    }
    catch (ClassNotFoundException e)
    {
      throw new SimException("component does not exist: " + e.toString());
    }
    catch (NoSuchMethodException e)
    {
      throw new SimException("component does not have required constructor");
    }
    catch (SecurityException e)
    {
      throw new SimException("access to constructor was denied");
    }
    catch (InstantiationException e)
    {
      throw new SimException("component is abstract");
    }
    catch (IllegalAccessException e)
    {
      throw new SimException("illegal constructor access");
    }
    catch (IllegalArgumentException e)
    {
      throw new SimException("illegal arguments passed to constructor");
    }
    catch (InvocationTargetException e)
    {
      throw new SimException("constructor generated exception");
    }
    
    // Constructed objects that are not Wrappers are rejected.
    if ( result instanceof Wrapper )
    {
      return (Wrapper)result;
    }
    
    else
    {
      throw new SimException("incorrect component type");
    }
  }
  
  // creates a new instance of the specified creation module type
  //   name: the name of the class to instantiate to creationmodule from
  private CreationModule getCreationModule(String name)
      throws SimException
  {
    Object result = null;
    
    try
    {
      // Applies the same checks as getWrapper, against CreationModule.
      Class componentClass = Class.forName(name, false,
                                           GuiFileLink.class.getClassLoader());
      
      if ( !CreationModule.class.isAssignableFrom(componentClass) )
      {
        throw new SimException("incorrect component type");
      }
      
      Constructor constructor = componentClass.getConstructor((Class[])null);
      result = constructor.newInstance((Object[])null);
    }
    catch (ClassNotFoundException e)
    {
      throw new SimException("component does not exist: " + e.toString());
    }
    catch (NoSuchMethodException e)
    {
      throw new SimException("component does not have required constructor");
    }
    catch (SecurityException e)
    {
      throw new SimException("access to constructor was denied");
    }
    catch (InstantiationException e)
    {
      throw new SimException("component is abstract");
    }
    catch (IllegalAccessException e)
    {
      throw new SimException("illegal constructor access");
    }
    catch (IllegalArgumentException e)
    {
      throw new SimException("illegal arguments passed to constructor");
    }
    catch (InvocationTargetException e)
    {
      throw new SimException("constructor generated exception");
    }
    
    if ( result instanceof CreationModule )
    {
      return (CreationModule)result;
    }
    
    else
    {
      throw new SimException("incorrect component type");
    }
  }
  
  // saves a simulation grid to the provided output stream
  //   writer: the stream to which the grid is saved
  //   grid: the simulation grid currently being built
  public void save(Writer writer, Grid grid)
      throws SimException
  {
    try
    {
      // The whole file is built as one string and written in a single call. The caller owns and
      // closes the writer.
      writer.write(getData(grid));
    }
    catch (IOException e)
    {
      throw new SimException("IO exception has occured");
    }
  }

  // returns the saved-file representation of a simulation grid
  //   target: the simulation grid to serialise
  public String getData(Grid target)
  {
    // Junctions are not saved: saving starts after the junction block. For example, 3 junctions, 2
    // wires, 1 splitter and 4 components give indices 3 to 9 and a stored count of 7.
    int start = target.getNumberOfJunctions();
    int end = start + target.getNumberOfComponents() + 
              target.getNumberOfWires() + target.getNumberOfSplitters();
    
    // The grid's parameter string is appended as is, so it must carry its own separators.
    String toStore = "V4.2" + Wrapper.SEPARATOR + BLANK;
    
    // save grid parameters
    toStore += target.getParameters() + BLANK;
    
    // save number of components in grid
    toStore += Integer.toString(end - start) + Wrapper.SEPARATOR + BLANK;
    
    // save each component in the simulation grid
    for (int index = start; index < end; index++)
    {
      Wrapper toSave = (Wrapper) target.getComponent(index);
      
      // save the class name of the component
      toStore += toSave.getClass().getName() + Wrapper.SEPARATOR;
      
      // save the component's name
      toStore += toSave.getName() +  Wrapper.SEPARATOR;
      
      // save the parameters of the component
      String current = toSave.getParameters();
      
      // The workspace path is stored as the marker; extractParameter reverses this on load.
      if ( current.contains(MainWindow.WORKSPACE) )
      {
        current = current.replace(MainWindow.WORKSPACE, RELATIVE_WORKSPACE);
      }
      
      toStore += current;
      
      // mark the end of the current component
      toStore += BLANK;
    }
    
    return toStore;
  }
  
  /**
   * Reads the full grid layout but never applies the grid parameters. Components are added through
   * addModule(created, false) and are not counted.
   */
  public void loadModule(Reader reader, Grid grid) 
      throws SimException
  {
    String readIn = SaveLoadShortcut.GUI_FILE_LINK.extractParameter(reader);
    
    if ( readIn.equals("V4.2") )
    {
      // read in grid details
      readBlank(reader);  
      String[] basics = extractParameters(grid.getNumberOfParameters(), reader);
    
      readBlank(reader);
      int size = Integer.valueOf(extractParameter(reader)).intValue();
  
      // recreate each component
      for (int index = 0; index < size; index++)
      {
        // read in the general information
        readBlank(reader);
        String className = extractParameter(reader);
        String componentName = extractParameter(reader);
        
        // recreate component
        Wrapper created = getWrapper(className);
        basics = extractParameters(created.getNumberOfBasicParameters(), reader);
        String[] specifics = 
              extractParameters(created.getNumberOfSpecificParameters(),reader);
        created.initialiseWrapper( basics, specifics );
        
        // 'drop' component into grid
        grid.addModule( created, false );   

        if ( created.canDrop(  ) )
        {
          created.droped(  );
          created.setName(componentName);
        }

        else
        {
          throw new SimException("illegal component position");
        }
      }
    }
    
    else
    {
      throw new SimException("not valid file");
    }
  }
}
