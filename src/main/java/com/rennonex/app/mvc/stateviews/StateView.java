package com.rennonex.app.mvc.stateviews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.mvc.Mvc;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.message.MessageStateHierarchyUp;
import com.rennonex.app.mvc.states.State;

public class StateView extends StateViewCommon
{
	/**
	 * These ids are shared by all state views. -1 means setupViewIds has not run yet.
	 */
	private static int sStateViewContainerId = -1;
	private static int sTemplateInjectContainerId = -1;
	private static int sHierarchyUpId = -1;
	private static boolean sSetupCalled;

	private int _layout = -1;
	private int _tag = -1;

	private int _template = -1;
	protected ViewGroup _state_root;

	/**
	 * Sets the view ids to be used by state views. Must be called only once.
	 * 
	 * @param replaceableViewContainerId
	 *            - the view in the activity that hosts the root layouts of the state views.
	 * @param templateInjectContainerId
	 *            - the view inside the template layout into which the state layout is inflated.
	 * @param hierarchyUpId
	 *            - the view inside the state layout that navigates up in the hierarchy when clicked.
	 */
	public static void setupViewIds( int replaceableViewContainerId, int templateInjectContainerId, int hierarchyUpId )
	{
		// A second call throws even if it passes the same ids.
		if ( sSetupCalled )
		{
			throw new IllegalArgumentException( "you must call setupViewIds only once! Call it in your Application subclass or your main activity." );
		}
		sStateViewContainerId = replaceableViewContainerId;
		sTemplateInjectContainerId = templateInjectContainerId;
		sHierarchyUpId = hierarchyUpId;

		sSetupCalled = true;
	}

	/**
	 * Creates a generic View holder for any state.
	 * 
	 * @param activityProvider
	 *            the activity where the state view operates.
	 * @param state
	 *            the state held by the StateView.
	 * @param layoutId
	 *            the layout resource id of the state content
	 * @param templateId
	 *            the template resource id.
	 * @param isPopup
	 *            if this state view will display a popup.
	 */
	public StateView( IActivityProvider activityProvider, State state, int layoutId, int templateId, boolean isPopup )
	{
		super( activityProvider, state, isPopup );

		checkForProperSetup();

		_layout = layoutId;
		_template = templateId;
		// This unique tag marks this view's root inside the shared parent container.
		_tag = Tag.getNext();
	}

	private void checkForProperSetup()
	{
		// Only the container id is checked here. The template and hierarchy-up ids are checked
		// when they are used.
		if ( sStateViewContainerId == -1 )
		{
			throw new IllegalArgumentException( "The state views need to be set up for the app. Call " +
					"StateView.setupViewIds(...) before creating any state views" );
		}
	}

	protected ViewGroup getParent()
	{
		ViewGroup parent = null;
		Activity activity = getActivity();
		if ( activity != null )
		{
			parent = ( ViewGroup ) activity.findViewById( sStateViewContainerId );
		}
		else
		{
			Debug.log( "[StateView - getParent] Activity not available: " + toString() );
		}
		return parent;
	}

	/**
	 * Initialize the state_root of your state
	 */
	@Override
	protected void initLayout( int previousStateId, boolean initHidden )
	{
		ViewGroup parent = getParent();
		// parent can be null until the activity is set
		if ( parent != null )
		{
			// the root layout might be in the hierarchy already,
			// if it has not been removed yet
			View target = parent.findViewWithTag( _tag );
			if ( target == null )
			{
				// create it if not around
				if ( _layout >= 0 )
				{
					_state_root = createCustomStateRoot( parent );
				}
				else
				{
					_state_root = createGenericStateRoot( getActivity() );
				}
				parent.addView( _state_root );
				// initLayout looks the root up by this tag later.
				_state_root.setTag( Integer.valueOf( _tag ) );

				// Only a newly created root activates the views. A reused root keeps its earlier
				// activations.
				activateEnabledViews( _state_root );

				if ( Mvc.LOG.trace )
				{
					Debug.log( "[StateMachine - view] view created: " + _state_root );
				}
			}
			else
			{
				if ( Mvc.LOG.trace )
				{
					Debug.log( "[StateMachine - view] found view: " + target );
				}
				_state_root = ( ViewGroup ) target;
			}

			if ( initHidden )
			{
				// keep the layout hidden, no in transition is performed
				_state_root.setVisibility( View.GONE );
			}
			else
			{
				_state_root.setVisibility( View.VISIBLE );
				performInTransition( previousStateId );
			}

			// This also runs for a reused root. It installs a new listener with a fresh click
			// flag.
			activateBackButtons();
		}
	}

	/**
	 * A simple generic state content root container.
	 */
	protected ViewGroup createGenericStateRoot( Activity activity )
	{
		LinearLayout linearLayout = new LinearLayout( activity );
		linearLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
		linearLayout.setOrientation( LinearLayout.VERTICAL );

		if ( getState().getStateView().isPopUp() )
		{
			// These are ARGB colours: a half-transparent background for popups.
			linearLayout.setBackgroundColor( 0x80000000 );
			linearLayout.setPadding( 20, 20, 20, 20 );
		}
		else
		{
			linearLayout.setBackgroundColor( 0xff440000 );
		}

		return linearLayout;
	}

	protected ViewGroup createCustomStateRoot( ViewGroup parent )
	{
		LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
		ViewGroup contentRoot;
		// Only a positive template id counts as a template.
		if ( _template > 0 )
		{
			if ( sTemplateInjectContainerId < 0 )
			{
				throw new IllegalArgumentException( "No template injection container id specified. Call " +
						"StateView.setupViewIds(...) before creating any state views" );
			}
			ViewGroup template = ( ViewGroup ) inflater.inflate( _template, parent, false );
			View containerView = template.findViewById( sTemplateInjectContainerId );
			if ( containerView == null )
			{
				throw new NullPointerException( "container view not found" );
			}
			ViewGroup container = ( ViewGroup ) containerView;

			// attachToRoot is true, so the state layout is placed inside the container and the
			// template becomes the root.
			inflater.inflate( _layout, container, true );

			contentRoot = template;
		}
		else
		{
			// attachToRoot is false: the parent only supplies layout params, and initLayout adds
			// the view itself.
			contentRoot = ( ViewGroup ) inflater.inflate( _layout, parent, false );
		}
		return contentRoot;
	}

	/**
	 * Lets the hierarchy-up button of the state root, if present, send a {@link MessageStateHierarchyUp} once when
	 * clicked.
	 */
	protected void activateBackButtons()
	{
		if ( _state_root == null )
		{
			return;
		}

		// Any id of 0 or less disables the hierarchy-up button.
		if ( sHierarchyUpId <= 0 )
		{
			return;
		}

		final View backButton = _state_root.findViewById( sHierarchyUpId );

		if ( backButton != null )
		{
			backButton.setClickable( true );
			backButton.setOnClickListener( new View.OnClickListener()
			{
				// The flag is per listener, so only the first click sends the message. Another
				// activateBackButtons call is needed to send it again.
				private boolean _clicked;

				@Override
				public void onClick( View v )
				{
					if ( !_clicked )
					{
						getStateMachine().sendMessage( MessageStateHierarchyUp.obtain() );
						_clicked = true;
					}
				}
			} );
		}
	}

	@Override
	protected void removeLayout()
	{
		ViewGroup parent = getParent();
		// parent can be null if the activity is not available
		if ( parent != null )
		{
			// This may be null if no layout was built, and it is passed on as it is.
			ViewGroup root = _state_root;

			deactivateEnabledViews( root );

			// remove state_root layout from parent
			parent.removeView( root );

			if ( Mvc.LOG.trace )
			{
				Debug.log( "[StateView] removed view: " + root );
			}
			if ( Mvc.LOG.trace )
			{
				State state = getState();
				if ( state != null )
				{
					Debug.log( "[StateView] for state " + state.getClass().getSimpleName() +
							" -  set state_root to null" );
				}
			}
		}

		// Cleared even when the parent is not available.
		_state_root = null;
	}

	@Override
	public void performOutTransition( int transitionId, int noOfBackTransitions, boolean forward )
	{
		if ( _state_root != null )
		{
			// clear the tag so that initLayout does not pick up the leaving root
			_state_root.setTag( 0 );
		}

		super.performOutTransition( transitionId, noOfBackTransitions, forward );
	}

	public int getLayoutId()
	{
		return _layout;
	}

	public int getTemplateId()
	{
		return _template;
	}
}
