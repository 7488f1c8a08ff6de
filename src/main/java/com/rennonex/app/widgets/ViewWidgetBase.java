package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.scope.IAutoCleanupScope;

import java.util.ArrayList;
import java.util.List;

abstract class ViewWidgetBase implements IViewWidget, IAutoCleanupScope
{
    protected List<IViewWidget> _subWidgets = new ArrayList<>();
    private final List<ICancelable> _cancelables = new ArrayList<>();

    @Override
    public List<IViewWidget> getSubWidgets()
    {
        return _subWidgets;
    }

    @Override
    public final void releaseAllWidgets()
    {
        for (IViewWidget subWidget : _subWidgets)
        {
            if (subWidget != null)
                subWidget.releaseAllWidgets();
        }

        _subWidgets.clear();
        onReleaseView();
    }

    @Override
    public <T extends IViewWidget> List<T> findByClass(Class<T> cls)
    {
        List<IViewWidget> result = new ArrayList<>();
        findByClassImpl(this, cls, result);

        return (List<T>) result;
    }

    private void findByClassImpl(IViewWidget widget, Class<? extends IViewWidget> cls, List<IViewWidget> result)
    {
        if (cls.isInstance(widget))
        {
            result.add(widget);
        }

        List<IViewWidget> subWidgets = widget.getSubWidgets();
        if (subWidgets == null)
            return;

        List<IViewWidget> widgetListCopy = new ArrayList<>(subWidgets);
        for (IViewWidget subwidget : widgetListCopy)
        {
            findByClassImpl(subwidget, cls, result);
        }
    }

    @Override
    public IViewWidget findByTag(int tag)
    {
        return findByTagImpl(this, tag);
    }

    private IViewWidget findByTagImpl(IViewWidget widget, int tag)
    {
        if (widget.getTag() == tag)
        {
            return widget;
        }
        
        List<IViewWidget> subWidgets = widget.getSubWidgets();
        if (subWidgets == null)
            return null;
        
        List<IViewWidget> widgetListCopy = new ArrayList<>(subWidgets);
        for (IViewWidget subwidget : widgetListCopy)
        {
            IViewWidget result = findByTagImpl(subwidget, tag);
            if (result != null)
                return result;
        }
        
        return null;
    }
    
    /**
     * This can be overwritten in subclasses
     */
    @Override
    public void setPosition(double x, double y)
    {
        setX(x);
        setY(y);
    }

    /**
     * This can be overwritten in subclasses
     */
    @Override
    public void setSize(double width, double height)
    {
        setWidth(width);
        setHeight(height);
    }

    /**
     * This can be overwritten in subclasses
     */
    @Override
    public void setSize(DSize size)
    {
        setWidth(size.width);
        setHeight(size.height);
    }

    @Override
    public double getRight()
    {
        // The right edge of the frame.
        return getFrame().getRight();
    }

    @Override
    public double getBottom()
    {
        // The bottom edge of the frame.
        return getFrame().getBottom();
    }

    @Override
    public double getCenterX()
    {
        return getFrame().getCenterX();
    }

    @Override
    public double getCenterY()
    {
        return getFrame().getCenterY();
    }

    @Override
    public WidgetRect getFrame()
    {
        return new WidgetRect(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public WidgetRect getFrameInContainer(IViewWidget container) throws IllegalArgumentException
    {
        WidgetRect frame = new WidgetRect(getFrame());
        IViewWidget parent = this;
        while (true)
        {
            parent = parent.getParent();
            if (parent == null)
            {
                throw new IllegalArgumentException("Specified parent is not a (transitive) parent of the widget");
            }
            if (parent == container)
            {
                return frame;
            }

            frame.x += parent.getX();
            frame.y += parent.getY();
        }
    }

    @Override
    final public void setFrame(WidgetRect frame)
    {
        setX(frame.x);
        setY(frame.y);
        setWidth(frame.width);
        setHeight(frame.height);
    }

    protected void onFrameChanged(WidgetRect frame)
    {
        //for overwriting in subclasses
    }

    @Override
    public DSize getSize()
    {
        WidgetRect frame = getFrame();
        return (frame != null) ? frame.getSize() : null;
    }

    @Override
    public void centerVertical()
    {
        IViewWidget parent = getParent();
        if (parent != null)
        {
            setY(((parent.getHeight() - getHeight()) / 2));
        }
    }

    @Override
    public void centerHorizontal()
    {
        IViewWidget parent = getParent();
        if (parent != null)
        {
            setX(((parent.getWidth() - getWidth()) / 2));
        }
    }

    @Override
    public void alignParentBottom(double margin)
    {
        IViewWidget parent = getParent();
        if (parent != null)
        {
            setY(parent.getHeight() - getHeight() - margin);
        }
    }

    @Override
    public void alignParentRight(double margin)
    {
        IViewWidget parent = getParent();
        if (parent != null)
        {
            setX(parent.getWidth() - getWidth() - margin);
        }
    }

    @Override
    public void alignAround(double x, double y, int gravity)
    {
        double width = getWidth();
        double height = getHeight();

        int horizontalGravity = gravity & 0x0F;
        int verticalGravity = gravity & 0xF0;

        // Horizontal alignment: 1 = left, 2 = right, 3 = center
        switch (horizontalGravity)
        {
            case 1:
                setX(x);
                break;
            case 2:
                setX(x - width);
                break;
            case 3:
                setX(x - width / 2);
                break;
            default:
                break;
        }

        // Vertical alignment: 16 = top, 32 = center, 48 = bottom
        switch (verticalGravity)
        {
            case 16:
                setY(y);
                break;
            case 48:
                setY(y - height);
                break;
            case 32:
                setY(y - height / 2);
                break;
            default:
                break;
        }
    }

    /**
     * Aligns this widget with the top of another
     *
     * @param otherWidget the other widget
     * @param offset      space between the both, based on the coordinate system 0,0 at the left top of the display
     * @param keep_size   whether the size of this widget should stay the same (otherwise it will be adjusted)
     */
    @Override
    public void alignAbove(IViewWidget otherWidget, double offset, boolean keep_size)
    {
        if (keep_size)
        {
            setY(otherWidget.getY() - offset - getHeight());
        }
        else
        {
            double new_height = Math.max(0, otherWidget.getY() - offset - getY());
            setY(otherWidget.getY() - offset - new_height);
            setHeight(new_height);
        }
    }

    /**
     * Aligns this widget with the bottom of another
     *
     * @param otherWidget the other widget
     * @param offset      space between the both
     * @param keep_size   whether the size of this widget should stay the same (otherwise it will be adjusted)
     */
    @Override
    public void alignBelow(IViewWidget otherWidget, double offset, boolean keep_size)
    {
        if (keep_size)
        {
            setY(otherWidget.getBottom() + offset);
        }
        else
        {
            double new_height = Math.max(0, getBottom() - otherWidget.getBottom() - offset);
            setY(otherWidget.getBottom() + offset);
            setHeight(new_height);
        }
    }

    /**
     * Aligns the bottom of this widget with the bottom of another
     *
     * @param otherWidget the other widget
     * @param offset      space between the both, based on the coordinate system 0,0 at the left top of the display
     * @param keep_size   whether the size of this widget should stay the same (otherwise it will be adjusted)
     */
    @Override
    public void alignBottom(IViewWidget otherWidget, double offset, boolean keep_size)
    {
        // Adjust position or size of this box to match the other.

        if (keep_size)
        {
            setY(otherWidget.getBottom() - offset - getHeight());
        }
        else
        {
            double new_height = Math.max(0, otherWidget.getBottom() - offset - getY());
            setY(otherWidget.getBottom() - offset - new_height);
            setHeight(new_height);
        }
    }

    /**
     * Aligns this widget to the left of another
     *
     * @param otherWidget the other widget
     * @param offset      space between the both
     * @param keep_size   whether the size of this widget should stay the same (otherwise it will be adjusted)
     */
    @Override
    public void alignLeftOf(IViewWidget otherWidget, double offset, boolean keep_size)
    {
        if (keep_size)
        {
            setX(otherWidget.getX() - offset - getWidth());
        }
        else
        {
            //the size must not become negative
            double new_width = Math.max(0, otherWidget.getX() - offset - getX());
            setX(otherWidget.getX() - offset - new_width);
            setWidth(new_width);
        }
    }

    /**
     * Aligns this widget to the right of another
     *
     * @param otherWidget the other widget
     * @param offset      space between the both
     * @param keep_size   whether the size of this widget should stay the same (otherwise it will be adjusted)
     */
    @Override
    public void alignRightOf(IViewWidget otherWidget, double offset, boolean keep_size)
    {
        if (keep_size)
        {
            setX(otherWidget.getRight() + offset);
        }
        else
        {
            //the size must not become negative
            double new_width = Math.max(0, getRight() - otherWidget.getRight() - offset);
            setX(otherWidget.getRight() + offset);
            setWidth(new_width);
        }
    }

    /**
     * Aligns this widget with the right of another
     *
     * @param otherWidget the other widget
     * @param offset      space between the both
     * @param keep_size   whether the size of this widget should stay the same (otherwise it will be adjusted)
     */
    @Override
    public void alignRight(IViewWidget otherWidget, double offset, boolean keep_size)
    {
        if (keep_size)
        {
            setX(otherWidget.getRight() - offset - getWidth());
        }
        else
        {
            //the size must not become negative
            double new_width = Math.max(0, otherWidget.getRight() - offset - getX());
            setX(otherWidget.getRight() - offset - new_width);
            setWidth(new_width);
        }
    }

    @Override
    public void animFadeInOrOut(float duration, boolean fade_in)
    {
        setVisible(true);

        if (fade_in)
        {
            setAlpha(0);
            animFadeIn(duration, new Runnable()
            {
                @Override
                public void run()
                {
                    setAlpha(1);
                    //keep the view visible
                }
            });
        }
        else
        {
            setAlpha(1);
            animFadeOut(duration, new Runnable()
            {
                @Override
                public void run()
                {
                    setAlpha(0);
                    setVisible(false);
                }
            });
        }
    }

    @Override
    public void alignWith(IViewWidget other)
    {
        setFrame(other.getFrame());
    }

    @Override
    public void addCancelable(ICancelable cancelable)
    {
        synchronized (_cancelables)
        {
            _cancelables.add(cancelable);
        }
    }

    @Override
    public void onReleaseView()
    {
        synchronized (_cancelables)
        {
            for (ICancelable c : _cancelables)
            {
                if (c != null)
                    c.cancel();
            }
            _cancelables.clear();
        }
    }
}
