package com.rennonex.app.mvc.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rennonex.app.mvc.views.ViewBase;

/**
 * Generic PagerAdapter class, which is to be subclassed by concrete
 * PagerAdapters.
 * Provides a generic handling for page and OnItemClick listeners.
 *
 * Each instance is identified with a tag, which is set to the clicked view to filter
 * callbacks.
 *
 */
public abstract class MvcPagerAdapterBase extends PagerAdapter implements
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * The tag identifying the instance of the Adapter.
     * Set to the clicked view
     */
    private final int _tag;

    /**
     * The provider of the list views.
     */
    private final IListViewProvider _listViewProvider;

    /**
     * The number of items per page.
     */
    private final int _numItemsPerPage;

    /**
     * The value provider. Serves as a data source for the adapter.
     */
    private final IListValueProvider _listValueProvider;

    /**
     * The current page of the viewpager.
     */
    private int _currentPage;

    /**
     * The View and Event handler object. Receives the OnItemClick events.
     */
    private final ViewBase _viewAndHandler;

    /**
     * @param tag            used to refer to the selected MvcPagerAdapter internally
     * @param viewAndHandler The ViewAndHandler instance to forward
     *                       onItemClick events to
     * @param pageSizeElems  The number of items per page.
     */
    public MvcPagerAdapterBase(int tag, IListViewProvider listIdGen,
                               IListValueProvider listValueGen, ViewBase viewAndHandler, int pageSizeElems) {
        _numItemsPerPage = pageSizeElems;
        _tag = tag;
        _listViewProvider = listIdGen;
        _listValueProvider = listValueGen;
        _viewAndHandler = viewAndHandler;
    }

    /**
     * @param page the page
     * @return the index of the 1st item of the particular page.
     */
    protected int getStartIndexOfPage(int page) {
        // Assumes a fixed page size, e.g. page 2 at 6 items per page starts at index 12.
        return page * _numItemsPerPage;
    }

    @Override
    public int getCount() {
        // Rounds up so a partly filled last page still counts: 13 items at 6 per page gives 3
        // pages, and 0 items gives 0 pages.
        return (int) Math.ceil((float) _listValueProvider.getObjectCount()
                / (float) _numItemsPerPage);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes each page object is the ViewGroup that was added to the container.
        container.removeView((ViewGroup) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is used as the key object, so an identity check is enough.
        return view == object;
    }

    protected void connectToController(View v) {
        // Only ListView and GridView pages get their clicks forwarded; any other view is left
        // untouched.
        if (v instanceof ListView) {
            ListView listView = (ListView) v;
            listView.setOnItemClickListener(this);
        } else if (v instanceof GridView) {
            GridView gridView = (GridView) v;
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tags the parent with this adapter's tag so the handler can tell which pager the click
        // came from.
        parent.setTag(_tag);

        // Turns the page-local position into a global index using the last selected page, e.g.
        // page 1, position 2, 6 per page gives 8.
        _viewAndHandler.onItemClick(parent, view, getStartIndexOfPage(_currentPage)
                + position, id);
    }

    /**
     * Scroll progress is ignored; only the selected page is tracked.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

        // The only place _currentPage changes, so it stays 0 until this adapter receives page
        // selection events.
        _currentPage = position;
    }

    public int getTag() {
        return _tag;
    }

    public IListValueProvider getListValueProvider() {
        return _listValueProvider;
    }

    public IListViewProvider getListViewProvider() {
        return _listViewProvider;
    }

    public ViewBase getGenericView() {
        return _viewAndHandler;
    }

    public int getCurrentPage() {
        return _currentPage;
    }

}
