/*
 * Builds a message box on a Robolectric activity with a real StateMachine, a proxy context that
 * serves services by return type, and the component registered under its key. It then shows a
 * two-button box and drives it. It checks that the box becomes the current state and accepts
 * input, that a back message leaves it open, and that pressing the second button reports 1 to the
 * result handler and removes the box from the state stack.
 */
package com.rennonex.app.mvc.components.message_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixledor.gta.AppDriver;
import com.ixledor.gta.R;
import com.ixledor.gta.app.factories.DefaultComponentViewFactory;
import com.ixledor.gta.app.factories.StatesFactory;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.ComponentsFactoryBase;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.message_box.states.StateMessageBox;
import com.rennonex.app.mvc.components.stateviews.DistributingComponentViewFactory;
import com.rennonex.app.mvc.message.MessageStateBack;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.mvc.views.ViewBase;
import com.rennonex.app.util.AndroidScheduler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message box component on the real state machine, joined the way the app joins a component:
 * the states factory asks the components, the view factory falls back to the app's default views.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    @Test
    public void buttonPressReachesTheBoxWhichPopsAndReportsTheOption() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout stateContainer = new FrameLayout(activity);
        stateContainer.setId(R.id.state_container);
        activity.setContentView(stateContainer);
        IActivityProvider activityProvider = () -> activity;

        // the context hands out whichever of these services a getter asks for
        final List<Object> services = new ArrayList<>();
        // Each call scans services in insertion order and returns the first whose class fits the
        // method's return type, else null. The list is read on every call, so services added after
        // the component and machine are built are still found.
        IComponentsContext context = (IComponentsContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IComponentsContext.class }, (proxy, method, args) -> {
                    for (Object service : services) {
                        if (method.getReturnType().isInstance(service)) {
                            return service;
                        }
                    }
                    return null;
                });
        ComponentMessageBox component = new ComponentMessageBox(context);
        HashMap<Integer, Component> components = new HashMap<>();
        components.put(component.getComponentKey(), component);
        // The component and machine are built before any service is in the list, so any getter
        // their constructors call returns null.
        StateMachine machine = new StateMachine(context, new StatesFactory(context));
        services.add(new AndroidScheduler(activity));
        services.add(new ComponentsFactoryBase(() -> components, machine));
        services.add(new DistributingComponentViewFactory<>(context, activityProvider,
                new DefaultComponentViewFactory(context, activityProvider)));
        MessageBox.intialize(component);

        final List<Integer> chosen = new ArrayList<>();
        MessageBox.create().setTitle("Leave the game?").addButton("Stay", -1).addButton("Leave", -1)
                .addResultHandler(chosen::add).show(false);
        // Runs the main-looper work queued so far, which the input check below depends on.
        shadowOf(Looper.getMainLooper()).idle();
        State box = machine.getCurrentState();
        assertEquals(ComponentMessageBox.States.MESSAGE_BOX, box.getId());
        assertTrue("input is on once the view is laid out", box.canHandleInput());

        // without a close button the box is modal: back leaves it open
        machine.sendMessage(MessageStateBack.obtain());
        assertEquals(box, machine.getCurrentState());
        assertTrue(chosen.isEmpty());

        // the press of the second button, as a widget button delivers it to its view
        ViewBase view = (ViewBase) box.getStateView().getView(State.STATE_EMBEDDED_VIEW, null);
        view.onClick(null, StateMessageBox.BUTTON_OPT2);
        // The handler gets 1 for the second of the two buttons, and the box is gone from the whole
        // stack, not only from its top.
        assertEquals(List.of(1), chosen);
        assertFalse(machine.isStateWithIdInStack(ComponentMessageBox.States.MESSAGE_BOX));
    }
}
