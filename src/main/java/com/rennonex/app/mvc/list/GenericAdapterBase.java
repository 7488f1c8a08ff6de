/*
 * Base list adapter that reads items from a value provider and prebuilt IViews from a view
 * provider, optionally limited to a window of positions. setRangedDataSource shifts each position
 * by the start and caps the count at end minus start, so one provider can feed several paged
 * adapters. Row selection is kept in a sparse map for single or multiple choice. connectToIView
 * attaches a cached IView to an Android row, keeping one activated ViewBase per parent. Subclasses
 * supply the Android getView.
 */
package com.rennonex.app.mvc.list;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.views.ViewBase;

import java.util.Iterator;
import java.util.Vector;

public abstract class GenericAdapterBase extends BaseAdapter {
	protected IListValueProvider _valueProvider;
	protected IListViewProvider _listViewProvider;
	private SparseBooleanArray _selectedRows = new SparseBooleanArray();
	private Vector<ViewBase> _activatedViews;

	protected int _tag;
	/**
	 * -1 in either bound means no window is applied.
	 */
	protected int _endPos = -1;
	protected int _startPos = -1;

	public GenericAdapterBase() {
		_tag = -1;
	}

	public GenericAdapterBase(int tag, IListViewProvider listViewProvider,
			IListValueProvider valueProvider) {
		_tag = tag;
		_valueProvider = valueProvider;
		_listViewProvider = listViewProvider;
	}

	@Deprecated
	public GenericAdapterBase(int tag, IListValueProvider provider) {
		this(tag, null, provider);
	}

	/**
	 * Single choice replaces the selection; multiple choice toggles. With {2} selected, a
	 * multiple-choice click on 5 gives {2,5}, and a click on 2 then gives {5}. A single-choice
	 * click on 7 gives {7}.
	 */
	public void setItemClicked(int index, boolean isMultipleChoice) {

		if (!isMultipleChoice) {

			_selectedRows.clear();
			_selectedRows.put(index, true);

		} else {

			if (_selectedRows.get(index)) {
				_selectedRows.delete(index);
			} else {
				_selectedRows.put(index, true);
			}

		}

	}

	protected boolean isItemSelected(int position) {

		if (_selectedRows.indexOfKey(position) >= 0) {
			return _selectedRows.get(position);
		}

		return false;
	}

	/**
	 * Keys come back in ascending order, since SparseBooleanArray keeps its keys sorted.
	 */
	public int[] getSelectedRows() {

		int[] entries = new int[_selectedRows.size()];

		for (int i = 0; i < _selectedRows.size(); i++) {
			if (_selectedRows.valueAt(i)) {
				entries[i] = _selectedRows.keyAt(i);
			}
		}

		return entries;

	}

	public void setItemEnabled(int index, boolean isEnabled) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// With a window starting at 8, adapter position 3 reads provider item 11.
		int correctedPosition = position;

		if (_startPos >= 0)
			correctedPosition = position + _startPos;

		return _valueProvider.get(correctedPosition);
	}

	public IView getView(int position) {
		int correctedPosition = position;

		if (_startPos >= 0)
			correctedPosition = position + _startPos;

		return _listViewProvider.getView(correctedPosition);
	}

	@Override
	public int getCount() {

		// With a window of 8 to 12 over 20 values, maxPosition is 4 and the count is min(20, 4) =
		// 4. Without a window, the count is the total.
		int totalCount = _valueProvider.getObjectCount();
		int maxPosition = Integer.MAX_VALUE;

		if (_startPos >= 0 && _endPos >= 0)
			maxPosition = _endPos - _startPos;

		return Math.min(totalCount, maxPosition);
	}

	public void setRangedDataSource(int startPosition, int endPosition) {
		_startPos = startPosition;
		_endPos = endPosition;
	}

	/**
	 * Position 0 is skipped while the list or grid is measuring, so the measuring pass does not
	 * activate an IView.
	 */
	private boolean shouldConnectToIView(int position, ViewGroup viewGroup) {
		if (viewGroup instanceof MvcListView) {
			if ((position == 0) && ((MvcListView) viewGroup).isMeasuring)
				return false;
		} else if (viewGroup instanceof MvcGridView) {
			if ((position == 0) && ((MvcGridView) viewGroup).isMeasuring)
				return false;
		}

		return true;
	}

	/**
	 * Other views with the same parent are deactivated and dropped. The given view is added only
	 * if it is not already tracked.
	 */
	private void registerActivatedView(ViewBase pageView) {

		if (_activatedViews == null)
			_activatedViews = new Vector<ViewBase>();

		Iterator<ViewBase> iterator = _activatedViews.iterator();
		boolean viewActivated = false;
		while (iterator.hasNext()) {
			ViewBase activeView = iterator.next();

			if (activeView.getParent() == pageView.getParent()) {
				if (activeView != pageView) {
					activeView.deactivate();
					iterator.remove();
				} else
					viewActivated = true;
			}
		}

		if (!viewActivated)
			_activatedViews.add(pageView);
	}

	/**
	 * Does nothing without a view provider, and only activates views that are ViewBase instances.
	 */
	public void connectToIView(View view, int position, ViewGroup viewGroup) {
		if (shouldConnectToIView(position, viewGroup)) {
			if (_listViewProvider != null) {
				IView iView = getView(position);
				if (iView instanceof ViewBase) {
					ViewBase viewBase = (ViewBase) iView;
					viewBase.activate((ViewGroup) view);
					registerActivatedView(viewBase);
				}
			}
		}
	}

	public void setValueProvider(IListValueProvider provider) {
		_valueProvider = provider;
	}
}
