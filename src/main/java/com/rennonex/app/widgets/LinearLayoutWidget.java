/*
 * Container widget whose children are stacked along one axis by a LinearLayoutWidgetHelper. The
 * setters only store settings in the helper, and those settings take effect on the next
 * updateLayout call.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixledor.gta.R;

public class LinearLayoutWidget extends LayoutWidget implements ILinearLayoutWidget
{
	private final LinearLayoutWidgetHelper _linearLayoutHelper;

	public LinearLayoutWidget(Context context, Orientation orientation )
	{
		super( LayoutInflater.from(context).inflate(R.layout.framelayout_widget, null) );

		_linearLayoutHelper = new LinearLayoutWidgetHelper( orientation );
		setClipChildren( true );
	}

    @Override
    public void updateLayout(boolean reSizeToContent )
    {
        // The flag decides whether the layout's length along its axis is set to fit the children
        // it places.
        _linearLayoutHelper.updateLayout(this,  reSizeToContent);
    }


    @Override
    public void setGravity( Gravity gravity )
    {
        _linearLayoutHelper.setGravity(gravity);
    }

    @Override
    public void setSpacing( double spacing )
    {
        _linearLayoutHelper.setSpacing( spacing );
    }

    @Override
    public void setStartEndSpacing(double start, double end )
    {
        _linearLayoutHelper.setStartEndSpacing( start, end );
    }

    @Override
    public void setIgnoreHiddenChildren( boolean ignore )
    {
        _linearLayoutHelper.setIgnoreHiddenChildren(ignore);
    }

    private LinearLayout getLinearLayout()
	{
		return (LinearLayout) _view;
	}
}
