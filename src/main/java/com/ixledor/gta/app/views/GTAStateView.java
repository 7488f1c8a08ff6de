/*
 * Android state view that builds its root from a layout, optionally wrapped in a template, and
 * follows device orientation changes. createCustomStateRoot inflates the views, tries data binding
 * first and falls back to plain inflation, and records the root's id. initLayout registers the
 * view with the app's orientation handler and removeLayout unregisters it. On each orientation
 * change, the layout root and every ancestor below the activity's content view are resized to the
 * screen size.
 */
package com.ixledor.gta.app.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.R;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.DeviceOrientationHandlerBase;
import com.ixledor.gta.app.IDeviceOrientationChangedListener;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.stateviews.StateView;

public class GTAStateView extends StateView implements IDeviceOrientationChangedListener
{

	/**
	 * Id of the inflated layout root; -1 means no root has been built yet, and orientation changes
	 * are then ignored.
	 */
	private int _layoutRootId = -1;

	public GTAStateView(IActivityProvider activityProvider, State stateOwner, int layoutId, int templateId,
			boolean isTransient)
	{
		super(activityProvider, stateOwner, layoutId, templateId, isTransient);
	}

	@Override
	protected void onViewConstructed(int viewId, IView view)
	{
		super.onViewConstructed(viewId, view);

		// Every constructed view is also passed to ViewBuilder together with the current state.
		ViewBuilder.createAndInitViewBuilder(view, getState(), viewId);
	}

	@Override
	protected ViewGroup createCustomStateRoot(ViewGroup parent)
	{
		ViewGroup root = null;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// A template id of zero or below means the layout is inflated alone.
		if (getTemplateId() > 0)
		{
			try
			{
				ViewDataBinding templateBinding = DataBindingUtil.inflate(inflater, getTemplateId(), parent, false);

				root = (ViewGroup) templateBinding.getRoot();

				View container = root.findViewById(R.id.template_content);

				if (container != null)
				{
					DataBindingUtil.inflate(inflater, getLayoutId(), (ViewGroup) container, true);

				} else
				{
					// Thrown inside the try, so it is caught below as a RuntimeException and the
					// template is inflated again without binding.
					throw new NullPointerException("container view not found");
				}
			} catch (RuntimeException e)
			{
				root = (ViewGroup) inflater.inflate(getTemplateId(), parent, false);

				View container = root.findViewById(R.id.template_content);

				// Without the container, the plain template is returned without the layout inside
				// it.
				if (container != null)
				{
					inflater.inflate(getLayoutId(), (ViewGroup) container, true);
				}
			}
		} else
		{
			try
			{
				ViewDataBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), parent, false);

				root = (ViewGroup) binding.getRoot();

				// Applies the binding's values to the views now, not on the next frame.
				binding.executePendingBindings();

			} catch (RuntimeException e)
			{
				root = (ViewGroup) inflater.inflate(getLayoutId(), parent, false);
			}
		}

		if (root != null)
		{
			// Gives the root a generated id so onDeviceOrientationChanged can find it again with
			// findViewById.
			if (root.getId() == View.NO_ID)
				root.setId(Tag.getNext());

			_layoutRootId = root.getId();
		}
		return root;
	}

	private DeviceOrientationHandlerBase getDeviceOrientationHandler()
	{
		final IMvcContext mvcContext = getStateMachine().getContext();
		// Returns null for any other context type, and callers then skip listener registration.
		if (mvcContext instanceof AppContext)
		{
			return ((AppContext) mvcContext).getDeviceOrientationHandler();
		} else
		{
			return null;
		}
	}

	@Override
	public synchronized void activate(int requestCode, Object cookie, boolean ignoreOpenOnceSetting)
	{
		super.activate(requestCode, cookie, ignoreOpenOnceSetting);
	}

	@Override
	protected void initLayout(int layoutId, boolean isRestoringState)
	{
		final DeviceOrientationHandlerBase deviceOrientationHandler = getDeviceOrientationHandler();
		if (deviceOrientationHandler != null)
		{
			deviceOrientationHandler.addListener(this);
		}
		super.initLayout(layoutId, isRestoringState);
	}

	@Override
	protected void removeLayout()
	{
		final DeviceOrientationHandlerBase deviceOrientationHandler = getDeviceOrientationHandler();
		if (deviceOrientationHandler != null)
		{
			// Unregistering here stops the handler from calling back a view whose layout has been
			// removed.
			deviceOrientationHandler.removeListener(this);
		}
		super.removeLayout();
	}

	/**
	 * Walks up from current through its parents, giving each the screen size, and stops before
	 * stopChild, at a null view, or at a parent that is not a View.
	 */
	private void updateViewSize(final Activity activity, final View current, final View stopChild, final int maxWidth,
			final int maxHeight)
	{
		if (current != null && stopChild != null && current != stopChild)
		{
			AndroidViewHelpers.setSize(current, maxWidth, maxHeight);
			final ViewParent parent = current.getParent();
			if (parent instanceof View)
			{
				updateViewSize(activity, (View) parent, stopChild, maxWidth, maxHeight);
			}
		}
	}

	@Override
	public void onDeviceOrientationChanged(DeviceOrientation deviceOrientation)
	{
		final Activity activity = getActivity();
		// Only runs once a root exists, the view is attached to an activity and the state root is
		// present.
		if (this._layoutRootId != -1 && activity != null && _state_root != null)
		{
			// We need to find the toplevel view to be able to adjust the width
			// of any view inside the stateview.
			final View androidContentView = activity.findViewById(android.R.id.content);
			final View layoutRootView = _state_root.findViewById(_layoutRootId);
			updateViewSize(activity, layoutRootView, androidContentView,
					AndroidViewHelpers.getScreenWidth(activity), AndroidViewHelpers.getScreenHeight(activity));
		}
	}

}
