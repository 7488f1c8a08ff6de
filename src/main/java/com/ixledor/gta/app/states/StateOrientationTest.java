package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.DeviceOrientationHandlerBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.states.StatePopupBase;

/**
 * Test popup whose button flips the device orientation between portrait and landscape.
 */
public class StateOrientationTest extends StatePopupBase<ComponentApp, AppContext> implements IOnClickListener
{
    /**
     * tags
     */
    public static final int INPUTFIELD_TEST = Tag.getNext();
    public static final int BUTTON_TEST = Tag.getNext();

    /**
     * constructor
     *
     * @param vid          the assigned view id
     * @param sid          the assigned state id
     * @param ctx          a non-null instance of the app context
     * @param isAdditive   is the state additive?
     * @param parentObject the non-null instance of the parent object (component or state)
     */
    public StateOrientationTest(int vid, int sid, AppContext ctx, boolean isAdditive, ComponentApp parentObject)
    {
        super(vid, sid, ctx, isAdditive, parentObject);
    }

    /**
     * Controller initialization
     *
     * @param view to be used by the controller
     */
    @Override
    protected void initController(IView view)
    {
        super.initController(view);

        view.addInputField(INPUTFIELD_TEST, "test");
        view.addButton(BUTTON_TEST, "Switch orientation", null);
        // The state registers itself, so button clicks reach its onClick.
        view.getButtonInterface().addOnClickListener(this);
    }

    @Override
    public void onClick(int key)
    {
        // Base click handling runs first, for every key including the test button.
        super.onClick(key);

        if (key == BUTTON_TEST)
        {
            DeviceOrientationHandlerBase orientationHandler = getContext().getDeviceOrientationHandler();
            DeviceOrientation o = orientationHandler.getDeviceOrientation();
            // Only Portrait switches to Landscape; any other orientation switches to Portrait.
            orientationHandler.setDeviceOrientation(o == DeviceOrientation.Portrait ? DeviceOrientation.Landscape : DeviceOrientation.Portrait);
        }

    }
}
