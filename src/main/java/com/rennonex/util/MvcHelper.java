package com.rennonex.util;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.controller.IController;
import com.rennonex.app.mvc.controller.IViewController;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.states.IStateProvider;
import com.rennonex.app.mvc.states.State;

import java.util.ArrayList;
import java.util.List;

public class MvcHelper {
    /**
     * returns the first ViewController that is linked to the given view.
     * @param view
     */
    public static IViewController getControllerForView( IView view ) {
	    // Only views that implement IStateProvider can be resolved; any other view yields null.
	    if( view instanceof IStateProvider ) {
	        State state = ((IStateProvider)view).getState();
	        if( null != state ) {
	            ViewController topLevelController = state.getController();
	            if( null != topLevelController ) {
	                // Views are matched by identity, not by equals.
	                if( topLevelController.getView() == view ) {
	                    return topLevelController;
	                }
	                else {
	                    // view is not at top level, search child controllers
	                    for( IController controller : (List<IController>) topLevelController.getControllersAndSubControllers() ) {
	                        if( controller instanceof IViewController ) {
	                            IViewController viewController = (IViewController)controller;
	                            if( viewController.getView() == view ) {
	                                return viewController;
	                            }
	                        }
	                    }
	                }
	            }
	        }
	    }
	    return null;
	}

	

    /**
     * returns the controller and sub-controller views of the given controller.
     * @param viewController
     */
    public static List<IView> getViewAndSubviewsForController( IViewController viewController ) {
        List<IView> result = new ArrayList<IView>();
        if(viewController != null) {
            // The controller's own view comes first, then sub-controller views in list order;
            // controllers that are not IViewControllers add nothing.
            result.add(viewController.getView());
            List<IController> subControllers = viewController.getControllersAndSubControllers();
            for( IController controller : subControllers ) {
                if(controller instanceof IViewController){
                    result.add(((IViewController)controller).getView());
                }
            }
        }
        return result;
    }

    /**
     * Looks for the ViewController of the given view and returns its view and the views of its sub-controllers
     * @param view
     * @return the views of the found controller, or an empty list
     */
    public static List<IView> getViewAndSubviewsForView( IView view )
    {
        //try to find the first controller that answers an IView when calling getView().
        IViewController viewController = getControllerForView( view );
        if( null != viewController ) {
            return getViewAndSubviewsForController( viewController );
        }
        else {
            return new ArrayList<IView>();
        }
    }
}
