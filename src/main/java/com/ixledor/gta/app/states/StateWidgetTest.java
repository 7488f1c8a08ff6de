/*
 * Builds a widget demo screen as a busy component state. initController puts value selectors (used
 * as progress bars), buttons, plain and formatted labels, five lists and four game thumbnail list
 * controllers on the view. onEnter then starts four scheduled tasks that animate these widgets:
 * one sweeps every progress bar from 0 to 99, one flips a progress style property, one rewrites
 * all labels with a growing counter, and one reverses the word list in two custom lists.
 * onPostCreateView preloads data for a fixed set of game ids and then fills the thumbnail
 * controllers, and onLeave cancels the scheduled tasks. Clicks, long presses and list selections
 * come back to this same object, while the nested UpdateTextController and TestController supply
 * per-item views for the custom lists.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.WheelOfFortuneAnimation;
import com.ixledor.gta.app.controllers.ListControllerGameThumbs;
import com.ixledor.gta.app.usecases.GameThumbUseCases;
import com.rennonex.app.core.math.RandomHelper;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.button.IOnLongPressListener;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.list.IOnItemSelectedListener;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.valueselector.IValueSelector;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.util.ListHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself in initController as the item-selected, long-press and click listener for its
 * own view. The three callback methods at the end of the class therefore receive events for every
 * list and button it wires up, and must branch on the id.
 */
public class StateWidgetTest extends BusyComponentState<ComponentApp, AppContext>
        implements IOnItemSelectedListener, IOnLongPressListener, IOnClickListener {

    /**
     * Ids for four value selectors that share the 0 to 100 range of the progress bars and are
     * moved by the same timer in onEnter.
     */
    public final static int VALUESELECTOR_VALUE1 = Tag.getNext();
    public final static int VALUESELECTOR_VALUE2 = Tag.getNext();
    public final static int VALUESELECTOR_VALUE3 = Tag.getNext();
    public final static int VALUESELECTOR_VALUE4 = Tag.getNext();

    /**
     * Ids for the thirteen progress bar styles, each created as a value selector. initController
     * and onEnter treat them all alike, except that onEnter gives PROGRESSBAR_CUT_LARGE a starting
     * value of 95.
     */
    public final static int PROGRESSBAR_DEFAULT = Tag.getNext();
    public final static int PROGRESSBAR_DEFAULT_ORANGE = Tag.getNext();
    public final static int PROGRESSBAR_DEFAULT_LEFT = Tag.getNext();
    public final static int PROGRESSBAR_DEFAULT_RIGHT = Tag.getNext();
    public final static int PROGRESSBAR_MASKED = Tag.getNext();
    public final static int PROGRESSBAR_MASKED_OVERLAYED = Tag.getNext();
    public final static int PROGRESSBAR_MASKED_OVERLAYED_DECORATED = Tag.getNext();
    public final static int PROGRESSBAR_MASKED_ORANGE = Tag.getNext();
    public final static int PROGRESSBAR_MASKED_OVERLAYED_ORANGE = Tag.getNext();
    public final static int PROGRESSBAR_MASKED_YELLOW = Tag.getNext();
    public final static int PROGRESSBAR_CUT_LARGE= Tag.getNext();
    public final static int PROGRESSBAR_CUT_SMALL = Tag.getNext();
    public final static int PROGRESSBAR_MASKED_OVERLAYED_DECORATED_ORANGE = Tag.getNext();

    /**
     * Ids of the lists, buttons and labels. Each is passed to the view in initController, and the
     * event handlers compare incoming ids against them with ==.
     */
    public final static int LIST_TEST = Tag.getNext();
    public final static int BUTTON_LONGPRESS = Tag.getNext();
    public final static int BUTTON_CLOSE = Tag.getNext();
    public final static int BUTTON_MUSIC_PLAY = Tag.getNext();
    public final static int BUTTON_MUSIC_STOP = Tag.getNext();
    public final static int BUTTON_SOUND = Tag.getNext();
    public final static int LIST_GRID_TEST_SMART = Tag.getNext();
    public final static int LIST_GRID_TEST_SIMPLE = Tag.getNext();
    public final static int LIST_TEST_2 = Tag.getNext();
    public final static int LIST_TEST_3 = Tag.getNext();
    public final static int LABEL_ADV_0 = Tag.getNext();
    public final static int LABEL_ADV_1 = Tag.getNext();
    public final static int LABEL_ADV_2 = Tag.getNext();
    public final static int LABEL_ADV_3 = Tag.getNext();
    public final static int LABEL_ADV_4 = Tag.getNext();
    public final static int LABEL_ADV_5 = Tag.getNext();
    public final static int LABEL_ADV_6 = Tag.getNext();
    public final static int LABEL_ADV_7 = Tag.getNext();
    public final static int LABEL_ADV_8 = Tag.getNext();
    public final static int LABEL_ADV_9 = Tag.getNext();
    public final static int LABEL_ADV_10 = Tag.getNext();
    public final static int LABEL_ADV_11 = Tag.getNext();
    public final static int LABEL_0 = Tag.getNext();
    public final static int LABEL_1 = Tag.getNext();
    public final static int LABEL_2 = Tag.getNext();

    /**
     * Property keys set on the view: the link callback, the toggled progress style flag, and two
     * views forwarded from the thumbnail controllers' callbacks.
     */
    public static final String PROPERTY_URL_LINK_HANDLER = "url_link_handler";
    public static final String PROPERTY_PROGRESS_STYLE_SWITCH = "progressStyleSwitch";
    public static final String PROPERTY_THUMB_GRADIENT = "property_thumb_gradient";
    public static final String PROPERTY_START_END_SPACING = "property_start_end_spacing";

    private static final boolean UPDATE_LIST_WIDGETS = true;
    private static final boolean UPDATE_PROGRESS_WIDGETS = true;
    private static final boolean UPDATE_TEXT_WIDGETS = true;

    /**
     * Handles of the four periodic tasks started in onEnter; onLeave cancels each one that is not
     * null.
     */
    private ICancelable _valueSelectorCancelable;
    private ICancelable _customListUpdateCancelable;
    private ICancelable _labelCancelable;
    private ICancelable _switchProgressStyle;

    /**
     * Custom list controllers for LIST_GRID_TEST_SMART, LIST_TEST and LIST_TEST_3, in that order.
     * They are created in initController, filled in onEnter and released in onRemove.
     */
    private CustomListController<AppContext> _customListController;
    private CustomListController<AppContext> _customListControllerSmartList;
    private CustomListController<AppContext> _customListControllerSmartListForlayout;

    /**
     * Thumbnail list controllers, one per ComponentApp.Views layout. Each receives game ids only
     * after the preload in onPostCreateView is fulfilled.
     */
    private ListControllerGameThumbs _listControllerGameThumbsSingle;
    private ListControllerGameThumbs _listControllerGameThumbsVertical;
    private ListControllerGameThumbs _listControllerGameThumbsHorizontal;
    private ListControllerGameThumbs _listControllerGameThumbsGrid;

    /**
     * Value sent with PROPERTY_PROGRESS_STYLE_SWITCH on the next tick. It starts false and is
     * flipped after each send.
     */
    private boolean _progressStyleToggle;

    /**
     * Words shown by LIST_TEST and LIST_TEST_3. The field is replaced with its reversal every five
     * seconds, so both lists alternate between forward and backward order.
     */
    private List<String> _smartListContent;


    public StateWidgetTest(int id, int parentId, AppContext context, boolean logDebug, ComponentApp componentApp) {
        super(id, parentId, context, logDebug, componentApp);
    }

    @Override
    protected void initController(final IView view) {
        super.initController(view);

        // Shared range for every value selector and progress bar: 0 to 100 in steps of 1. This
        // covers the 0 to 99 values the onEnter timer produces and the starting 95 of the large
        // cut bar.
        int progressBarUpper = 100;
        int progressBarLower = 0;
        int progressBarStep = 1;

        view.addValueSelector(VALUESELECTOR_VALUE1);
        view.addValueSelector(VALUESELECTOR_VALUE2);
        view.addValueSelector(VALUESELECTOR_VALUE3);
        view.addValueSelector(VALUESELECTOR_VALUE4);

        view.addValueSelector(PROGRESSBAR_DEFAULT);
        view.addValueSelector(PROGRESSBAR_DEFAULT_ORANGE);
        view.addValueSelector(PROGRESSBAR_DEFAULT_RIGHT);
        view.addValueSelector(PROGRESSBAR_DEFAULT_LEFT);
        view.addValueSelector(PROGRESSBAR_MASKED);
        view.addValueSelector(PROGRESSBAR_MASKED_OVERLAYED);
        view.addValueSelector(PROGRESSBAR_MASKED_OVERLAYED_DECORATED);
        view.addValueSelector(PROGRESSBAR_MASKED_ORANGE);
        view.addValueSelector(PROGRESSBAR_MASKED_YELLOW);
        view.addValueSelector(PROGRESSBAR_CUT_LARGE);
        view.addValueSelector(PROGRESSBAR_CUT_SMALL);
        view.addValueSelector(PROGRESSBAR_MASKED_OVERLAYED_ORANGE);
        view.addValueSelector(PROGRESSBAR_MASKED_OVERLAYED_DECORATED_ORANGE);

        // Button captions. The long-press button's caption is later replaced by onClick and
        // onLongPress to show which gesture arrived.
        view.addButton(BUTTON_LONGPRESS, "Long press me".toUpperCase(), null);
        view.addButton(BUTTON_CLOSE, "X", null);
        view.addButton(BUTTON_MUSIC_PLAY, "play music", null);
        view.addButton(BUTTON_MUSIC_STOP, "stop music", null);
        view.addButton(BUTTON_SOUND, "play sound", null);

        // Formatted and plain labels start empty; updateTexts fills them with text, and onEnter
        // calls it before starting the label timer.
        view.addFormattedLabel(LABEL_ADV_0, "");
        view.addFormattedLabel(LABEL_ADV_1, "");
        view.addFormattedLabel(LABEL_ADV_2, "");
        view.addFormattedLabel(LABEL_ADV_3, "");
        view.addFormattedLabel(LABEL_ADV_4, "");
        view.addFormattedLabel(LABEL_ADV_5, "");
        view.addFormattedLabel(LABEL_ADV_6, "");
        view.addFormattedLabel(LABEL_ADV_7, "");
        view.addFormattedLabel(LABEL_ADV_8, "");
        view.addFormattedLabel(LABEL_ADV_9, "");
        view.addFormattedLabel(LABEL_ADV_10, "");
        view.addFormattedLabel(LABEL_ADV_11, "");

        view.addLabel(LABEL_0, "");
        view.addLabel(LABEL_1, "");
        view.addLabel(LABEL_2, "");

        // Five lists. LIST_GRID_TEST_SMART is the only one without an item-selected listener, and
        // only LIST_GRID_TEST_SIMPLE changes anything in onItemsSelected.
        view.addList(LIST_TEST, false, null);
        view.addList(LIST_TEST_2, false, null);
        view.addList(LIST_TEST_3, false, null);
        view.addList(LIST_GRID_TEST_SMART, false, null);
        view.addList(LIST_GRID_TEST_SIMPLE, false, null);

        final IList listInterface = view.getListInterface();
        listInterface.setListOnItemSelectedListener(LIST_TEST, this);
        listInterface.setListOnItemSelectedListener(LIST_TEST_3, this);
        listInterface.setListOnItemSelectedListener(LIST_TEST_2, this);
        listInterface.setListOnItemSelectedListener(LIST_GRID_TEST_SIMPLE, this);

        final IValueSelector valueSelector = view.getValueSelectorInterface();
        valueSelector.setValueRange(VALUESELECTOR_VALUE1, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(VALUESELECTOR_VALUE2, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(VALUESELECTOR_VALUE3, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(VALUESELECTOR_VALUE4, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_DEFAULT, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_DEFAULT_ORANGE, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_DEFAULT_LEFT, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_DEFAULT_RIGHT, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_MASKED, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_MASKED_ORANGE, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_MASKED_YELLOW, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_CUT_LARGE, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_CUT_SMALL, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_MASKED_OVERLAYED, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_MASKED_OVERLAYED_ORANGE, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_MASKED_OVERLAYED_DECORATED, progressBarLower, progressBarUpper, progressBarStep);
        valueSelector.setValueRange(PROGRESSBAR_MASKED_OVERLAYED_DECORATED_ORANGE, progressBarLower, progressBarUpper, progressBarStep);

        // One listener pair on the shared button interface receives events for all five buttons,
        // which is why onClick and onLongPress branch on the button id.
        final IButton buttonInterface = view.getButtonInterface();
        buttonInterface.addOnLongPressListener(this);
        buttonInterface.addOnClickListener(this);

        // Each custom list controller is added as a child controller and also set as the list's
        // view provider. Its getController override turns an item and its index into a child
        // controller: here an UpdateTextController seeded with the index and the item cast to
        // String.
        addController(_customListControllerSmartList = new CustomListController<AppContext>(LIST_TEST, this) {
            public ViewController<AppContext> getController(IView view, Object item, int index) {
                return new UpdateTextController(StateWidgetTest.this, view, index, (String) item);
            }
        });
        getController().getListInterface().setListViewProvider(LIST_TEST, _customListControllerSmartList);

        // Same setup as LIST_TEST, but for LIST_TEST_3; onEnter feeds both lists the same word
        // array.
        addController(_customListControllerSmartListForlayout = new CustomListController<AppContext>(LIST_TEST_3, this) {
            public ViewController<AppContext> getController(IView view, Object item, int index) {
                return new UpdateTextController(StateWidgetTest.this, view, index, (String) item);
            }
        });
        getController().getListInterface().setListViewProvider(LIST_TEST_3, _customListControllerSmartListForlayout);

        // The grid's per-item controller ignores the item and keeps only the index, so each cell's
        // content comes from TestController's own label and button.
        addController(_customListController = new CustomListController<AppContext>(LIST_GRID_TEST_SMART, this) {
            public ViewController<AppContext> getController(IView view, Object item, int index) {
                return new TestController(StateWidgetTest.this, view, index);
            }
        });
        getController().getListInterface().setListViewProvider(LIST_GRID_TEST_SMART, _customListController);





        // test callback
        view.setProperty(PROPERTY_URL_LINK_HANDLER, new Callback<String>() {
            @Override
            public void handle(String t) {
                // Shows an error message box built from the string the callback receives; for the
                // string abc the text reads Clicked link saying: 'abc'.
                MessageBoxHelper.showErrorWithOk("Link clicked", String.format("Clicked link saying: '%s'", t), getContext().getResources());
            }
        });

        // All four thumbnail controllers get the same state, component, host view, Trigger.Cheat
        // and two true flags; only the ComponentApp.Views key differs.
        _listControllerGameThumbsVertical = new ListControllerGameThumbs(this,
                ComponentApp.Views.GAME_THUMBS_VERTICAL, getComponent(), getController().getView(), Trigger.Cheat, true, true);
        // Only the middle callback is set. Each IView it delivers is stored on the host view under
        // PROPERTY_THUMB_GRADIENT; view here is initController's final parameter, captured by the
        // anonymous class.
        _listControllerGameThumbsVertical
                .setCallbacks(null, new Callback<IView>() {
                    @Override
                    public void handle(IView t) {
                        view.setProperty(PROPERTY_THUMB_GRADIENT, t);
                    }
                }, null);

        addController(_listControllerGameThumbsVertical);


        _listControllerGameThumbsHorizontal = new ListControllerGameThumbs(this,
                ComponentApp.Views.GAME_THUMBS_HORIZONTAL, getComponent(), getController().getView(), Trigger.Cheat, true, true);
        // Same pattern as the vertical list, but the delivered view is stored under
        // PROPERTY_START_END_SPACING.
        _listControllerGameThumbsHorizontal
                .setCallbacks(null, new Callback<IView>() {
                    @Override
                    public void handle(IView t) {
                        view.setProperty(PROPERTY_START_END_SPACING, t);
                    }

                }, null);

        addController(_listControllerGameThumbsHorizontal);

        // The grid and single controllers are added without any callbacks.
        _listControllerGameThumbsGrid = new ListControllerGameThumbs(this,
                ComponentApp.Views.GAME_THUMBS_GRID, getComponent(), getController().getView(), Trigger.Cheat, true, true);

        addController(_listControllerGameThumbsGrid);

        _listControllerGameThumbsSingle = new ListControllerGameThumbs(this,
                ComponentApp.Views.GAME_THUMBS_SINGLE, getComponent(), getController().getView(), Trigger.Cheat, true, true);

        addController(_listControllerGameThumbsSingle);

    }

    /**
     * Rewrites all three plain labels and twelve formatted labels with the counter as a prefix
     * (LABEL_ADV_11 has it as a suffix), so each three-second tick shows visibly new text. The
     * formatted strings carry inline tags such as link, image, b, highlight and linkColor, which
     * are passed to setFormattedText as written.
     */
    private void updateTexts(final int counter) {
        final ILabel labelInterface = getController().getLabelInterface();
        labelInterface.setText(LABEL_0, counter + ". - TextView: title");
        labelInterface.setText(LABEL_1, counter + ". - TextView: Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor"
                + "incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullam"
                + "colaboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit"
                + "esse cillum dolore eu fugiat nulla pariatur.");
        labelInterface.setText(LABEL_2, counter + ". simple cutoff text in here");

        final IFormattedLabel formattedLabelInterface = getController().getFormattedLabelInterface();

        formattedLabelInterface.setFormattedText(LABEL_ADV_0, counter + ". Large Title / LARGE TITLE");
        formattedLabelInterface.setFormattedText(LABEL_ADV_1, counter + ". Small Popup Base Title");
        formattedLabelInterface.setFormattedText(LABEL_ADV_2, counter + ". AdvancedTextView: Lorem ipsum dolor sit amet, consectetur adipiscing"
                + "elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, "
                + "quis nostrud exercitation"
                + "ullamco laboris nisi ut aliquip ex ea commodo consequat.");
        formattedLabelInterface.setFormattedText(LABEL_ADV_3, counter
                + ". Right aligned text with a link <link=#1>#1</link>. This is <link=another link>another link</link>");
        formattedLabelInterface.setFormattedText(LABEL_ADV_4, counter + ". This is a underlined red link <link=underlined link>underlined link</link> followed "
                + "by a download image <image=button_download/>.");
        formattedLabelInterface.setFormattedText(LABEL_ADV_5, counter + ". Light blue <b>booold text, <highlight> bold & highlight</highlight></b> "
                + "and just <highlight>highlighted</highlight> text");
        formattedLabelInterface.setFormattedText(LABEL_ADV_6, "<b>" + counter + ". This</b> is <b>booold text</b> foo bar");
        formattedLabelInterface
                .setFormattedText(LABEL_ADV_7, counter + ". This is <linkColor>linkColored</linkColor> and an image: <image=coins/>. yo!");
        formattedLabelInterface.setFormattedText(LABEL_ADV_8, counter + ". Centered text with image: <image=coins/> yo!");
        formattedLabelInterface.setFormattedText(LABEL_ADV_9, counter + ". This is an image at the end: <image=button_download/>");
        formattedLabelInterface.setFormattedText(LABEL_ADV_10, counter + ". advanced cutoff text in here");
        formattedLabelInterface.setFormattedText(LABEL_ADV_11, "<image=coins/> image at the beginning " +  counter);

    }

    @Override
    public void onEnter(int fromStateKey, Object data) {
        super.onEnter(fromStateKey, data);
        // Starting value for the large cut bar, which holds until the progress timer overwrites it
        // with the swept value.
        getController().getValueSelectorInterface().setValue(PROGRESSBAR_CUT_LARGE, 95);

        // The period is computed as (int) (1000 * 0.5), which is 500 ms.
        _valueSelectorCancelable = SchedulerHelper.runPeriodically(getContext().getScheduler(), new Runnable() {
            @Override
            public void run() {
                // Maps wall-clock time to a sawtooth from 0 to 99 that repeats every 8 seconds.
                // For example, if currentTimeMillis() % 8000 is 4040, integer division gives 4040
                // / 80 = 50, and the largest value is 7999 / 80 = 99. With a 500 ms period, each
                // tick moves the bars about 6 steps before wrapping back to 0.
                final int nextValue = (int) (System.currentTimeMillis() % 8000 / 80);
                final IValueSelector valueSelectorInterface = getController().getValueSelectorInterface();
                valueSelectorInterface.setValue(VALUESELECTOR_VALUE1, nextValue);
                valueSelectorInterface.setValue(VALUESELECTOR_VALUE2, nextValue);
                valueSelectorInterface.setValue(VALUESELECTOR_VALUE3, nextValue);
                valueSelectorInterface.setValue(VALUESELECTOR_VALUE4, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_DEFAULT, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_DEFAULT_ORANGE, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_DEFAULT_LEFT, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_DEFAULT_RIGHT, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_MASKED, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_MASKED_ORANGE, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_MASKED_YELLOW, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_CUT_LARGE, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_CUT_SMALL, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_MASKED_OVERLAYED, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_MASKED_OVERLAYED_ORANGE, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_MASKED_OVERLAYED_DECORATED, nextValue);
                valueSelectorInterface.setValue(PROGRESSBAR_MASKED_OVERLAYED_DECORATED_ORANGE, nextValue);
            }
        }, (int) (1000 * 0.5));


        _switchProgressStyle = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {

            @Override
            public boolean run() {
                // Sends the current flag before flipping it, so the first tick sends false and
                // later ticks alternate true, false at 2000 ms intervals.
                getController().getView().setProperty(PROPERTY_PROGRESS_STYLE_SWITCH, _progressStyleToggle);
                _progressStyleToggle = !_progressStyleToggle;
                return true;
            }
        }, 2000);

        // An AtomicInteger holds the counter because the anonymous Runnable can capture only an
        // effectively final local. The direct call shows 0, then each 3000 ms tick shows 1, 2, 3
        // and so on.
        final AtomicInteger counter = new AtomicInteger(0);
        updateTexts(counter.get());

        _labelCancelable = SchedulerHelper.runPeriodically(getContext().getScheduler(), new Runnable() {
            @Override
            public void run() {
                updateTexts(counter.incrementAndGet());
            }
        }, 3000);

        final IList listInterface = getController().getListInterface();

        // Splitting on single spaces yields one list item per word. Arrays.asList returns a
        // fixed-size list, and the timer below assigns the result of ListHelper.reverse back to
        // the field rather than adding or removing items.
        _smartListContent =
                Arrays.asList(
                        ("Lorem ipsum dolor sit amet consetetur sadipscing elitr sed diam nonumy eirmod tempor invidunt"
                        + " ut labore et dolore magna aliquyam erat sed diamLorem ipsum dolor sit amet consetetur sadipscing"
                                + " elitr sed diam nonumy")
                            .split(" "));
        // Each toArray call with an empty array allocates a new String array, so the two custom
        // lists do not share one array. Each string becomes the text of an UpdateTextController.
        _customListControllerSmartList.updateListValues(listInterface, _smartListContent.toArray(new String[0]));
        _customListControllerSmartListForlayout.updateListValues(listInterface, _smartListContent.toArray(new String[0]));

        _customListUpdateCancelable = SchedulerHelper
                .runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {

                    @Override
                    public boolean run() {
                        // Each five-second tick reverses the current order, so the lists flip
                        // between the two orders. listInterface is the local from onEnter,
                        // captured by the anonymous callback.
                        _smartListContent = ListHelper.reverse(_smartListContent);

                        _customListControllerSmartList.updateListValues(listInterface, _smartListContent.toArray(new String[0]));
                        _customListControllerSmartListForlayout.updateListValues(listInterface, _smartListContent.toArray(new String[0]));
                        return true;
                    }
                }, 5000);


        // The two lists without a view provider receive the strings directly through the list
        // interface. The smart grid goes through its custom controller, whose getController turns
        // each index into a TestController.
        listInterface.updateListValues(LIST_TEST_2, new String[]{"foo", "bar", "this", "is", "a", "teszt"});
        listInterface.updateListValues(LIST_GRID_TEST_SIMPLE, new String[]{"foo", "bar", "this", "is", "a", "teszt"});
        _customListController.updateListValues(listInterface, new String[]{"foo", "bar", "this", "is", "a", "teszt"});

        // Declares the click sound and the background stream on each entry; the audio branches of
        // onClick play and stop exactly these two.
        IAudioPlayer audioPlayer = getContext().getAudioPlayer();
        audioPlayer.declareSound(WheelOfFortuneAnimation.Sounds.CLICK);
        audioPlayer.declareStream(StateLobby.Streams.BACKGROUND);
    }

    @Override
    public void onPostCreateView(int fromStateKey, Object data) {
        super.onPostCreateView(fromStateKey, data);



        // The list keeps repeats (10556 three times, 356 twice) and is passed unchanged to three
        // controllers.
        List<Integer> listOfGames = new ArrayList<>();
        listOfGames.add(1767);
        listOfGames.add(10556);
        listOfGames.add(10556);
        listOfGames.add(10556);
        listOfGames.add(632);
        listOfGames.add(356);
        listOfGames.add(10730);
        listOfGames.add(173);
        listOfGames.add(356);
        listOfGames.add(2826);
        if (listOfGames.size() > 0) {

            // Looks up the game list component by its key and casts it; a component of another
            // type under that key makes the cast throw ClassCastException.
            final ComponentGameList componentGameList = (ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY);
            componentGameList.getGameListModel();

            // The Runnable is registered through onFulfilled, so the controllers are filled only
            // after the preload. start() is called last, on the object that onFulfilled returns.
            GameThumbUseCases.getThumbnailsAndJackpotSeriesPreloadFunc(getContext(), listOfGames).onFulfilled(new Runnable() {
                @Override
                public void run() {
                    // The single-thumb controller gets only id 1767, the first in the list. The
                    // other three controllers share the same full list object, captured as an
                    // effectively final local.
                    _listControllerGameThumbsSingle.initializeParticipatingGames(Collections.singletonList(1767));
                    _listControllerGameThumbsVertical.initializeParticipatingGames(listOfGames);
                    _listControllerGameThumbsHorizontal.initializeParticipatingGames(listOfGames);
                    _listControllerGameThumbsGrid.initializeParticipatingGames(listOfGames);

                }
            }).start();
        }

    }

    @Override
    public void onLeave(int toStateKey) {
        // The base class handles the leave first; the null checks cover a leave before onEnter has
        // assigned a handle.
        super.onLeave(toStateKey);
        if (_valueSelectorCancelable != null) {
            _valueSelectorCancelable.cancel();
        }
        if (_switchProgressStyle != null) {
            _switchProgressStyle.cancel();
        }
        if (_customListUpdateCancelable != null) {
            _customListUpdateCancelable.cancel();
        }
        if (_labelCancelable != null) {
            _labelCancelable.cancel();
        }
    }

    @Override
    public void onRemove(int toStateKey) {
        // After the base removal, clears the three custom list controller fields; the four
        // thumbnail controller fields are left as they are.
        super.onRemove(toStateKey);
        _customListController = null;
        _customListControllerSmartList = null;
        _customListControllerSmartListForlayout = null;
    }

    /**
     * Per-item controller for LIST_TEST and LIST_TEST_3. It shows the item string with a counter
     * that starts at the item's index and rises every 200 ms while the controller is entered, plus
     * a second label fixed at that start index.
     */
    public static class UpdateTextController extends ViewController<AppContext> {
        public final static int LABEL_TEXT = Tag.getNext();
        public final static int LABEL_COUNTER = Tag.getNext();

        private ICancelable _cancelable;
        private int _counter;
        private final String _value;

        public UpdateTextController(StateWidgetTest parentState, IView view, int startCounter, String somevalue) {
            super(parentState, view);
            _counter = startCounter;
            _value = somevalue;
            // The post-increment shows the start value and leaves _counter one higher. For index 2
            // and the word dolor, the text is dolor:2, LABEL_COUNTER shows 2, and the next tick
            // writes dolor:3.
            view.addLabel(LABEL_TEXT, somevalue + ":" + _counter++);
            view.addLabel(LABEL_COUNTER, String.valueOf(startCounter));
        }

        @Override
        public void onEnter(int fromStateKey, Object data) {
            super.onEnter(fromStateKey, data);
            if (_cancelable != null) {
                _cancelable = null;
            }
            // Each 200 ms tick writes the next count, so about one second later the example above
            // reads dolor:7.
            _cancelable = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
                public boolean run() {
                    getLabelInterface().setText(LABEL_TEXT, _value + ":" + _counter++);
                    return true;
                }
            }, 200);


        }

        @Override
        public void onLeave(int toStateKey) {
            super.onLeave(toStateKey);
            // Cancels the timer and clears the handle, so a second onLeave skips the cancel.
            if (_cancelable != null) {
                _cancelable.cancel();
                _cancelable = null;
            }
        }

    }

    /**
     * Per-item controller for LIST_GRID_TEST_SMART: an empty label and a click me button that
     * writes a random number into the label.
     */
    public static class TestController extends ViewController<AppContext> implements IOnClickListener {


        public final static int LABEL_TEST = Tag.getNext();
        public final static int BUTTON_TEST = Tag.getNext();
        private final int _index;

        public TestController(State parentState, IView view, int index) {
            super(parentState, view);
            _index = index;
        }

        @Override
        public void initController() {
            super.initController();

            final IView view = getView();
            view.addLabel(LABEL_TEST, "");
            view.addButton(BUTTON_TEST, "click me", null);

            getButtonInterface().addOnClickListener(this);
        }

        @Override
        public void onClick(int buttonId) {
            // Only this controller's own button id is handled; the text comes from
            // RandomHelper.nextInt(1000).
            if (buttonId == BUTTON_TEST) {
                getLabelInterface().setText(LABEL_TEST, String.valueOf(RandomHelper.nextInt(1000)));
            }
        }
    }

    /**
     * Reacts only to LIST_GRID_TEST_SIMPLE, replacing its six words with eight copies of the first
     * selected index as text: selecting item 3 yields eight items reading 3. The mapped Integer is
     * not used, and items must hold at least one index because items[0] is read.
     */
    @Override
    public void onItemsSelected(int listId, int[] items) {
        if (listId == LIST_GRID_TEST_SIMPLE) {
            final List<String> updatedList = Functional.map(
                    Arrays.asList(1,2,3,4,5,6,7,8),
                    new Processor<String, Integer>() {

                        @Override
                        public String process(Integer index) {
                            return String.valueOf(items[0]);
                        }
                    });
            final IList listInterface = getController().getListInterface();
            listInterface.updateListValues(listId, ListValueProvider.from(updatedList));
        }
    }

    @Override
    public void onLongPress(int buttonId) {
        if (buttonId == BUTTON_LONGPRESS) {
            getController().getButtonInterface().setText(BUTTON_LONGPRESS, "LongPress!".toUpperCase());
        }
    }

    @Override
    public void onClick(int buttonId) {
        if (buttonId == BUTTON_LONGPRESS) {
            getController().getButtonInterface().setText(BUTTON_LONGPRESS, "Normal Click".toUpperCase());
        } else if (buttonId == BUTTON_CLOSE) {
            endState();
        } else if (buttonId == BUTTON_MUSIC_PLAY) {
            getContext().getAudioPlayer().playStream(StateLobby.Streams.BACKGROUND, 1.0, 0.0, false);
        } else if (buttonId == BUTTON_MUSIC_STOP) {
            getContext().getAudioPlayer().stopStream(StateLobby.Streams.BACKGROUND);
        } else if (buttonId == BUTTON_SOUND) {
            getContext().getAudioPlayer().playSound(WheelOfFortuneAnimation.Sounds.CLICK, 1.0, 0.0);
        }
    }
}
