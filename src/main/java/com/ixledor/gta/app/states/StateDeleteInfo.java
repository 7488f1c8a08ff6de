/*
 * Explains what deleting an account loses and lets the user choose yes or no before going on. The
 * two checkboxes act as a radio pair: onChecked keeps the box that fired checked and disabled, and
 * records in the view property PROPERTY_NOMORE whether yes was chosen. On OK, yes pushes the
 * DELETE_CONFIRM state on top of this one, and no ends this popup.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.states.StatePopupBase;

public class StateDeleteInfo extends StatePopupBase<ComponentApp, AppContext> implements IOnCheckedListener {
    private static final String BUTTON_OK_TEXT = "loc_ok";
    private static final String CHECKBOX_NO_TEXT = "loc_delete_info_check_no";
    private static final String CHECKBOX_YES_TEXT = "loc_delete_info_check_yes";
    private static final String LABEL_DESCRIPTION_TEXT = "loc_delete_info_description";
    private static final String LABEL_NO_SLOTS_TEXT = "loc_delete_info_three";
    private static final String LABEL_NO_TWISTS_TEXT = "loc_delete_info_one";
    private static final String LABEL_NO_XP_TEXT = "loc_delete_info_two";
    private static final String LABEL_TITLE_TEXT = "loc_delete_info_title";
    /**
     * View property that is set to true when yes becomes checked and to false when no does.
     */
    public static final String PROPERTY_NOMORE = "propertyNomore";
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_TITLE_2 = Tag.getNext();
    public static final int LABEL_DESCRIPTION = Tag.getNext();
    public static final int CHECKBOX_YES = Tag.getNext();
    public static final int CHECKBOX_NO = Tag.getNext();
    public static final int LABEL_NO_TWISTS = Tag.getNext();
    public static final int LABEL_NO_XP = Tag.getNext();
    public static final int LABEL_NO_SLOTS = Tag.getNext();
    public static final int BUTTON_OK = Tag.getNext();

    public StateDeleteInfo(
            int id, int entryAction,
            AppContext context, boolean addViewController,
            ComponentApp parentComponent) {
        super(id, entryAction, context, addViewController, parentComponent);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
        // The same title text is added under two label keys, LABEL_TITLE and LABEL_TITLE_2.
        view.addLabel(LABEL_TITLE_2, getString(LABEL_TITLE_TEXT));
        view.addLabel(LABEL_DESCRIPTION, getString(LABEL_DESCRIPTION_TEXT));
        view.addCheckbox(CHECKBOX_YES, getString(CHECKBOX_YES_TEXT), "yes", false);
        // No starts checked and yes unchecked, so pressing OK without making a choice ends the
        // popup.
        view.addCheckbox(CHECKBOX_NO, getString(CHECKBOX_NO_TEXT), "no", true);
        view.addLabel(LABEL_NO_TWISTS, getString(LABEL_NO_TWISTS_TEXT));
        view.addLabel(LABEL_NO_XP, getString(LABEL_NO_XP_TEXT));
        view.addLabel(LABEL_NO_SLOTS, getString(LABEL_NO_SLOTS_TEXT));
        view.addButton(BUTTON_OK, getString(BUTTON_OK_TEXT), "ok");

        // Registers this state for checkbox changes and button clicks on the controller's
        // interfaces.
        getController().getCheckboxInterface().addOnCheckboxListener(this);
        getController().getButtonInterface().addOnClickListener(this);

    }

    @Override
    public void onChecked(int checkboxKey, boolean newChecked) {
        ICheckbox checkbox = getController().getCheckboxInterface();

        // Only the box that fired counts. For example, checking yes gives yes=true and no=false,
        // so yes ends checked and disabled, and no ends unchecked and enabled.
        boolean yes = (checkboxKey == CHECKBOX_YES);
        boolean no = (checkboxKey == CHECKBOX_NO);

        // set view property

        if (newChecked) {
            // The property changes only when a box becomes checked. An uncheck event still runs
            // the lines below, which set the box that fired back to checked.
            getController().getView().setProperty(PROPERTY_NOMORE, yes);
        }

        checkbox.setChecked(CHECKBOX_YES, yes);
        // A checked box is disabled and the other one enabled, so the choice changes by picking
        // the other option.
        checkbox.setEnabled(CHECKBOX_YES, !yes);

        checkbox.setChecked(CHECKBOX_NO, no);
        checkbox.setEnabled(CHECKBOX_NO, !no);
    }

    @Override
    public void onClick(int buttonKey) {
        super.onClick(buttonKey);

        if (buttonKey == BUTTON_OK) {
            // The decision reads the checkbox state, not the view property.
            if (getController().getCheckboxInterface().isChecked(CHECKBOX_YES)) {
                getStateMachine().pushState(ComponentApp.States.DELETE_CONFIRM, null);
            } else {
                endState();
            }
        }
    }
}
