package sim;

import java.awt.Graphics;

/**
 * This is a wrapper class that simplifies the creation of complex wrapper classes.<br>
 * It deals with the rotation of the associated component.
 */


public abstract class RotatableFlippableWrapperPainted extends WrapperPainted
{
	/**
	 * Returns true indicating that this component can rotate.
	 */

	public boolean canRotate()
	{
		return true;
	}

	/**
	 * Returns true, indicating that this component can flip.
	 */

	 public boolean canFlip()
	 {
	   return true;
	 }

	/**
	 * Flips the image horizontally.
       */

	public void flipHorizontal()
	{
	  // A horizontal flip is a vertical flip plus a half turn, so the angle also moves by 180; 90
	  // becomes 270.
	  isFlipped = !isFlipped;
	  angle = (angle + 180) % 360;
	  adjustToChanges();
	}

	/**
	 * Flips the image vertically.
	 */

	public void flipVertical()
	{
	  isFlipped = !isFlipped;
	  adjustToChanges();
	}

	/**
	 * Load the new status for flip.
        */

	public void setFlipped (boolean newFlip)
	{
	  isFlipped = newFlip;
	  adjustToChanges();
	}


 	/**
         * Sets the angle towards which this component is facing. <br>
         * Must be one of 0, 90, 180, 270. It is set anticlockwise.
         */

	public void setAngle (int newAngle)
	{

	  angle = newAngle;

	  // When flipped, 90 and 270 are swapped, since a flipped component turns the other way.
	  // Angles other than 0, 90, 180 and 270 are not checked here.
	  if (angle == 90 && isFlipped)
	  {
	    angle = 270;
	  }
	  else if (angle == 270 && isFlipped)
	  {
	    angle = 90;
	  }
	  adjustToChanges();
	}

	/**
         * Rotates the component 90 degrees to the left (anticlockwise). <br>
	 * Does not rotate any component, must be done at the consrete class.
	 */
	 public void rotateLeft()
	 {
   	  // Adding 270 mod 360 turns back 90 degrees; when flipped, left and right are swapped so the
   	  // view still turns anticlockwise.
   	  if (isFlipped)
   	  {
             angle = (angle + 270) % 360;
   	  }
   	  else
   	  {
    	    angle = (angle + 90) % 360;
	  }
	  adjustToChanges();
	 }

	/**
         * Rotates the component 90 degrees to the right (clockwise). <br>
	 * Does not rotate any component, must be done at the consrete class.
	 */
	 public void rotateRight()
	 {
	  // Mirrors rotateLeft: unflipped adds 270, flipped adds 90.
	  if (isFlipped)
	  {
	    angle = (angle + 90) % 360;
	  }
	  else
	  {
	    angle = (angle + 270) % 360;
	  }
	  adjustToChanges();
	}

	/**
	 * Restores a change in angle.
	 * <br>it is used for undo, stored the old angle and re-initialises it.
	 */
	 public void restoreAngleFlipped(int oldAngle, boolean oldFlip)
	 {
	  // Stored values are restored as given, with no 90/270 swap, so undo gives back the exact
	  // earlier state.
	  angle = oldAngle;
	  isFlipped = oldFlip;
	  adjustToChanges();
	}

	/**
	 * Adjust for changes that appear when the object is flipped/rotated.<br>
	 * (Updates that are not done by the paint method)<br>
	 * You are can access the variables, angle and isFlipped to determine the current state
	 * which will be one of 0, 90, 180, 270, (anticlockwise).<br>
	 * This method is called after all basic alterations have completed (alteration
	 * to angle, isFlipped and possibly gridSize). You are able to modify the
	 * following properties : gridSize and location.
	 */

	 protected abstract void adjustToChanges();

	/**
         * Paints the component.
         */

  public void paint (Graphics g)
  {
    if (this.isVisible()) // Only paint if visible.
    {
      if (isFlipped)
      {
        if (angle == 0)
        {
          paintFlipped_0(g);
        }
        else if (angle == 90)
        {
          paintFlipped_90(g);
        }
        else if (angle == 180)
        {
          paintFlipped_180(g);
        }
        else // 270
        {
          paintFlipped_270(g);
        }
      }
      else // No flip
      {
        if (angle == 0)
        {
          paintNormal_0(g);
        }
        else if (angle == 90)
        {
          paintNormal_90(g);
        }
        else if (angle == 180)
        {
          paintNormal_180(g);
        }
        else // 270
        {
          paintNormal_270(g);
        }
      }
    }
  }

	/**
	 * This is the equivalent to paint, however it is only called when the angle is 0 and it is not flipped.
	 */

	protected abstract void paintNormal_0(Graphics g);

	/**
	 * This is the equivalent to paint, however it is only called when the angle is 90 and it is not flipped.
	 */

        protected abstract void paintNormal_90(Graphics g);

	/**
	 * This is the equivalent to paint, however it is only called when the angle is 180 and it is not flipped.
	 */

	protected abstract void paintNormal_180(Graphics g);

	/**
	 * This is the equivalent to paint, however it is only called when the angle is 270 and it is not flipped.
	 */

	protected abstract void paintNormal_270(Graphics g);

	/**
	 * This is the equivalent to paint, however it is only called when the angle is 0 and it is flipped.
	 */

	protected abstract void paintFlipped_0(Graphics g);

        /**
	 * This is the equivalent to paint, however it is only called when the angle is 90 and it is flipped.
	 */

        protected abstract void paintFlipped_90(Graphics g);

        /**
	 * This is the equivalent to paint, however it is only called when the angle is 180 and it is flipped.
	 */

        protected abstract void paintFlipped_180(Graphics g);

        /**
	 * This is the equivalent to paint, however it is only called when the angle is 270 and it is flipped.
	 */

        protected abstract void paintFlipped_270(Graphics g);

        /**
         * Called to check whether a component can be dropped in this position
         * or not.
         */

	public boolean canDrop()
	{
	  boolean result;

	  if (isFlipped)
	  {
	    if (angle == 0)
	    {
	      result = canDropFlipped_0();
	    }
	    else if (angle == 90)
	    {
	      result = canDropFlipped_90();
	    }
	    else if (angle == 180)
	    {
	      result = canDropFlipped_180();
	    }
	    else
	    {
	      result = canDropFlipped_270();
	    }
	  }
	  else
	  {
	    if (angle == 0)
            {
              result = canDropNormal_0();
            }
            else if (angle == 90)
            {
              result = canDropNormal_90();
            }
            else if (angle == 180)
            {
              result = canDropNormal_180();
            }
            else
            {
              result = canDropNormal_270();
            }
	  }

	  return result;
	}

	/**
	 * The equivalent of canDrop, however it is only called when the angle is 0 and it is not flipped.
	 */

	protected abstract boolean canDropNormal_0();


	/**
         * The equivalent of canDrop, however it is only called when the angle is 90 and it is not flipped.
         */

	protected abstract boolean canDropNormal_90();

	/**
         * The equivalent of canDrop, however it is only called when the angle is 180 and it is not flipped.
         */

	protected abstract boolean canDropNormal_180();

	/**
         * The equivalent of canDrop, however it is only called when the angle is 270 and it is not flipped.
         */

	protected abstract boolean canDropNormal_270();

	/**
         * The equivalent of canDrop, however it is only called when the angle is 0 and it is flipped. <br>
         */

        protected abstract boolean canDropFlipped_0();


        /**
         * The equivalent of canDrop, however it is only called when the angle is 90 and it is flipped.
         */

	protected abstract boolean canDropFlipped_90();

	/**
         * The equivalent of canDrop, however it is only called when the angle is 180 and it is flipped.
         */

	protected abstract boolean canDropFlipped_180();

	/**
         * The equivalent of canDrop, however it is only called when the angle is 270 and it is flipped.
         */

	protected abstract boolean canDropFlipped_270();

	/**
	 * Called when the component has been dropped.
         */

	 public void droped()
	 {
	   if (isFlipped)
	   {
	     if (angle == 0)
	     {
	       dropedFlipped_0();
	     }
	     else if (angle == 90)
	     {
	       dropedFlipped_90();
	     }
	     else if (angle == 180)
	     {
	       dropedFlipped_180();
	     }
	     else
	     {
	       dropedFlipped_270();
	     }
	   }
	   else
	   {
	     if (angle == 0)
	     {
               dropedNormal_0();
             }
             else if (angle == 90)
             {
               dropedNormal_90();
             }
             else if (angle == 180)
             {
               dropedNormal_180();
             }
             else
             {
               dropedNormal_270();
             }
	   }
	  }

	/**
	 * The equivalent of droped, however it is only called when the angle is 0 and it is not flipped.
	 */

	protected abstract void dropedNormal_0();

	/**
         * The equivalent of droped, however it is only called when the angle is 90 and it is not flipped.
         */

        protected abstract void dropedNormal_90();

	/**
         * The equivalent of droped, however it is only called when the angle is 180 and it is not flipped.
         */

        protected abstract void dropedNormal_180();

	/**
         * The equivalent of droped, however it is only called when the angle is 270 and it is not flipped.
         */

        protected abstract void dropedNormal_270();

	/**
         * The equivalent of droped, however it is only called when the angle is 0 and it is flipped.
         */

        protected abstract void dropedFlipped_0();

	/**
         * The equivalent of droped, however it is only called when the angle is 90 and it is flipped.
         */

        protected abstract void dropedFlipped_90();

	/**
         * The equivalent of droped, however it is only called when the angle is 180 and it is flipped.
         */

        protected abstract void dropedFlipped_180();

	/**
         * The equivalent of droped, however it is only called when the angle is 270 and it is flipped.
         */

        protected abstract void dropedFlipped_270();

	/**
	 * Generates the parameter string.<br>
	 * Parameters are separated by SEPARATOR.
         */


	public String getParameters()
	{
		// Order is width, height, x, y, angle, flip, then the specific parameters;
		// initialiseWrapper reads the first six in this same order, and getNumberOfBasicParameters
		// must match.
		String result = Integer.toString(gridSize.width) + this.SEPARATOR + Integer.toString(gridSize.height) + this.SEPARATOR;
                result += Integer.toString(gridLocation.x) + this.SEPARATOR + Integer.toString(gridLocation.y) + this.SEPARATOR;
		result += Integer.toString(angle) + this.SEPARATOR + isFlipped + this.SEPARATOR;
		result += this.getSpecificParameters();
		return result;
	}


	/**
	 * Returns the number of basic parameters that need to be loaded /saved. (6)
	 */

	 public int getNumberOfBasicParameters()
	 {
	   return 6;
	 }

	/**
	 * All specific parameters need to be reloaded, this is the first part of this load. <br>
	 * It will load all variables common to all RotatableFlippableWrapperPainted. <br>
	 * The specific parameters are then passed on to loadWrapper.
         */

	public void initialiseWrapper (String[] basicParameters, String[] specificParameters)
	  throws SimException
	{
		if (basicParameters.length != this.getNumberOfBasicParameters()) // Error
		{
			throw new SimException ("incorrect number of parameters");
		}
		else
		{
			try
			{
				this.setGridSize(Integer.valueOf(basicParameters[0]).intValue(), Integer.valueOf(basicParameters[1]).intValue());
                                this.setGridLocation (Integer.valueOf(basicParameters[2]).intValue(), Integer.valueOf(basicParameters[3]).intValue());
				// The angle is read as stored, without the flip swap of setAngle, and
				// adjustToChanges is not called here.
				angle = Integer.valueOf(basicParameters[4]).intValue();
				// Any text other than true, ignoring case, reads as false rather than raising an
				// error.
				isFlipped = Boolean.valueOf(basicParameters[5]).booleanValue();

				this.loadWrapper(specificParameters);
			}
			catch (NumberFormatException e) // incorrect type
			{
				// Only number format errors become a SimException; SimExceptions from loadWrapper
				// pass through unchanged.
				throw new SimException ("incorrect parameter type");
			}
		}
	}
}
