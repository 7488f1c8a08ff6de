package com.rennonex.app.util;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.async.Promise;
import com.rennonex.async.Resolver;

import java.util.Date;

public class PickerImpl implements IPicker {

    private final IActivityProvider _activityProvider;

    public PickerImpl(IActivityProvider activityProvider) {
        _activityProvider = activityProvider;
    }

    @Override
    public Promise<Date> pickDate(String title, String dateString) {
        // Each call builds a new promise bound to the activity provider. The date string is passed
        // on as given.
        return new DatePickerPromise(_activityProvider, title, dateString);
    }

    /**
     * This interface is used by the promise to get the resolver that is used to
     * supply the result of the picker.
     *
     */
    public interface Resolvable {

        /**
         * This method supplies the promise with the resolver to resolve the
         * result of the picker.
         *
         * @param resolver the resolver of the picker result
         */
        void setResolver(Resolver<Date> resolver);
    }
}
