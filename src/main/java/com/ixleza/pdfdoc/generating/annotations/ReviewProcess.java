/*
 * Base of annotation state models: a subclass supplies its process name and the ordered state
 * names, which are looked up by index.
 */
package com.ixleza.pdfdoc.generating.annotations;

/**
 * A state model of annotations (/StateModel): the process and the states an annotation can be in.
 */
public abstract class ReviewProcess
{
   private final String[] stateNames;

   protected ReviewProcess(String[] stateNames)
   {
      this.stateNames = stateNames;
   }

   /**
    * The name of the state model.
    */
   public abstract String getProcessName();

   /**
    * The name of a state (/State), by its index in the process.
    */
   public final String getStateName(int index)
   {
      // An index outside the array throws ArrayIndexOutOfBoundsException.
      return(stateNames[index]);
   }
}
