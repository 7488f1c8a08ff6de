package com.rennonex.app.mvc.components.states;

import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.stateviews.IBusyStateView;
import com.rennonex.app.mvc.states.IStateView;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A State which can be in busy state, the busy state stays active
 * as long as any key is set busy, default is false
 * 
 *
 */
public class BusyComponentState<T extends Component, C extends IComponentsContext> extends ComponentState<T, C>
{
	/**
	 * Keys are never removed. A key set to false stays in the map and simply stops counting toward
	 * busy.
	 */
	private HashMap<Object, Boolean> _busy = new HashMap<Object, Boolean>();
	
	public BusyComponentState(int uniqueId, int componentId, C componentsContext, boolean modalWanted, T component)
	{
		super(uniqueId, componentId, componentsContext, modalWanted, component);
	}
	
	/**
	 * Every caller of this variant shares the key Integer.MIN_VALUE, so one false call clears all
	 * busy set through it.
	 */
	@Deprecated
	public void setBusy(boolean busy)
	{
		setBusy(Integer.MIN_VALUE, busy);
	}
	
	/**
	 * Set state busy, if this differs from the current value, the stateView will be called via 'setBusy'
	 * and the busy state will be updated
	 * @param key - identifies the source of the busy state
	 * @param busy - new busy state
	 */
	public void setBusy(Object key, boolean busy)
	{
		synchronized (this) {
			boolean beforeBusy = isBusy();
			_busy.put(key, busy);
			
			boolean afterBusy = isBusy();
			
			// The view hears only when the combined state flips, so busy then equals the new
			// combined value. With two keys busy and one cleared, nothing is called.
			if (beforeBusy != afterBusy)
			{
				IStateView stateView = getStateView();
				
				if (stateView instanceof IBusyStateView)
				{
					IBusyStateView busyStateView = (IBusyStateView) stateView;
					busyStateView.setBusy(busy);
				}
			}
		}
	}
	
	@Override
	public synchronized boolean isModal()
	{
		//busy handling always modal
		return isBusy() || super.isModal();
	}
	
	@Override
	public boolean canHandleInput()
	{
		return super.canHandleInput() && !isBusy();
	}
	
	/**
	 * @return true, if in busy state
	 */
	public boolean isBusy()
	{
		synchronized (this) {
			Iterator<Boolean> iterator = _busy.values().iterator();
			while (iterator.hasNext())
			{
				if (iterator.next().booleanValue())
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	/**
	 * returns an instance of INetworkPreAndPostCommunicationCallback to correctly set and reset the busy state
	 * @param task used to identify the busy state
	 * @return an implementation of an INetworkPreAndPostCommunicationCallback
	 */
	public final INetworkPreAndPostCommunicationCallback getBusyPreAndPostCommunicationCallback(final Object task)
	{
		// Reusing one task for overlapping requests shares a single key, so the first post
		// callback clears busy for both. If a post callback never arrives, the state stays busy.
		return new INetworkPreAndPostCommunicationCallback() {
			@Override
			public void preCommunicationCallback()
			{
				setBusy(task, true);
			}
			
			@Override
			public void postCommunicationCallback()
			{
				setBusy(task, false);
			}
		};
	}
	
}
