package com.ixledor.gta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerActionBar;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.views.GameIconControl;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's start: the launcher activity runs PREPARE_LOBBY and the startup sequence against the
 * backend stand-in to WELCOME (no stored session); playing as guest then goes through the welcome
 * bonus and the promotions chain to the LOBBY with its game list, user bar and action bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class MainActivityTest {

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    @Test
    public void startsToWelcomeAndPlaysAsGuestToTheLobby() throws Exception {
        AppDriver app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        assertNotNull("guest button shown", app.waitFor("#" + StateWelcome.BUTTON_GUEST, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));

        // the new guest's welcome bonus, then the stand-in's timed coin pack offer on the way into the lobby
        assertNotNull("welcome bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 30000));
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        assertTrue("timed coin shop", app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 30000));
        app.settle(1000); // a back during its in-transition is lost
        app.back();

        assertTrue("LOBBY", app.waitForState(ComponentApp.States.LOBBY, 10000));
        assertEquals("game tiles", app.backend.store.games.size(), tiles(app.find("#" + ListControllerGames.LIST_GAMES)));
        TextView balance = (TextView) app.find("#" + ControllerUserBar.LABEL_BALANCE);
        assertTrue("user bar balance " + balance.getText(), balance.getText().toString().matches("[1-9][0-9,]*"));
        assertNotNull("action bar", app.find("#" + ControllerActionBar.ActionBarSlot.Challenges.getButtonTag()));
    }

    private static int tiles(View view) {
        int tiles = view instanceof GameIconControl ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tiles += tiles(((ViewGroup) view).getChildAt(i));
        }
        return tiles;
    }
}
