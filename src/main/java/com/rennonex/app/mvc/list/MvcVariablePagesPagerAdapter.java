package com.rennonex.app.mvc.list;

import com.rennonex.app.mvc.views.ViewBase;

import java.util.ArrayList;

/**
 * Pager adapter to be used with viewpagers with variable amount
 * of items per page
 *
 */
public abstract class MvcVariablePagesPagerAdapter extends MvcPagerAdapterBase {

    /**
     * Item count of each page in page order; its size is the page count.
     */
    private ArrayList<Integer> _itemsOnPage = new ArrayList<>();
    // Flag to check if the array has been calculated already
    private boolean _initialized = false;

    /*
    Abstract function that should provide the number of items for each page
     */
    protected abstract int getNumItemsForPage(int page);

    /**
     * @param tag            See {@link MvcPagerAdapterBase#MvcPagerAdapterBase(int,
     *                       IListViewProvider, IListValueProvider, ViewBase, int)}
     * @param viewAndHandler The ViewAndHandler instance to forward
     *                       onItemClick events to
     */
    public MvcVariablePagesPagerAdapter(int tag, String name,
                                        IListViewProvider listIdGen, IListValueProvider listValueGen,
                                        ViewBase viewAndHandler) {
        // The -1 page size is never used here because page count and start indices are computed
        // from _itemsOnPage.
        super(tag, listIdGen, listValueGen, viewAndHandler, -1);
    }

    @Override
    public int getCount() {
        if (!_initialized) {
            // Page sizes are computed lazily on first use.
            calcItemCounts();
        }

        return _itemsOnPage.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputes before notifying, so the pager reads the new page count.
        calcItemCounts();
        super.notifyDataSetChanged();
    }

    private void calcItemCounts() {
        final int totalCount = getListValueProvider().getObjectCount();

        _itemsOnPage.clear();
        int total = 0;
        // Adds pages until their sizes cover every item, e.g. 10 items at 4 per page records 4, 4,
        // 4. With 0 items one page is still recorded. getNumItemsForPage must eventually reach the
        // total or this never ends.
        for (int page = 0; true; page++) {
            final int numItems = getNumItemsForPage(page);
            _itemsOnPage.add(numItems);
            total += numItems;

            if (total >= totalCount) {
                break;
            }
        }
        _initialized = true;
    }

    @Override
    protected int getStartIndexOfPage(int page) {
        if (!_initialized) {
            calcItemCounts();
        }
        // A variable number of items can be present on each page,
        // so the start index is the sum of the items on all previous pages.
        if (page >= _itemsOnPage.size()) {
            throw new IndexOutOfBoundsException();
        }

        int total = 0;
        // Sums all earlier pages, e.g. sizes 4, 3, 5 make page 2 start at 7.
        for (int p = 0; p < page; p++) {
            total += _itemsOnPage.get(p);
        }

        return total;
    }

}
