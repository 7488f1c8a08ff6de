/*
 * Provides the shared parts of a widget factory for subclasses, keeping the theme model and
 * resources they receive. String lookups go straight through to the resources. Composite widgets
 * are built on the subclass's createFrameLayout: a container fitted to its children's combined
 * bounds, or a 1x1 frame filled with a color.
 */
package com.rennonex.app.widgets;

import com.ixledor.gta.app.models.ThemeModel;
import com.rennonex.app.core.math.RectF;
import com.rennonex.app.resources.IResources;

public abstract class WidgetFactoryBase implements IWidgetFactory
{
	protected final ThemeModel	themeModel;
	protected final IResources  _resources;
	
	public WidgetFactoryBase(ThemeModel themeModel, IResources resources)
	{
		this.themeModel = themeModel;
		this._resources = resources;
	}

	//region implements IWidgetFactory
	
	@Override public String getString(String key)
	{
		return _resources.getString(key);
	}
	
	@Override public IFrameLayoutWidget createContainerForWidgets(IViewWidget... widgets)
	{
		// compute total frame
		RectF totalFrame = new RectF(Integer.MAX_VALUE, Integer.MAX_VALUE, -Integer.MAX_VALUE, -Integer.MAX_VALUE);
		// The starting rect has left/top at Integer.MAX_VALUE and right/bottom at its negation, so
		// each child's right and bottom edges are merged into the combined bounds.
		for(IViewWidget child : widgets) {
			WidgetRect rr = child.getFrame();
			totalFrame.union((float) rr.x, (float) rr.y, (float) rr.getRight(), (float) rr.getBottom());
		}
		// create
		IFrameLayoutWidget group = createFrameLayout(totalFrame.width(), totalFrame.height());
		group.setPosition(totalFrame.left, totalFrame.top);
		// move children
		for(IViewWidget child : widgets) {
			// Each child is detached, added to the group, then shifted by the group's left/top so
			// it keeps its place on screen; e.g. a child at (50,80) in a group placed at (40,60)
			// ends at (10,20).
			child.removeFromParent();
			group.addView(child);
			// move
			child.setPosition(child.getX() - totalFrame.left, child.getY() - totalFrame.top);
		}
		// ok
		return group;
	}
	
	/**
	 * crate a single-colored frame layout.
	 * May be useful for e.g. background colors
	 */
	@Override public IViewWidget createColoredRect(int color)
	{
		IFrameLayoutWidget group = createFrameLayout(1, 1);
		group.setBackgroundColor(color);
		return group;
	}
	
	//endregion
}
