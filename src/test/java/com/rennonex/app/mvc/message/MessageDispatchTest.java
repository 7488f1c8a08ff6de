/*
 * Checks how StateMachine.sendMessage routes messages through a stack of three states built on
 * proxies. A plain Message visits every state from the top down and stays consumed once the top
 * state consumes it. A MessageStateOptions reaches only the current state, and afterwards obtain
 * hands it out again with its consumed flag cleared.
 */
package com.rennonex.app.mvc.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.IStateViewFactory;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.util.AndroidScheduler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDispatchTest {

    /** Answers every call of the interface with the given value when its type fits, else null, false or 0. */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, final Object... values) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            // Values are tried in argument order, so when two fit one return type the first wins;
            // a method returning Object always gets the first value.
            for (Object value : values) {
                if (method.getReturnType().isInstance(value)) {
                    return value;
                }
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    @Test
    public void broadcastReachesCurrentStateThenStackAndConsumeShowsBelow() {
        final List<String> received = new ArrayList<>();
        // Every state view answers an empty set to any method whose return type a Set fits.
        IStateViewFactory viewFactory = state -> answering(IStateView.class, Collections.emptySet());
        final IMvcContext context = answering(IMvcContext.class,
                new AndroidScheduler(RuntimeEnvironment.getApplication()), viewFactory);
        // Each state records its id, marked when the message arrives already consumed, and then
        // consumes it.
        StateMachine machine = new StateMachine(context, id -> new State<IMvcContext>(id, id, context) {
            @Override
            public void handleMessage(Message message) {
                received.add(getId() + (message.isConsumed() ? " consumed" : ""));
                message.consume();
            }
        });
        machine.pushState(1, null);
        machine.pushState(2, null);
        machine.pushState(3, null);

        Message broadcast = new Message();
        machine.sendMessage(broadcast);
        assertEquals(List.of("3", "2 consumed", "1 consumed"), received);

        received.clear();
        MessageStateOptions options = MessageStateOptions.obtain();
        machine.sendMessage(options);
        assertEquals(List.of("3"), received);
        // The same instance comes back from obtain after dispatch, and the consume done by state 3
        // no longer shows.
        assertSame(options, MessageStateOptions.obtain());
        assertFalse(options.isConsumed());
    }
}
