package cliapp.utils;

/*********************************************************
 *	
 *	Purpose: CLI Application Event Listener to notify app event.
 *
 *********************************************************/

public interface AppEventListener {
   /*****************************************************
   * called by application to notify event.
   *****************************************************/
	public void processEvent();
}
