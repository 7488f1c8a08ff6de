/*
 * Holds the stacking settings for a linear layout and applies them in updateLayout. Visible
 * children, or all children when hidden ones are not ignored, are placed one after another along
 * the orientation axis. Each is aligned on the cross axis by gravity, and the layout can
 * optionally be resized to fit. The setters only change fields, which are read on the next
 * updateLayout.
 */
package com.rennonex.app.widgets;

import java.util.List;

public class LinearLayoutWidgetHelper
{
    private final Orientation _orientation;
    private ILinearLayoutWidget.Gravity _gravity;
    private boolean _ignoreHiddenChildren;
    private double _spacing;
    private double _startSpacing;
    private double _endSpacing;

    public LinearLayoutWidgetHelper(Orientation orientation )
    {
        _orientation = orientation;
        // The default gravity puts children at the top in a horizontal layout and at the left in a
        // vertical one, which is cross-axis position 0 in both cases.
        _gravity = orientation == Orientation.HORIZONTAL ? ILinearLayoutWidget.Gravity.TOP : ILinearLayoutWidget.Gravity.LEFT;
        _ignoreHiddenChildren = true;
    }

    public void updateLayout(ILinearLayoutWidget linearLayout,  boolean reSizeToContent )
    {
        // nextPos is the leading edge of the next child. For example, horizontal with start 10,
        // spacing 5 and widths 30 and 40 places the children at x 10 and 45, and nextPos ends at
        // 90.
        double nextPos = _startSpacing;
        boolean hasPlacedChild = false;

        List<IViewWidget> children = linearLayout.getSubWidgets();
        double layoutHeight = linearLayout.getHeight();
        double layoutWidth = linearLayout.getWidth();
        for( IViewWidget view : children )
        {
            if( view.isVisible() || ! _ignoreHiddenChildren )
            {
                hasPlacedChild = true;
                double viewHeight = view.getHeight();
                double viewWidth = view.getWidth();

                if( _orientation == Orientation.HORIZONTAL )
                {
                    double y = 0;
                    // Only BOTTOM and CENTER move a child off y 0. A child taller than the layout
                    // gets a negative y under either of them.
                    if( _gravity == ILinearLayoutWidget.Gravity.BOTTOM )
                        y = layoutHeight - viewHeight;
                    else if (_gravity == ILinearLayoutWidget.Gravity.CENTER )
                        y = ( layoutHeight - viewHeight ) / 2;
                    view.setPosition( nextPos, y );
                    view.setSize( viewWidth, viewHeight );
                    nextPos += viewWidth + _spacing;
                }
                else
                {
                    double x = 0;
                    if( _gravity == ILinearLayoutWidget.Gravity.CENTER )
                        x = ( layoutWidth - viewWidth ) / 2;
                    else if (_gravity == ILinearLayoutWidget.Gravity.RIGHT )
                        x = layoutWidth - viewWidth;
                    view.setPosition( x, nextPos );
                    view.setSize( viewWidth, viewHeight );
                    nextPos += viewHeight + _spacing;
                }
            }
        }

        // The trailing spacing after the last child is taken back and the end spacing added: in
        // the example above with end 10, the width is 90 - 5 + 10 = 95. With no placed child the
        // result is start plus end, kept at least 0.
        if( reSizeToContent )
        {
            if( _orientation == Orientation.HORIZONTAL )
                linearLayout.setWidth( Math.max( 0, nextPos - ( hasPlacedChild ? _spacing : 0 ) + _endSpacing ) );
                else
                	linearLayout.setHeight( Math.max( 0, nextPos - ( hasPlacedChild ? _spacing : 0 ) + _endSpacing ) );
        }

        linearLayout.requestLayout();
    }

    public void setGravity( ILinearLayoutWidget.Gravity gravity )
    {
        _gravity = gravity;
    }

    public void setSpacing( double spacing )
    {
        _spacing = spacing;
    }

    public void setStartEndSpacing(double startSpacing, double endSpacing )
    {
        _startSpacing = startSpacing;
        _endSpacing = endSpacing;
    }

    public void setIgnoreHiddenChildren(boolean ignoreHiddenChildren )
    {
        _ignoreHiddenChildren = ignoreHiddenChildren;
    }


}
