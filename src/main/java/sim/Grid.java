package sim;

import gjt.BulletinLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;

import sim.lib.wires.Junction;
import sim.lib.wires.SplitterModule;
import sim.lib.wires.Wire;
import sim.util.BufferedContainer;

/**
 This class is responsible for placing modules on the grid,
 it can perform the necessary transformations from grid point
 coordinates to the screen coordinates. It can also be used to
 change the grid parameters, such as the size and visibility.
*/
public class Grid extends BufferedContainer{
	/** Normal integer grid gap for zoom = 100.
	*/
	public static final int SIZE = 16;

	/** The default size of the grid.
	*/
	public static final Dimension INITIAL_SIZE = new Dimension(50,50);

	/**
	 * Zoom in percent; only the zoom control's values 200, 150, 100, 75 and 50 reach this field
	 * through changeZoom.
	 */
	private int zoom = 100;

	// current number of grid points,
	// size can be converted from this dimension
	// in pixels using SIZE and zoom
	private Dimension gridSize = new Dimension(INITIAL_SIZE);

	private GridBackground back;
	private ScrollCanvas scroller;// link to the grid storage scroller

	/**
	 * Per-kind counts that fix the child order: junctions at indices 0..junctions-1 (the top of
	 * the z-order), then wires, then splitters, then components, then non-module items such as the
	 * background. The index arithmetic in the add, resize and zoom methods depends on these counts
	 * matching the children.
	 */
	private int wires,components,junctions,splitters;
	private boolean isMod;

	/** Assigns correct layout, initializes the background.
	 */
	public Grid(ScrollCanvas canvas,String fileName){
		super();
		setLayout(new BulletinLayout());
		setSize(getCurrentSize());//sets the correct size for this container
		// Registers this grid as the active one before the background is created, because the
		// background reads the active grid's gap, zoom and size.
		CentralPanel.ACTIVE_GRID = this;
		back = new GridBackground();
		scroller = canvas;
		wires = components = junctions = splitters = 0;//no modules
		this.setName(fileName);
		this.setUnMod();
	}

	/** Creates a grid without a scroller.
	 */
	public Grid(){
		super();
		setLayout(new BulletinLayout());
		setSize(getCurrentSize());//sets the correct size for this container
		back = new GridBackground();
		wires = components = junctions = splitters = 0;//no modules
		this.setUnMod();
	}

	/** Provides access to the scroller associated with this grid.
	 */
	public ScrollPane getScroller(){
		return scroller;
	}

	/** Provides access to the grid background.
	 */
	public GridBackground getGridBackground(){
		return back;
	}

	/** Adds some module to the grid, takes care about the z-order.
	 */
	public void addModule(Wrapper comp){
		addModule(comp,true);
	}

	/**
	 * Inserts at the same z-order slot as addModule, but clears the modified flag and paints with
	 * the update argument.
	 */
	public void addModuleAndPaint(Wrapper comp,boolean update){
		setUnMod();
		if(comp instanceof Junction){
			super.add(comp,0);// to the top
			junctions++;
		}else if(comp instanceof Wire){
			// Wires go just below every junction.
			super.add(comp,junctions);
			wires++;
		}else if(comp instanceof SplitterModule){
			// Splitters go below all junctions and wires.
			super.add(comp,wires+junctions);
			splitters++;
		}else{
			// Any other module goes below the splitters and above non-module items.
			super.add(comp,wires+junctions+splitters);
			components++;
		}
		paintComponent(comp,update);
	}

	public void addModule(Wrapper comp,boolean paint){
		setMod();
		if(comp instanceof Junction){
			super.add(comp,0);// to the top
			junctions++;
		}else if(comp instanceof Wire){
			super.add(comp,junctions);
			wires++;
		}else if(comp instanceof SplitterModule){
			super.add(comp,wires+junctions);
			splitters++;
		}else{
			super.add(comp,wires+junctions+splitters);
			components++;
		}
		if(paint){paintComponent(comp);}
	}

	/** Adds some non-module decoration item. This item stays
	 below all modules.
	 */
	public void addNonModule(Wrapper comp,boolean update){
		// The index just after every counted module, so decorations stay below all modules.
		super.add(comp,wires+components+junctions+splitters);
		if(update){paintComponent(comp);}
	}

	public void addNonModule(Wrapper comp){
		addNonModule(comp,true);
	}

	/** Returns the current number of wires.
	 */
	public int getNumberOfWires(){
		return wires;
	}

	/** Returns the current number of components.
	 */
	public int getNumberOfComponents(){
		return components;
	}

	/** Returns the current number of junctions.
	 */
	public int getNumberOfJunctions(){
		return junctions;
	}

	public int getNumberOfSplitters(){
		return splitters;
	}

	/** That takes care about z-order of components.
	 This method deals with the real locations on the screen,
	 it frees an occupied rectangle.
	 */
	public void removeModuleAndPaint(Wrapper oldModule,boolean update){
		// The count must drop by the same kind used on insertion, or later insert indices point
		// into the wrong group.
		if(oldModule instanceof Junction){junctions--;}
		else if(oldModule instanceof Wire){wires--;}
		else if(oldModule instanceof SplitterModule){splitters--;}
		else{components--;}
		super.remove(oldModule);
		eraseComponent(oldModule,update);
	}

	/** That takes care about z-order of components.
	 This method deals with the real locations on the screen,
	 it frees an occupied rectangle.
	 */
	public void removeModule(Wrapper oldModule, boolean paint){
		if(oldModule instanceof Junction){junctions--;}
		else if(oldModule instanceof Wire){wires--;}
		else if(oldModule instanceof SplitterModule){splitters--;}
		else{components--;}
		super.remove(oldModule);
		if(paint){eraseComponent(oldModule);}
	}

	public void removeModule(Wrapper oldModule){
		removeModule(oldModule,true);
	}

	/** That removes something without deciding which kind it is.
	 */
	public void removeNonModule(Wrapper module){
		eraseComponent(module);
		super.remove(module);
	}

	/** Returns the current size of the grid in pixels (taking zoom into account).
	 */
	public Dimension getCurrentSize(){
		// Example: 50x50 grid points at zoom 75 gives gap 12 and a 600x600 pixel size.
		int gap = getCurrentGridGap();
		return new Dimension(gridSize.width*gap,gridSize.height*gap);
	}

	/** Returns the current size of the grid in grid units.
	 */
	public Dimension getGridSize(){
		return gridSize;
	}

	/** Returns the current gap size in pixels between
	 neighbouring grid points.
	 */
	public int getCurrentGridGap(){
		// Integer arithmetic: zoom 100 gives 16, 150 gives 24, 75 gives 12, 50 gives 8.
		return (SIZE*zoom)/100;
	}

	/** Moves the module to the new location on the grid ignoring any collisions.
	 @param module the module to be moved
	 @param newPosition the new module position in GRID UNITS
	 */
	public void moveToFree(Wrapper module,Point newPosition){
		if((module.getGridLocation().x != newPosition.x)
		||(module.getGridLocation().y != newPosition.y)){
			// The old bounds are kept so the screen blit covers both the vacated and the new area.
			Rectangle cr = module.getBounds();//clip region
			super.eraseComponent(module,false);//for component:no repaint
			module.setGridLocation(newPosition);//do repos
			super.paintComponent(module,false);//again for component:no repaint
			blitWorkplaceToScreen(cr.union(module.getBounds()));//paint to screen
		}
	}

	public void addNotify(){
		super.addNotify();
		// Added after the modules are counted, so it lands below every module.
		addNonModule(back);//to bottom
	}

	/** Converts the location from pixels to grid units.
	 */
	public Point convertToGrid(int X,int Y){
		int gap = getCurrentGridGap();
		// Integer division truncates: at gap 16, pixel 37 maps to grid point 2.
		return new Point(X/gap,Y/gap);
	}

	/** Converts the location from pixels to grid units.
	 */
	public Point convertToGrid(Point point){return convertToGrid(point.x,point.y);}

	/** Converts the location from grid units to pixels.
	 */
	public Point convertToNormal(int X,int Y){
		int gap = getCurrentGridGap();
		return new Point(X*gap,Y*gap);
	}

	/** Converts the location from grid units to pixels.
	 */
	public Point convertToNormal(Point gridPoint){return convertToNormal(gridPoint.x,gridPoint.y);}

	public void blitWorkplaceToScreen(Rectangle clip){
		buffers.blitWorkplaceToScreen(clip);
	}

	/** Regenerates the internal buffer.
	 */
	public void paintAll(){
		// Erasing the background repaints the whole buffer from it.
		eraseComponent(back);
	}

	/** Returns the current zoom value.
	 */
	public int getZoom(){return zoom;}

	/** Changes the total zoom.
	 */
	public void changeZoom(int zoom) throws SimException{
		if(zoom != this.zoom){
			int oldZoom = this.zoom;
			try{
				// Set first because getCurrentSize and each module's scaling read the new zoom.
				this.zoom = zoom;//change this immediately for correct scale
				setSize(getCurrentSize());
				updateBuffers();

				//change size,location and scale of all modules
				//this assumes proper grid locations of wires, components
				//and junctions
				int end = (junctions + wires + components + splitters);
				// Only module indices are visited; the background sits after them and is rescaled
				// separately.
				for(int loop=0;loop < end;loop++){
					Wrapper w = (Wrapper)getComponent(loop);
					w.setGridLocation(w.getGridLocation());//use grid units
					w.setGridSize(w.getGridSize());//use grid units
					w.scale();//use grid units
				}
				back.setGridSize(getGridSize());
				back.scale();
				paintComponent(back,false);
				eraseComponent(back,false);
				scroller.validate();
				// When a mode other than editing is active, its structure is rebuilt for the new
				// scale.
				ModuleButton active = WestPanel.MODE_CONTROL.getCurrnetActive();
				if(active != WestPanel.MODE_CONTROL.getEditButton()){
					WestPanel.MODE_CONTROL.changeStructure(active);
				}
				scroller.realUpdate();
				System.gc();
			}catch(Throwable ex){
				this.zoom = oldZoom;
				setSize(getCurrentSize());
				throw new SimException("fail to allocate memory for screen buffering");
			}
		}
	}

	/** Changes the grid visibility.
	 @param hide true to hide the grid dots
	 */
	public void changeGridVisibility(boolean hide){
		back.setHide(hide);
		paintComponent(back);
		eraseComponent(back);
	}

	/** Changes the grid size in terms of grid points, not pixels.
	 */
	public void changeGridSize(int width,int height) throws SimException{
		int oldwidth = gridSize.width;
		int oldheight = gridSize.height;
		// The new size is stored before the check and restored on both failure paths.
		gridSize.width = width;
		gridSize.height = height;

		// check, whether all modules are inside the new grid size
		int end = (junctions + wires + components + splitters);
		boolean proceed = true;
		// Starts at index junctions, so junctions are not checked; stops at the first module that
		// cannot drop.
		for(int loop = junctions; loop < end && proceed;loop++){
			proceed = ((Wrapper)getComponent(loop)).canDrop();
		}
		if(proceed){
			try{
				back.setGridSize(width,height);
				setSize(getCurrentSize());// possibly changing size of the container
				updateBuffers();
				paintComponent(back);
				eraseComponent(back);
				scroller.validate();
				scroller.realUpdate();
			}catch(Throwable ex){
				gridSize.width = oldwidth;
				gridSize.height = oldheight;
				back.setGridSize(oldwidth,oldheight);
				setSize(getCurrentSize());// rollback to the previous size
				throw new SimException("fail to allocate memory for screen buffering");
			}
		}else{
			// rollback to the previous state
			gridSize.width = oldwidth;
			gridSize.height = oldheight;
			throw new SimException("some components will be out of specified bounds");
		}
	}

	public boolean isModified(){return isMod;}

	public void setMod(){this.isMod = true;}

	public void setUnMod(){this.isMod = false;}

	public String getParameters(){
		// Nine fields, each followed by a separator; the order must match the indices read in
		// loadGrid.
		String ret = Integer.toString(this.gridSize.width) + Wrapper.SEPARATOR;
		ret += Integer.toString(this.gridSize.height) + Wrapper.SEPARATOR;
		ret += Integer.toString(this.zoom) + Wrapper.SEPARATOR;
		ret = ret + this.back.isHidden() + Wrapper.SEPARATOR;
		ret = ret + SimulationProperties.STEP_SIZE + Wrapper.SEPARATOR;
		ret = ret + SimulationProperties.SPEED + Wrapper.SEPARATOR;
		ret = ret + SimulationProperties.SHOW_FLOW + Wrapper.SEPARATOR;
		ret += SimulationProperties.getColorName(SimulationProperties.ONE_COLOR) + Wrapper.SEPARATOR;
		ret += SimulationProperties.getColorName(SimulationProperties.ZERO_COLOR) + Wrapper.SEPARATOR;
		return ret;
	}

	public int getNumberOfParameters(){
		// Must equal the number of fields written by getParameters.
		return 9;
	}

	public void loadGrid(String[] params) throws SimException{
		if(params.length == 9){
			try{
				// Field 3 holds the hidden flag, so it is negated to get visibility. A
				// SimException from changeGridSize passes through unchanged; only number parsing
				// errors are mapped here.
				changeGridSize(Integer.valueOf(params[0]),Integer.valueOf(params[1]));
				NorthPanel.GRID_SHORTCUT.setZoom(params[2] + "%");
				NorthPanel.GRID_SHORTCUT.setGridVisibility(!Boolean.valueOf(params[3]));
				SimulationProperties.STEP_SIZE = Double.valueOf(params[4]);
				SimulationProperties.SPEED = Long.valueOf(params[5]);
				SimulationProperties.SHOW_FLOW = Boolean.valueOf(params[6]);
				SimulationProperties.ONE_COLOR = SimulationProperties.getColor(params[7]);
				SimulationProperties.ZERO_COLOR = SimulationProperties.getColor(params[8]);
			}catch(NumberFormatException ex){
				throw new SimException("incorrect parameter type");
			}
		}else{
			throw new SimException("incorrect number of parameters");
		}
	}
}
