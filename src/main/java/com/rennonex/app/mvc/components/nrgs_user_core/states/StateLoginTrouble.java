/*
 * Shows a help popup for users who cannot log in. A password button starts the component's
 * forgot-password flow, and a chat button opens support conversations. The user model and support
 * service are looked up once in the constructor and used on click.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.ISupport;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.UserModel;

public class StateLoginTrouble extends StatePopupBase<ComponentNrgsUserCore, IComponentsContext>
{
    private static final String LABEL_TITLE_TEXT = "loc_welcome_having_trouble_logging_in";
    private static final String LABEL_PASSWORD_REQUIRE_TEXT = "loc_trouble_password_require";
    private static final String LABEL_CHAT_REQUIRE_TEXT = "loc_trouble_question_require";
    private static final String BUTTON_PASSWORD_TEXT = "loc_trouble_password";
    private static final String BUTTON_CHAT_TEXT = "loc_trouble_chat";
    private static final String LABEL_OR_TEXT = "loc_trouble_or";

    private UserModel _userModel;

    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_PASSWORD_REQUIRE = Tag.getNext();
    public static final int LABEL_OR = Tag.getNext();
    public static final int LABEL_CHAT_REQUIRE = Tag.getNext();
    public static final int BUTTON_PASSWORD = Tag.getNext();
    public static final int BUTTON_CHAT = Tag.getNext();

    private ISupport _support;

    public StateLoginTrouble(int stateId, int layoutId, IComponentsContext context, boolean showLoadingIndicator,
            ComponentNrgsUserCore component)
    {
        super(stateId, layoutId, context, showLoadingIndicator, component);
        _userModel = component.getUserModel();
        // The context must be an AppContext; any other context type makes this cast throw
        // ClassCastException.
        _support = ((AppContext) getContext()).getSupport();
    }

    @Override
    protected void initController(IView view)
    {
        super.initController(view);

        view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
        view.addButton(BUTTON_PASSWORD, getString(BUTTON_PASSWORD_TEXT).toUpperCase(), "hint:password");
        view.addLabel(LABEL_PASSWORD_REQUIRE, getString(LABEL_PASSWORD_REQUIRE_TEXT));
        view.addLabel(LABEL_OR, getString(LABEL_OR_TEXT));
        view.addButton(BUTTON_CHAT, getString(BUTTON_CHAT_TEXT).toUpperCase(), "hint:chat");
        view.addLabel(LABEL_CHAT_REQUIRE, getString(LABEL_CHAT_REQUIRE_TEXT));

        // Registers this state for button clicks, so onClick below receives the password and chat
        // tags.
        view.getButtonInterface().addOnClickListener(this);
    }

    /**
     * The chat and password buttons are handled here without calling the base. Every other tag
     * goes to super.onClick.
     */
    @Override
    public void onClick(int buttonId)
    {
        if (buttonId == BUTTON_CHAT)
        {
            String nick = _userModel.getNickname();
            // A missing nickname is replaced by the literal "User", so showConversations always
            // receives a name.
            _support.showConversations(nick == null ? "User" : nick);
        }
        else if (buttonId == BUTTON_PASSWORD)
        {
            getComponent().startForgotPassword();
        }
        else
        {
            super.onClick(buttonId);
        }
    }
}
