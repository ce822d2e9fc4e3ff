package sim.engine;

/**
 * Class used to represent the value and state of a signal
 */
public class Data
{
   /**
    * Logical value of the signal.
    */
   private boolean value;
                                        
   /**
    * If true, indicates that the value is undefined.
    */                                     
   private boolean undefined;

   /**
    * Constructor, specified initial logical value for the signal and
    * state. 
    * @param newValue logical value.
    * @param newUndefined undefined status; if true, indicates that the value
    * is undefined. 
    */
   public Data (boolean newValue, boolean newUndefined)
   {
      // Both fields are fixed here and have no setters, so a Data never changes after
      // construction.
      value = newValue;
      undefined = newUndefined;
   }

   /**
    * Returns the internal logical value of the signal.
    * @see #isUndefined
    */
   public boolean getValue ()
   {
      return value;
   }
   
   /**
    * Returns true if the signal internal state is undefined.
    * @see #getValue
    */
   public boolean isUndefined ()
   {
      return undefined;
   }
  
   /**
    * Returns true if the signal is undefined or its logical value is false.
    */
   public boolean noValue ()
   {
      // A defined true value is the only case that counts as having a value; undefined reports no
      // value whatever the stored bit holds.
      if( !undefined && value )
         return false;
      else
         return true;
   }

}
