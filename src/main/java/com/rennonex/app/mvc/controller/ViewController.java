/*
 * Binds a controller to a single IView and hands out that view's widget interfaces (buttons,
 * labels, input fields, lists, checkboxes, documents, value selectors) by delegating to it. The
 * view is passed in, fetched by id through the state's getStateView().getView, or set later with
 * initController(IView). onPostCreateView and onInTransitionComplete are passed down to each sub
 * controller that is a ViewController. getController searches this controller, then its sub
 * controllers depth-first, for the one whose view has a given id.
 */
package com.rennonex.app.mvc.controller;

import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.document.IDocument;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.valueselector.IValueSelector;

/**
 * This is the default class to connect views with a controller. A major
 * function is the recursive finding of a controller based on a viewid.
 */
public class ViewController<CONTEXT extends IMvcContext> extends Controller<CONTEXT> implements IViewController
{
	/**
	 * Stays null after the State-only constructor until initController(IView) runs, and every
	 * widget accessor dereferences it.
	 */
	protected IView _view;

	public ViewController(State state)
	{
		super(state);
	}

	public ViewController(State state, int viewId)
	{
		this(state, state.getStateView().getView(viewId, null));
	}

	public ViewController(State state, int viewId, IView optionalViewImplementation)
	{
		this(state, state.getStateView().getView(viewId, optionalViewImplementation));
	}

	public ViewController(State state, IView view)
	{
		super(state);
		_view = view;
	}

	/**
	 * Assigns the view before calling the initController() hook, so overrides of that hook can
	 * already use getView() and the widget accessors.
	 */
	final public void initController(IView view)
	{
		_view = view;

		initController();
	}

	public IButton getButtonInterface()
	{
		return _view.getButtonInterface();
	}

	public ILabel getLabelInterface()
	{
		return _view.getLabelInterface();
	}

	public IFormattedLabel getFormattedLabelInterface()
	{
		return _view.getFormattedLabelInterface();
	}

	public IInputField getInputFieldInterface()
	{
		return _view.getInputFieldInterface();
	}

	public IList getListInterface()
	{
		return _view.getListInterface();
	}

	public ICheckbox getCheckboxInterface()
	{
		return _view.getCheckBoxInterface();
	}

	public IDocument getDocumentInterface()
	{
		return _view.getDocumentInterface();
	}

	public IValueSelector getValueSelectorInterface()
	{
		return _view.getValueSelectorInterface();
	}

	/**
	 * Empty hook for subclasses.
	 */
	@Override
	public void initController()
	{

	}

	@Override
	public IView getView()
	{
		return _view;
	}

	/**
	 * The base class does no work of its own here; sub controllers that are not ViewControllers
	 * are skipped.
	 */
	@Override
	public void onPostCreateView(int viewId, Object arg)
	{
		// Forward to all sub controllers
		for (IController controller : getControllers())
		{
			if (controller instanceof ViewController)
			{
				((ViewController<?>) controller).onPostCreateView(viewId, arg);
			}
		}
	}

	public void onInTransitionComplete(int viewId, Object arg)
	{
		// Forward to all sub controllers
		for (IController controller : getControllers())
		{
			if (controller instanceof ViewController)
			{
				((ViewController<?>) controller).onInTransitionComplete(viewId, arg);
			}
		}
	}

	/**
	 * Returns the first match in order: this controller, then each sub controller's subtree in
	 * getControllers() order. A controller with a null view never matches itself but still
	 * searches its children, and null means no match anywhere.
	 */
	public ViewController getController(int viewId)
	{
		// Look if we have this viewId
		IView view = getView();
		if (view != null && view.getId() == viewId)
		{
			return this;
		}
		
		// Look if we have SubControllers which are relevant for this viewId
		for (IController controller : getControllers())
		{
			if (controller instanceof ViewController)
			{
				ViewController tempController = ((ViewController<?>) controller).getController(viewId);
				if (tempController != null)
				{
					return tempController;
				}
			}
		}
		
		// Nothing found
		return null;
	}

}
