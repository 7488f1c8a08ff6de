/*
 * Builds a test screen made of widgets, with one tab for each widget feature under test.
 * createView makes a frame root from the native context, puts a close button at its top-right
 * corner and adds a twelve-tab host. The host's styler maps each tab index to one create*Page
 * method, which fills that tab's page. Most page builders read the page's width and height once
 * and size every child as a fraction of them, so the layout scales with whatever size the page
 * has. Tags from StateWidgetTest tie widgets to outside code: setViewProperty finds two of them
 * under getRoot() to restyle them at runtime. That method also stores the link callback that the
 * link-enabled labels on the Styles page forward clicks to. The nested static item builders supply
 * the rows and cells for the lists built on the lists and grid pages.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.AnimationTriggerType;
import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateWidgetTest;
import com.ixledor.gta.ma.lordoftheocean.R;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.IDateTimeFormatter;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IGridLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IProgressArcWidget;
import com.rennonex.app.widgets.IProgressBarWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.ITabHostWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.TabStyler;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;
import java.util.List;

/**
 *  This view is built with widgets instead of individual views <br/>
 *  This view is for testing widget features <br/>
 */
public class ViewBuilderWidgetTest extends ViewBuilder {
    private static final boolean SHOW_BOUNDS = false;
    private static final int SIZETOFIT_ALL = 0;
    private static final int SIZETOFIT_WIDTH = 1;
    private static final int SIZETOFIT_HEIGHT = 2;
    /**
     * Sets both the length of ANIM_TAG_BACKGROUNDS and the number of loop passes in the static
     * initializer below.
     */
    private static final int FILTER_COUNT = 5;
    /**
     * Filled once when the class loads, with FILTER_COUNT tags taken from Tag.getNext(). All
     * instances of the builder share these tags.
     */
    private static int[] ANIM_TAG_BACKGROUNDS = new int[FILTER_COUNT];

    static {
        // Each pass takes the next value from Tag.getNext(), so the five slots get the tags in the
        // order they are handed out.
        for (int i = 0; i < FILTER_COUNT; i++) {
            ANIM_TAG_BACKGROUNDS[i] = Tag.getNext();
        }
    }

    /**
     * Starts as null and is set only by setViewProperty under the "url_link_handler" key. The link
     * listeners of the two clickable advanced labels check for null first, so a link clicked
     * before a handler is set is dropped.
     */
    private Callback<String> _urlCallbackHandler;

    /**
     * Reads the root's size right after creating it from the native view, and every later size
     * depends on those two numbers. With a 1600x1000 root: the button side is 0.065*1000 = 65, the
     * close button sits at x = 1535, and each of the 12 tab checkboxes gets 1535/12 ≈ 127.9. The
     * tab strip therefore fills exactly the space to the left of the close button. Returns the
     * root, which now holds the close button and the tab host.
     */
    @Override
    public IViewWidget createView(Object nativeContext, final IView view, State state, final IElementAnimationHolder elementAnimationHolder, WidgetRect bounds) {
        final IWidgetFactory factory = getWidgetFactory();
        final IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(nativeContext);
        final double height = root.getHeight();
        final double width = root.getWidth();
        root.setBackgroundColor(0xFF550055);

        // One value serves as the close button's side length and as the height of the tab
        // checkboxes (setCheckboxSizes), so the two line up at the top.
        final double checkboxButtonSize = 0.065 * height;
        final double closeButtonX = width - checkboxButtonSize;
        // Divided by 12 to match the tab count passed to createTabHost. The anonymous styler
        // captures this value, so changing the tab count means changing both numbers.
        final double checkboxW = closeButtonX / 12.0;
        final IButtonWidget closeButton = factory.createButton();
        root.addView(closeButton);
        // The close button carries only a tag and no click handler here, so whatever closes the
        // screen finds it through StateWidgetTest.BUTTON_CLOSE.
        closeButton.setTag(StateWidgetTest.BUTTON_CLOSE);
        closeButton.setX(closeButtonX);
        closeButton.setSize(checkboxButtonSize, checkboxButtonSize);
        closeButton.setBackgroundColor(0xFFFF0000);
        closeButton.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        closeButton.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        closeButton.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        closeButton.setTextColor(0xFFFFFFFF);

        final ITabHostWidget tabHost = factory.createTabHost(12);
        root.addView(tabHost);
        tabHost.setLocation(ITabHostWidget.Location.TOP);
        tabHost.setCheckboxSizes(checkboxButtonSize);
        // The close button's width is read after setSize, so the tab host ends where the close
        // button begins.
        tabHost.setSize(width-closeButton.getWidth(), height);
        // For each tab, the styler places its checkbox at index * checkboxW and builds that tab's
        // page. An index with no case leaves the checkbox black and without a label, and its page
        // stays empty.
        final TabStyler checkboxStyler = new TabStyler() {
            @Override
            public void styleTab(int index, ICheckboxWidget button, IFrameLayoutWidget page) {
                button.setWidth(checkboxW);
                button.setX(index * checkboxW);
                button.setBackgroundColor(0xFF000000);
                button.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
                switch (index) {
                    case 0:
                        createMiscPage(factory, page);
                        button.setText("Misc");
                        break;

                    case 1:
                        createTextPage(factory, page);
                        button.setText("Shadow/Outline");
                        break;

                    case 2:
                        createStylesPage(factory, page);
                        button.setText("Styles");
                        break;

                    case 3:
                        createTextMeasuring(factory, page);
                        button.setText("Text Measuring");
                        break;

                    case 4:
                        createHierarchyPage(factory, page);
                        button.setText("Hierarchy");
                        break;

                    case 5: {
                        // Only this tab wraps its content in an extra frame the size of the page,
                        // created with the factory's three-argument overload, and builds the input
                        // fields inside that frame.
                        IFrameLayoutWidget input = factory.createFrameLayout(page.getWidth(), page.getHeight(), true);
                        page.addView(input);
                        createInputFieldPage(factory, input);
                        button.setText("Inputfield");
                    }
                    break;

                    case 6:
                        createListLayoutPage(factory, page);
                        button.setText("lists");
                        break;

                    case 7:
                        createGridLayoutPage(factory, page);
                        button.setText("grid");
                        break;

                    case 8:
                        createCLickableTests(factory, page);
                        button.setText("click");
                        break;

                    case 9:
                        // The last three cases also pass the screen's animation holder and view,
                        // which the animation page needs to register and trigger its animations.
                        createAnimPage(factory, page, elementAnimationHolder, view);
                        button.setText("anims");
                        break;

                    case 10:
                        createGameThumbPage(factory, page, elementAnimationHolder, view);
                        button.setText("Thumbs");
                        break;

                    case 11:
                        createAudioPage(factory, page, elementAnimationHolder, view);
                        button.setText("Audio");
                        break;
                }
            }
        };
        // The styler is handed over only after the host has its location, checkbox size and
        // overall size, since styleTab reads page sizes when it builds each page.
        tabHost.setStyler(checkboxStyler);

        return root;
    }

    /**
     * Stacks three equal-width buttons in a vertical layout that fills the page. The buttons carry
     * the StateWidgetTest music-play, music-stop and sound tags and set no click handlers here.
     * The holder and view parameters are not used.
     */
    private void createAudioPage(IWidgetFactory widgetFactory, IFrameLayoutWidget root, IElementAnimationHolder elementAnimationHolder, IView view) {
        double spacing = Styles.getDefaultVerticalGapSize() * 2;

        ILinearLayoutWidget layout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        root.addView(layout);
        layout.setSize(root.getWidth(), root.getHeight());
        layout.setSpacing(spacing);

        IButtonWidget playButton = widgetFactory.createButton();
        layout.addView(playButton);
        Styles.styleButton(playButton, 9);
        playButton.setTag(StateWidgetTest.BUTTON_MUSIC_PLAY);
        // The play button sets the width for all three: the other two copy it, so a page 800 wide
        // gives three buttons 200 wide each.
        playButton.setWidth(layout.getWidth() / 4);

        IButtonWidget stopButton = widgetFactory.createButton();
        layout.addView(stopButton);
        Styles.styleButton(stopButton, 9);
        stopButton.setTag(StateWidgetTest.BUTTON_MUSIC_STOP);
        stopButton.setWidth(playButton.getWidth());

        IButtonWidget soundButton = widgetFactory.createButton();
        layout.addView(soundButton);
        Styles.styleButton(soundButton, 9);
        soundButton.setTag(StateWidgetTest.BUTTON_SOUND);
        soundButton.setWidth(playButton.getWidth());

        // Runs once after all three buttons are added, so the spacing set earlier is applied to
        // the final set of children.
        layout.updateLayout(true);
    }

    /**
     * Sets out four tagged, empty frames that hold game thumbnails in four arrangements: a
     * vertical strip, a horizontal strip, a grid and a single slot. Their size comes from the
     * aspect ratio of the placeholder image. The ComponentApp.Views tags are the only link between
     * these frames and whatever fills them.
     */
    private void createGameThumbPage(IWidgetFactory widgetFactory, IFrameLayoutWidget root, IElementAnimationHolder elementAnimationHolder, IView view) {
        // This image view only supplies its image size and is not added to the page. Example: a
        // 300x200 image gives a ratio of 1.5; with a reference screen size of 1000 the thumb
        // height is 180 and its width 1.5*180 = 270.
        DSize thumbSize = widgetFactory.createImageView("game_preview_icon_placeholder").getImageSize();
        double ratio = thumbSize.width / thumbSize.height;
        double height = Styles.getReferenceScreenSize() * 0.18;
        double width = ratio * height;

        IFrameLayoutWidget thumbVertical = widgetFactory.createFrameLayout(width, root.getHeight());
        root.addView(thumbVertical);
        thumbVertical.setX(0);
        thumbVertical.setY(0);
        thumbVertical.setTag(ComponentApp.Views.GAME_THUMBS_VERTICAL);

        // Takes all the width to the right of the vertical strip, minus one horizontal gap, and is
        // one thumb high.
        IFrameLayoutWidget thumbHorizontal = widgetFactory.createFrameLayout(root.getWidth() - thumbVertical.getRight() - Styles.getDefaultHorizontalGapSize(), height);
        root.addView(thumbHorizontal);
        thumbHorizontal.setX(thumbVertical.getRight() + Styles.getDefaultHorizontalGapSize());
        thumbHorizontal.setY(0);
        thumbHorizontal.setTag(ComponentApp.Views.GAME_THUMBS_HORIZONTAL);

        // Two thumbs plus one vertical gap wide, less 1. Its height is what remains below the
        // horizontal strip after one horizontal gap.
        IFrameLayoutWidget thumbGrid = widgetFactory.createFrameLayout(2 * width + Styles.getDefaultVerticalGapSize() - 1, root.getHeight() - Styles.getDefaultHorizontalGapSize() - thumbHorizontal.getBottom());
        root.addView(thumbGrid);
        thumbGrid.setX(thumbVertical.getRight() + Styles.getDefaultHorizontalGapSize());
        thumbGrid.setY(thumbHorizontal.getBottom() + Styles.getDefaultHorizontalGapSize());
        thumbGrid.setTag(ComponentApp.Views.GAME_THUMBS_GRID);

        // Sits one gap to the right of the grid and shares the grid's top edge.
        IFrameLayoutWidget thumbSingle = widgetFactory.createFrameLayout(width, height);
        root.addView(thumbSingle);
        thumbSingle.setX(thumbGrid.getRight() + Styles.getDefaultHorizontalGapSize());
        thumbSingle.setY(thumbHorizontal.getBottom() + Styles.getDefaultHorizontalGapSize());
        thumbSingle.setTag(ComponentApp.Views.GAME_THUMBS_SINGLE);
    }

    /**
     * Adds one test row for each of five animation types to a vertical layout that fills the page,
     * then lays the rows out once.
     */
    private void createAnimPage(IWidgetFactory widgetFactory, IFrameLayoutWidget root, IElementAnimationHolder elementAnimationHolder, IView view) {
        ILinearLayoutWidget layout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        root.addView(layout);
        layout.setSize(root.getWidth(), root.getHeight());


        addAnimTest(AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, layout, elementAnimationHolder, view);
        addAnimTest(AnimationType.FADE_IN, layout, elementAnimationHolder, view);
        addAnimTest(AnimationType.SCALE_TO_TWO_AND_FADE_OUT, layout, elementAnimationHolder, view);
        addAnimTest(AnimationType.SCALE_TWO_TO_ONE, layout, elementAnimationHolder, view);
        addAnimTest(AnimationType.SCALE_ZERO_TO_ONE, layout, elementAnimationHolder, view);

        layout.updateLayout(true);
    }

    /**
     * Builds one row with a button labelled with the animation type and an empty radio image. It
     * registers the type for the image under a fresh tag, and the button replays it by firing that
     * tag's VISIBLE trigger. Example: a parent of 600x600 gives a 600x90 row, a 180-wide button
     * and a 45x45 image, with 45 of spacing between them.
     */
    private void addAnimTest(AnimationType type, ILayoutWidget parent, final IElementAnimationHolder elementAnimationHolder, IView view) {
        final IWidgetFactory widgetFactory = getWidgetFactory();

        final ILinearLayoutWidget layout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
        layout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        parent.addView(layout);
        // The row must be added to the parent before the parent's size is read. The row's own
        // height then sets the image size below.
        layout.setSize(parent.getWidth(), parent.getHeight() * 0.15);

        double buttonWidth = layout.getWidth() * 0.30;
        double imageSize = layout.getHeight() * 0.5;
        layout.setSpacing(imageSize);

        IButtonWidget button = widgetFactory.createButton();
        layout.addView(button);
        button.setText(type.toString());
        button.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        button.setStyle(9);
        button.setWidth(buttonWidth);

        final IImageViewWidget image = widgetFactory.createImageView("radiobtn_empty");
        layout.addView(image);
        image.setSize(imageSize, imageSize);
        // A new tag for each row means the five rows' images never share a trigger, so each button
        // animates only its own image.
        final int imageTag = Tag.getNext();
        // animateElementsByTagOnVisibility takes an array of tags, so the single tag is wrapped in
        // a one-element array.
        final int[] tags = {imageTag};
        image.setTag(imageTag);
        image.setContentMode(2);

        button.onClick(new Runnable() {
            @Override
            public void run() {
                // Fires the VISIBLE trigger for this image's tag only, which replays the animation
                // registered below for this row.
                elementAnimationHolder.triggerElementAnimations(AnimationTriggerType.VISIBLE, imageTag);
            }
        });

        // Registers the row's animation type for the image's tag with the holder. The trigger
        // above depends on this registration.
        ElementAnimations.animateElementsByTagOnVisibility(elementAnimationHolder, tags, 10, type);

        layout.updateLayout(true);
    }

    /**
     * Puts two click tests side by side, each 45% of the page in both directions. The left one has
     * a non-clickable overlay, a clickable first button and a non-clickable second button. The
     * right one flips all three flags.
     */
    private void createCLickableTests(IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        final double width = root.getWidth();
        final double height = root.getHeight();

        createClickTest(widgetFactory, root, false, true, false, new WidgetRect(0, 0, width * 0.45, height * 0.45));
        createClickTest(widgetFactory, root, true, false, true, new WidgetRect(width * 0.5, 0, width * 0.45, height * 0.45));
    }

    /**
     * Stacks overlapping widgets so a tap shows which one takes it. A red background button
     * flashes yellow when tapped. A translucent container sits over it, clickable or not depending
     * on bgClickable, and holds an inner container that is never clickable. Two blue buttons
     * inside that inner container flash white. Example: bounds (0,0,450,450) put the container at
     * (90,22.5) with size 360x450, button1 at (90,45) sized 180x45, and button2 at (90,270) sized
     * 180x135.
     */
    private void createClickTest(IWidgetFactory widgetFactory, IFrameLayoutWidget root,
                                 boolean bgClickable, boolean ClickableButton1, boolean ClickableButton2, WidgetRect bounds) {
        final double width = bounds.width;
        final double height = bounds.height;
        final double x = bounds.x;
        final double y = bounds.y;

        IButtonWidget bg = widgetFactory.createButton();
        root.addView(bg);
        bg.setFrame(bounds);
        // The background is clickable in every run, so any tap that passes through the widgets
        // above it makes it flash.
        bg.setClickable(true);
        bg.setBackgroundColor(0xFFFF0000);
        bg.onClick(getFlashyCallback(bg, 0xFFFFFF00, 0xFFFF0000));

        IFrameLayoutWidget bgContainer = widgetFactory.createFrameLayout(width * 0.8, height);
        root.addView(bgContainer);
        // Offset by 20% of the width and 5% of the height, so part of the red background stays
        // uncovered on the left and top.
        bgContainer.setPosition(x + width * 0.2, y + height * 0.05);
        bgContainer.setBackgroundColor(0x8000FF00);
        // Without this call the container keeps the factory's default clickability, which this
        // method does not set.
        if (bgClickable)
            bgContainer.setClickable(true);

        IFrameLayoutWidget bgContainer2 = widgetFactory.createFrameLayout(width * 0.8, height);
        bgContainer.addView(bgContainer2);
        bgContainer2.setPosition(0, 0);
        // The inner container is made non-clickable explicitly, so only the outer container's flag
        // and the buttons' own flags vary between runs.
        bgContainer2.setClickable(false);

        ITextViewWidget bgLabel = widgetFactory.createTextView();
        bgContainer2.addView(bgLabel);
        bgLabel.setSize(width, height * 0.1);
        bgLabel.centerHorizontal();
        bgLabel.centerVertical();
        bgLabel.setText(bgClickable ? "clickable" : "not clickable");
        bgLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        bgLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        bgLabel.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        bgLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

        double w2 = bgContainer2.getWidth();
        IButtonWidget button1 = widgetFactory.createButton();
        bgContainer2.addView(button1);
        // Button frames are in the inner container's coordinates. They are centred across its
        // width (w2) and use the outer bounds' height for their vertical position and size.
        button1.setFrame(new WidgetRect(w2 * 0.25, height * 0.1, w2 * 0.5, height * 0.1));
        // The click handler is attached before setClickable, so a non-clickable button still has a
        // handler and only its clickable flag decides whether it flashes.
        button1.onClick(getFlashyCallback(button1, 0xFFFFFFFF, 0xFF0000CC));
        button1.setClickable(ClickableButton1);
        button1.setText(ClickableButton1 ? "clickable" : "not clickable");
        button1.setBackgroundColor(0xFF0000CC);

        IButtonWidget button2 = widgetFactory.createButton();
        bgContainer2.addView(button2);
        button2.setFrame(new WidgetRect(w2 * 0.25, height * 0.6, w2 * 0.5, height * 0.3));
        button2.onClick(getFlashyCallback(button2, 0xFFFFFFFF, 0xFF0000CC));
        button2.setClickable(ClickableButton2);
        button2.setText(ClickableButton2 ? "clickable" : "not clickable");
        button2.setBackgroundColor(0xFF0000CC);
    }

    /**
     * Returns a handler that sets bg to color right away and, after a delay of 500 passed to the
     * scheduler, sets it to toColor. Taps that come quickly each schedule their own revert, so the
     * last revert to run leaves the toColor.
     */
    private Runnable getFlashyCallback(final IButtonWidget bg, final int color, final int toColor) {
        return new Runnable() {
            @Override
            public void run() {
                final IButtonWidget backgroundContainer = bg;
                backgroundContainer.setBackgroundColor(color);
                // This builder is passed as the first argument of runDelayed. The revert captures
                // the same widget reference that was coloured.
                getAppContext().getScheduler().runDelayed(ViewBuilderWidgetTest.this, new Runnable() {
                    @Override
                    public void run() {
                        backgroundContainer.setBackgroundColor(toColor);
                    }
                }, 500);
            }
        };
    }


    /**
     * Sets up three lists. The first is a vertical list with two alternating item types. The
     * second is a horizontal string list. The third fills a vertical linear layout inside a scroll
     * view, linked to it by tag.
     */
    private void createListLayoutPage(IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        final double width = root.getWidth();
        final double height = root.getHeight();

        IListWidget list = widgetFactory.createList(StateWidgetTest.LIST_TEST, Orientation.VERTICAL, ListItemViewBuilderSmartTestList.class);
        root.addView(list);
        // Both the width and the height of the frame come from the page width: 0.2 and 0.3 of it,
        // so a 1000-wide page gives a 200x300 list.
        list.setFrame(new WidgetRect(0, 0, width * 0.2, width * 0.3));
        list.setBackgroundColor(0x800000FF);
        list.alignAround(0, 0, 17);

        list.setTypeProvider(new IListViewItemTypeProvider() {

            @Override
            public int getItemType(Object item, int index) {
                // Even indices get type 0 and odd ones type 1. ListItemViewBuilderSmartTestList
                // builds a plain label for type 0 and a framed row with image and counter for any
                // other type.
                return index % 2;
            }
        });


        IListWidget list2 = widgetFactory.createList(StateWidgetTest.LIST_TEST_2, Orientation.HORIZONTAL, SimpleHorizontalStringListItemViewBuilder.class);
        root.addView(list2);
        list2.setFrame(new WidgetRect(0, 0, width * 0.25, height * 0.1));
        // Placed relative to the first list's bottom edge, so it must come after the first list
        // has been framed and aligned.
        list2.alignAround(0, list.getBottom(), 17);
        list2.setBackgroundColor(-R.anim.abc_fade_in);


        IScrollViewWidget scrollView = widgetFactory.createScrollView(false);
        root.addView(scrollView);
        // Starts at the second list's right edge and runs the full page height.
        scrollView.setFrame(new WidgetRect(list2.getRight(), 0, width * 0.2, height));
        scrollView.setBackgroundColor(0x80CCCC00);

        ILinearLayoutWidget layout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        scrollView.addView(layout);
        // Starts with a height of 0. The layout is filled through list3, which refers to it by
        // tag.
        layout.setFrame(new WidgetRect(0, 0, scrollView.getWidth(), 0));
        // The tag must be set before createListForLayout reads it on the next lines, or the list
        // would be bound to whatever tag the layout had before.
        layout.setTag(Tag.getNext());

        IListWidget list3 = widgetFactory.createListForLayout(StateWidgetTest.LIST_TEST_3, layout.getTag(), ListItemViewBuilderSmartTestList.class);
        // list3 itself is added to the page root. Its items go into the layout it was linked to by
        // tag.
        root.addView(list3);

        list3.setTypeProvider(new IListViewItemTypeProvider() {

            @Override
            public int getItemType(Object item, int index) {
                // Same alternating scheme as the first list, using the same item builder class.
                return index % 2;
            }
        });

    }

    /**
     * Builds four grids. The first two (vertical and horizontal orientation) are filled directly
     * with six images each. The other two get fresh tags and are filled by lists built for them,
     * using the simple and smart grid item builders.
     */
    private void createGridLayoutPage(IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        final double width = root.getWidth();
        final double height = root.getHeight();

        final IGridLayoutWidget grid = addGridLayoutWidget(widgetFactory, root, width, height, -R.anim.abc_fade_in, Orientation.VERTICAL);
        fillGridLayout(widgetFactory, width, height, grid);

        final IGridLayoutWidget grid2 = addGridLayoutWidget(widgetFactory, root, width, height, 0x8000FF00, Orientation.HORIZONTAL);
        // Placed right under the first grid, so only the two orientations differ between them.
        grid2.setY(grid.getBottom());
        fillGridLayout(widgetFactory, width, height, grid2);

        final IGridLayoutWidget grid3 = addGridLayoutWidget(widgetFactory, root, width, height, 0x800000FF, Orientation.VERTICAL);
        grid3.setX(grid.getRight());
        // Tagged before createListForLayout reads grid3.getTag(), which is how the list finds the
        // grid it fills.
        grid3.setTag(Tag.getNext());
        final IListWidget list = widgetFactory.createListForLayout(StateWidgetTest.LIST_GRID_TEST_SIMPLE, grid3.getTag(), ListItemViewBuilderGridTestSimpleList.class);
        root.addView(list);

        final IGridLayoutWidget grid4 = addGridLayoutWidget(widgetFactory, root, width, height, 0x800000FF, Orientation.VERTICAL);
        grid4.setX(grid3.getX());
        grid4.setY(grid3.getBottom());
        // Overrides the cells set in addGridLayoutWidget with taller ones, 10% of the page width
        // by 15% of its height.
        grid4.setCellSize(width * 0.1, height * 0.15);
        grid4.setTag(Tag.getNext());
        final IListWidget list2 = widgetFactory.createListForLayout(StateWidgetTest.LIST_GRID_TEST_SMART, grid4.getTag(), ListItemViewBuilderGridTestSmartList.class);
        root.addView(list2);
    }


    /**
     * Adds a grid to root with cells, size and spacing as fractions of the given page size, plus
     * the background colour and column alignment values for the first three columns. Example: a
     * 1000x800 page gives 100x80 cells, a 350x280 grid and spacing of 20 horizontally and 16
     * vertically.
     */
    private IGridLayoutWidget addGridLayoutWidget(IWidgetFactory widgetFactory, IFrameLayoutWidget root, final double width, final double height, int color, final Orientation orientation) {
        final IGridLayoutWidget grid = widgetFactory.createGridLayout(orientation);
        root.addView(grid);
        grid.setBackgroundColor(color);
        grid.setCellSize(width * 0.1, height * 0.1);
        grid.setSize(width * 0.35, height * 0.35);
        grid.setHorizontalSpacing(width * 0.02);
        grid.setVerticalSpacing(height * 0.02);
        grid.setColumnAlignment(0, 17);
        grid.setColumnAlignment(1, 35);
        grid.setColumnAlignment(2, 50);
        return grid;
    }

    /**
     * Adds six image views, each 5% of the page per axis, with one layout pass after the last one
     * rather than one per image.
     */
    private void fillGridLayout(IWidgetFactory widgetFactory, final double width, final double height, final IGridLayoutWidget grid) {
        for (int i = 0; i < 6; i++) {
            final IImageViewWidget image = widgetFactory.createImageView("twist");
            grid.addView(image);
            image.setContentMode(2);
            image.setSize(width * 0.05, height * 0.05);
        }
        grid.updateLayout(true);
    }

    /**
     * Stacks four labelled input fields of four input types so that together they fill the page
     * height, with space as the margin at the top and bottom. Focus moves from the first field to
     * the fourth, and the fourth uses the DONE option.
     */
    private void createInputFieldPage(IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        final double width = root.getWidth();
        final double height = root.getHeight();

        final double space = width * 0.01;
        final double doubleSpace = space * 2;

        final double labelHeight = Styles.getFontSize(Styles.TextSize.SMALL) * 1.8;
        // Divides the free height into the three gaps between the four fields. Example: height
        // 800, width 1000 (space 10), label height 36 and field height 60: (800 - 20 - 4*96)/3 =
        // 132. Field k then starts at 10 + k*228, and the last field ends at 790, which leaves
        // exactly one space at the bottom.
        final double verticalSpace = (height - doubleSpace - ((labelHeight + Styles.getDefaultInputFieldHeight()) * 4)) / 3;
        IInputFieldWidget field1 = addInputField(root, IInputFieldWidget.InputOption.NEXT, IInputFieldWidget.Type.TEXT, "Normal text with hint", "hint", space, space, width - doubleSpace, labelHeight);
        IInputFieldWidget field2 = addInputField(root, IInputFieldWidget.InputOption.NEXT, IInputFieldWidget.Type.EMAIL, "Email", null, space, space + labelHeight + Styles.getDefaultInputFieldHeight() + verticalSpace, width - doubleSpace, labelHeight);
        IInputFieldWidget field3 = addInputField(root, IInputFieldWidget.InputOption.NEXT, IInputFieldWidget.Type.PASSWORD, "Password", null, space, space + 2 * (labelHeight + Styles.getDefaultInputFieldHeight() + verticalSpace), width - doubleSpace, labelHeight);
        IInputFieldWidget field4 = addInputField(root, IInputFieldWidget.InputOption.DONE, IInputFieldWidget.Type.NUMBER, "Number", null, space, space + 3 * (labelHeight + Styles.getDefaultInputFieldHeight() + verticalSpace), width - doubleSpace, labelHeight);

        // Sets the focus chain 1 to 2 to 3. The last field gets no next view, matching its DONE
        // option.
        field1.setNextFocusedView(field2);
        field2.setNextFocusedView(field3);
        field3.setNextFocusedView(field4);
    }

    /**
     * Adds a label at (x, y) with the given height and an input field directly below it, at y +
     * height. The field's height is not set here and comes from styleInputField, which the page's
     * spacing maths assumes equals the default input field height. Returns the field so the caller
     * can chain focus.
     */
    private IInputFieldWidget addInputField(IFrameLayoutWidget root, IInputFieldWidget.InputOption option, IInputFieldWidget.Type type, String text, String hint, double x, double y, double width, double height) {
        IWidgetFactory widgetFactory = getWidgetFactory();

        ITextViewWidget label = widgetFactory.createTextView();
        root.addView(label);
        label.setText(text);
        Styles.styleText(label, Styles.TextSize.SMALL);
        label.setPosition(x, y);
        label.setSize(width, height);

        IInputFieldWidget field = widgetFactory.createInputField();
        root.addView(field);
        // Replaced by the option argument after styling, so the caller's option is the last one
        // set on the field.
        field.setInputOption(IInputFieldWidget.InputOption.NEXT);
        Styles.styleInputField(field);
        field.setPosition(x, y + height);
        field.setWidth(width);
        field.setInputOption(option);
        field.setInputType(type);
        // The hint passed in may be null, as it is for all but the first field.
        field.setHint(hint);

        return field;
    }

    /**
     * Builds a bar with add, remove and remove-all buttons that change a vertical layout beneath
     * it. Next to the bar come two stacked-container tests with different clickability, then a
     * frame holding a smaller frame with a button at its bottom-right corner, for checking how
     * positions nest.
     */
    private void createHierarchyPage(final IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        final double width = root.getWidth();
        final double height = root.getHeight();

        final ILinearLayoutWidget buttonLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
        root.addView(buttonLayout);

        final IButtonWidget add = widgetFactory.createButton();
        buttonLayout.addView(add);
        add.setText("Add View");
        Styles.styleButton(add, 8);
        add.setWidth(width*0.2);

        final IButtonWidget remove = widgetFactory.createButton();
        buttonLayout.addView(remove);
        remove.setText("Remove View");
        Styles.styleButton(remove, 9);
        remove.setWidth(width * 0.2);

        final IButtonWidget clear = widgetFactory.createButton();
        buttonLayout.addView(clear);
        clear.setText("Remove all views");
        Styles.styleButton(clear, 7);
        clear.setWidth(width*0.2);

        // The bar's height is read from the add button after styling, then used for the bar, the
        // layout's offset and the layout's height.
        final double buttonHeight = add.getHeight();
        buttonLayout.setHeight(buttonHeight);
        buttonLayout.updateLayout(true);


        final ILinearLayoutWidget layout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        root.addView(layout);
        layout.setSize(width, height- buttonHeight);
        layout.setY(buttonHeight);

        add.onClick(new Runnable() {

            // Counter for this handler instance only, so labels are numbered from 0 in the order
            // they are added. "Remove all views" does not reset it.
            int counter =0;

            @Override
            public void run() {
                final ITextViewWidget label = widgetFactory.createTextView();
                layout.addView(label);
                label.setText("line: "+ counter);
                counter++;
                Styles.styleText(label, Styles.TextSize.NORMAL);
                label.setWidth(width);

                // Lays the layout out again after each added label so the new line takes its place
                // under the others.
                layout.updateLayout(false);
            }
        });
        clear.onClick(new Runnable() {
            @Override
            public void run() {
                layout.removeAllViews();
            }
        });

        remove.onClick(new Runnable() {
            @Override
            public void run() {
                // Removes the last child, alternating between two removal paths. An even child
                // count uses layout.removeView and an odd one uses child.removeFromParent.
                // Example: 3 children takes the second path, the next tap with 2 takes the first.
                // With no children nothing happens.
                List<IViewWidget> children = layout.getSubWidgets();
                int count = children.size();
                if (children.size() > 0) {
                    IViewWidget child = children.get(children.size() - 1);
                    if (count % 2 == 0)
                        layout.removeView(child);
                    else
                        child.removeFromParent();
                }
            }
        });


        // The first test sits to the right of the remove-all button. The second is placed from the
        // frame the first call returns, so the tests chain left to right.
        IViewWidget first = addStackedContainers(widgetFactory, root, width, height, clear, "BG Clickable", false);
        IViewWidget second = addStackedContainers(widgetFactory, root, width, height, first, "BG Not Clickable", true);

        final IFrameLayoutWidget frame = widgetFactory.createFrameLayout(width * 0.1, height * 0.6);
        root.addView(frame);
        frame.setBackgroundColor(0x8000FF00);
        // Placed below the second test's frame and lined up with its left edge through the setX
        // call that follows.
        frame.alignBelow(second, 0, true);
        frame.setX(second.getX());


        IFrameLayoutWidget frame2 = widgetFactory.createFrameLayout(width * 0.05, height * 0.3);
        frame.addView(frame2);
        frame2.setBackgroundColor(0x800000FF);
        // Pinned to the bottom of the outer frame, and the button below is pinned to this inner
        // frame's bottom-right corner.
        frame2.alignParentBottom(0);

        IButtonWidget button = widgetFactory.createButton();
        frame2.addView(button);
        button.setSize(width * 0.02, height * 0.1);
        button.alignParentBottom(0);
        button.alignParentRight(0);
        button.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
        Styles.styleButton(button, 12);
    }

    /**
     * Adds a label to the right of reference and a frame below the label with a button at its top,
     * then lays a same-sized overlay frame exactly over it. The overlay has its own button at its
     * bottom and the given clickability. Each button shows an info box naming which button was
     * clicked. Returns the lower frame, not the overlay, so a following call lines up against it.
     */
    private IViewWidget addStackedContainers(IWidgetFactory widgetFactory, IFrameLayoutWidget root, final double width, final double height, IViewWidget reference, String text, boolean clickable) {
        ITextViewWidget label = widgetFactory.createTextView();
        root.addView(label);
        label.setText(text);
        label.alignRightOf(reference, 0, true);
        label.setWidth(width * 0.2);
        label.setHeight(height * 0.08);
        label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        label.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        label.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

        final IFrameLayoutWidget frame = widgetFactory.createFrameLayout(width * 0.2, height * 0.1);
        root.addView(frame);
        frame.alignRightOf(reference, 0, true);
        frame.alignBelow(label, 0, true);

        IButtonWidget button = widgetFactory.createButton();
        frame.addView(button);
        button.setSize(frame.getWidth(), frame.getHeight() * 0.3);
        button.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        button.setText("click me");
        button.onClick(new Runnable() {
            @Override
            public void run() {
                MessageBoxHelper.showErrorWithOk("info", "button1 clicked", getResources());
            }
        });


        IFrameLayoutWidget highlightFrame = widgetFactory.createFrameLayout(frame.getWidth(), frame.getHeight());
        // Added to root after the frame, so it covers the frame at the same position and size, and
        // the clickable flag decides whether it takes taps meant for the frame's button.
        root.addView(highlightFrame);
        highlightFrame.setPosition(frame.getX(), frame.getY());
        highlightFrame.setBackgroundColor(-R.anim.abc_fade_in);
        highlightFrame.setClickable(clickable);


        IButtonWidget button2 = widgetFactory.createButton();
        highlightFrame.addView(button2);
        button2.setText("click me");
        // Sized from the frame below, which has the same size as the overlay, and then pinned to
        // the overlay's bottom, so the two buttons do not overlap.
        button2.setSize(frame.getWidth(), frame.getHeight() * 0.3);
        button2.alignParentBottom(0);
        button2.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        button2.onClick(new Runnable() {
            @Override
            public void run() {
                MessageBoxHelper.showErrorWithOk("info", "button2 clicked", getResources());
            }
        });

        return frame;
    }

    /**
     * Fills a full-page scroll view with two half-width columns: text styles on the left, button
     * styles on the right. Each column gets its width before its children are built, since they
     * take their width from it, and is laid out before it goes into the scroll view.
     */
    private void createStylesPage(final IWidgetFactory widgetFactory, final IFrameLayoutWidget root) {
        final double width = root.getWidth() / 2.0;

        IScrollViewWidget scrollView = widgetFactory.createScrollView(false);
        root.addView(scrollView);
        scrollView.setSize(root.getWidth(), root.getHeight());

        final ILinearLayoutWidget layout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        layout.setWidth(width);
        layout.setSpacing(Styles.getDefaultVerticalGapSize() / 3);
        // Read back after setWidth, so it equals half the page width. The page height passed along
        // sets the height of the text samples.
        final double maxX = layout.getWidth();
        final double maxY = root.getHeight();
        layout.setBackgroundColor(0xFF888888);
        createTextStyleWidgets(widgetFactory, layout, maxX, maxY);
        layout.updateLayout(true);
        scrollView.addView(layout);



        final ILinearLayoutWidget rightLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        rightLayout.setWidth(width);
        // Shifted by one column width so the two columns sit side by side inside the same scroll
        // view.
        rightLayout.setX(width);
        rightLayout.setSpacing(Styles.getDefaultVerticalGapSize() / 3);
        final double maxX2 = rightLayout.getWidth();
        final double maxY2 = root.getHeight();
        rightLayout.setBackgroundColor(0xFF000088);
        createButtonStyleWidgets(widgetFactory, rightLayout, maxX2, maxY2);
        rightLayout.updateLayout(true);
        scrollView.addView(rightLayout);
    }

    /**
     * Adds one enabled and one disabled button for each of the ten style values. texts[i] names
     * styles[i], so the two arrays must keep the same order and length. Only the enabled button
     * opens a "clicked" message box.
     */
    private void createButtonStyleWidgets(final IWidgetFactory widgetFactory, final ILinearLayoutWidget layout, final double maxX2, double maxY2) {
        String[] texts = {
        "STYLE_NONE",
        "STYLE_TRANSPARENT",
        "STYLE_BLACK",
        "STYLE_ORANGE_SMALL",
        "STYLE_ROUNDED_RED",
        "STYLE_ROUNDED_GREEN",
        "STYLE_ROUNDED_BLUE",
        "STYLE_DROPDOWN",
        "STYLE_BIG_GREEN",
        "STYLE_BIG_BLUE"};

        int[] styles = {0, 3, 4, 5, 7, 8, 9,10,11,12};
        for (int i = 0; i < styles.length; i++) {
            final int j = i;
            addStyledButton(widgetFactory, layout, maxX2, styles[j], texts[j] + "-enabled").onClick(new Runnable() {
                @Override
                public void run() {
                    MessageBox.create().setMessage("clicked").addButton("ok", -1).show();
                }
            });
            // Same index as the enabled button (i and j are equal here), so each pair differs only
            // in its suffix and enabled state.
            addStyledButton(widgetFactory, layout, maxX2, styles[i], texts[j]+ "-disabled").setEnabled(false);
        }
    }

    /**
     * Styles the button before adding it to the layout, then gives it the full column width and
     * the text. Returns it so callers can add a click handler or disable it.
     */
    private IButtonWidget addStyledButton(IWidgetFactory widgetFactory, ILinearLayoutWidget layout, double width, int style, String text) {
        IButtonWidget button = widgetFactory.createButton();
        Styles.styleButton(button, style);
        layout.addView(button);
        button.setWidth(width);
        button.setText(text);
        return button;
    }

    /**
     * Adds fifteen tagged plain and advanced labels with different sizes, weights, effects,
     * colours and alignments. None of them gets text here, so each is reached only through its
     * StateWidgetTest tag. A final loop adds one bold sample line for each TextSize value. Heights
     * come either from a fraction of the given height or from getLineHeight after styling, so
     * styleText must come before any call that reads the line height.
     */
    private void createTextStyleWidgets(IWidgetFactory widgetFactory, ILinearLayoutWidget layout, final double width, double height) {
        ITextViewWidget text1 = widgetFactory.createTextView();
        layout.addView(text1);
        Styles.styleText(text1, Styles.TextSize.LARGE, Styles.TextWeight.LIGHT);
        text1.setSize(width, height * .1);
        text1.setTag(StateWidgetTest.LABEL_0);
        text1.setBackgroundColor(0x782121FF);

        ITextViewWidget text2 = widgetFactory.createTextView();
        layout.addView(text2);
        Styles.styleText(text2, Styles.TextSize.LARGE, Styles.TextWeight.NORMAL);
        text2.setSize(width, height * 0.3);
        text2.setTextColor(0xFF33FF23);
        text2.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        text2.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        text2.setBackgroundColor(0x56000000);
        text2.setTag(StateWidgetTest.LABEL_1);

        ITextViewWidget text3 = widgetFactory.createTextView();
        layout.addView(text3);
        Styles.styleText(text3, Styles.TextSize.XLARGE, Styles.TextWeight.LIGHT);
        // getLineHeight is read after styleText set the extra-large font, so the height matches
        // one line in that font.
        text3.setSize(width * .5, text3.getLineHeight());
        text3.setTag(StateWidgetTest.LABEL_2);
        text3.setBackgroundColor(0xFFDDDDDD);
        text3.setTextColor(0xFF121212);

        IAdvancedTextViewWidget text4 = widgetFactory.createAdvancedTextView();
        layout.addView(text4);
        Styles.styleText(text4, Styles.TextSize.HUGE, Styles.TextWeight.BOLD, Styles.TextEffect.BIG_YELLOW);
        text4.setTag(StateWidgetTest.LABEL_ADV_0);
        // Sized from the HUGE font size rather than the line height, with 40% extra height for the
        // effect applied by styleText.
        text4.setSize(width, Styles.getFontSize(Styles.TextSize.HUGE) * 1.4);
        text4.setBackgroundColor(0xFF240C4C);

        IAdvancedTextViewWidget text5 = widgetFactory.createAdvancedTextView();
        layout.addView(text5);
        Styles.styleText(text5, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
        text5.setSize(width, text5.getLineHeight());
        text5.setTag(StateWidgetTest.LABEL_ADV_1);
        text5.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        text5.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        IAdvancedTextViewWidget text6 = widgetFactory.createAdvancedTextView();
        layout.addView(text6);
        Styles.styleText(text6, Styles.TextSize.XLARGE, Styles.TextWeight.NORMAL);
        text6.setSize(width, height * 0.5);
        text6.setTextColor(0xFFA98921);
        text6.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        text6.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        text6.setBackgroundColor(0x34000000);
        text6.setTag(StateWidgetTest.LABEL_ADV_2);

        IAdvancedTextViewWidget text7 = widgetFactory.createAdvancedTextView();
        layout.addView(text7);
        text7.setClickable(true);
        Styles.styleText(text7, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        text7.setTag(StateWidgetTest.LABEL_ADV_3);
        text7.setSize(width, text7.getLineHeight());
        text7.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
        // Forwards clicked links to _urlCallbackHandler when one has been set through
        // setViewProperty.
        text7.setOnLinkClickedListener(new Callback<String>() {
            @Override
            public void handle(String url) {
                if (_urlCallbackHandler!=null)
                    _urlCallbackHandler.handle(url);
            }
        });

        IAdvancedTextViewWidget text8 = widgetFactory.createAdvancedTextView();
        layout.addView(text8);
        text8.setClickable(true);
        Styles.styleText(text8, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        // Only this label sets a link style, so it and the label above differ in link look while
        // sharing the same handler.
        text8.setLinkStyle(0xFFDD1111, true);
        text8.setTag(StateWidgetTest.LABEL_ADV_4);
        text8.setSize(width, text8.getLineHeight());
        text8.setOnLinkClickedListener(new Callback<String>() {
            @Override
            public void handle(String url) {
                if (_urlCallbackHandler!=null)
                    _urlCallbackHandler.handle(url);
            }
        });

        IAdvancedTextViewWidget text9 = widgetFactory.createAdvancedTextView();
        layout.addView(text9);
        Styles.styleText(text9, Styles.TextSize.XLARGE, Styles.TextWeight.NORMAL);
        // Tall enough for two lines of its font, with a little extra.
        text9.setSize(width, text9.getLineHeight() * 2.2);
        text9.setTag(StateWidgetTest.LABEL_ADV_5);
        text9.setTextColor(Styles.getFontColor(Styles.TextType.LINK));

        IAdvancedTextViewWidget text10 = widgetFactory.createAdvancedTextView();
        layout.addView(text10);
        Styles.styleText(text10, Styles.TextSize.XLARGE, Styles.TextWeight.NORMAL);
        text10.setSize(width, height * 0.08);
        text10.setTag(StateWidgetTest.LABEL_ADV_6);
        // Starts at 8% of the given height, then heightToFit replaces the height according to its
        // text.
        text10.heightToFit();

        IAdvancedTextViewWidget text11 = widgetFactory.createAdvancedTextView();
        layout.addView(text11);
        Styles.styleText(text11, Styles.TextSize.XLARGE, Styles.TextWeight.NORMAL);
        text11.setSize(width, text11.getLineHeight());
        text11.setTag(StateWidgetTest.LABEL_ADV_7);
        // Same as the previous label, but the starting height is one line, so the two show
        // heightToFit starting from different heights.
        text11.heightToFit();

        IAdvancedTextViewWidget text12 = widgetFactory.createAdvancedTextView();
        layout.addView(text12);
        Styles.styleText(text12, Styles.TextSize.XLARGE, Styles.TextWeight.NORMAL);
        text12.setSize(width, text12.getLineHeight());
        text12.setTag(StateWidgetTest.LABEL_ADV_8);
        text12.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

        IAdvancedTextViewWidget text13 = widgetFactory.createAdvancedTextView();
        layout.addView(text13);
        Styles.styleText(text13, Styles.TextSize.XLARGE, Styles.TextWeight.NORMAL);
        text13.setSize(width, text13.getLineHeight());
        text13.setTag(StateWidgetTest.LABEL_ADV_9);

        IAdvancedTextViewWidget text14 = widgetFactory.createAdvancedTextView();
        layout.addView(text14);
        Styles.styleText(text14, Styles.TextSize.LARGE, Styles.TextWeight.NORMAL);
        text14.setSize(0.45*width, text14.getLineHeight());
        text14.setTag(StateWidgetTest.LABEL_ADV_10);
        text14.setTextColor(0xFFCDEF12);

        IAdvancedTextViewWidget text15 = widgetFactory.createAdvancedTextView();
        layout.addView(text15);
        Styles.styleText(text15, Styles.TextSize.LARGE, Styles.TextWeight.NORMAL);
        text15.setSize(width, text15.getLineHeight());
        text15.setTag(StateWidgetTest.LABEL_ADV_11);
        text15.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        text15.setTextColor(0xffffffff);

        // One row for each TextSize value, in declaration order. The backgrounds alternate on even
        // and odd ordinals, so neighbouring rows stay apart even when the text fills them.
        for (Styles.TextSize typeStyle : Styles.TextSize.values()) {
            final ITextViewWidget label2 = widgetFactory.createTextView();
            layout.addView(label2);
            Styles.styleText(label2, typeStyle, Styles.TextWeight.BOLD);
            label2.setWidth(width);
            label2.setText("Abcf_1,µgqH");
            label2.setBackgroundColor(typeStyle.ordinal() % 2 == 0 ? 0xFFCC0000 : 0xFF00CC00);
        }
    }

    /**
     * Puts two quarter-width columns in a horizontal row. The first shows measured text boxes for
     * three font sizes. The second shows six size-to-fit cases: all, width and height, each for
     * one-line and two-line text. The columns are laid out before the row, so the row sees their
     * final sizes.
     */
    private void createTextMeasuring(IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        final double width = root.getWidth();
        final double height = root.getHeight();

        ILinearLayoutWidget row = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
        root.addView(row);
        row.setHeight(height);
        row.setSpacing(Styles.getDefaultHorizontalGapSize());

        ILinearLayoutWidget column1 = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        row.addView(column1);
        column1.setSpacing(Styles.getDefaultVerticalGapSize() / 2);
        column1.setWidth(width * 0.25);

        createTextWithMeasuredColorFrame(widgetFactory, column1, height * 0.05, Styles.TextSize.SMALL);
        createTextWithMeasuredColorFrame(widgetFactory, column1, height * 0.05, Styles.TextSize.NORMAL);
        createTextWithMeasuredColorFrame(widgetFactory, column1, height * 0.1, Styles.TextSize.XXLARGE);
        column1.updateLayout(true);

        ILinearLayoutWidget column2 = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        row.addView(column2);
        column2.setSpacing(Styles.getDefaultVerticalGapSize() / 2);
        column2.setWidth(width * 0.25);

        createSizeToFitText(widgetFactory, column2, height * 0.1, Styles.TextSize.NORMAL, "Single Line - all fit: ygA!", SIZETOFIT_ALL);
        createSizeToFitText(widgetFactory, column2, height * 0.1, Styles.TextSize.NORMAL, "Single Line - width fit: ygA!", SIZETOFIT_WIDTH);
        createSizeToFitText(widgetFactory, column2, height * 0.1, Styles.TextSize.NORMAL, "Single Line - height fit: ygA!", SIZETOFIT_HEIGHT);
        createSizeToFitText(widgetFactory, column2, height * 0.1, Styles.TextSize.NORMAL, "Multi Line - all fit: \nygA!", SIZETOFIT_ALL);
        createSizeToFitText(widgetFactory, column2, height * 0.1, Styles.TextSize.NORMAL, "Multi Line - width fit: \nygA!", SIZETOFIT_WIDTH);
        createSizeToFitText(widgetFactory, column2, height * 0.1, Styles.TextSize.NORMAL, "Multi Line - height fit: \nygA!", SIZETOFIT_HEIGHT);
        column2.updateLayout(true);
        row.updateLayout(true);
    }

    /**
     * Puts a text label over a smaller frame whose size comes from measureText, so the gap between
     * the measured box and the container shows. The label is measured before it is added, and only
     * after its font, width and text are set, since all of them change the result.
     */
    private void createTextWithMeasuredColorFrame(IWidgetFactory widgetFactory, ILayoutWidget layout, double height, Styles.TextSize type) {
        double width = layout.getWidth();
        IFrameLayoutWidget bgContainer = widgetFactory.createFrameLayout(width, height);
        layout.addView(bgContainer);
        bgContainer.setBackgroundColor(0x4000FF00);
        ITextViewWidget label = widgetFactory.createTextView();
        Styles.styleText(label, type, Styles.TextWeight.NORMAL);
        label.setWidth(width);
        label.setText("Foo1234_yq°");
        label.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
        DSize measured = label.measureText(widgetFactory);


        // Added before the label so the label is drawn over it. It then lines up with the label's
        // bottom once the label is in the container.
        IFrameLayoutWidget measuredBgContainer = widgetFactory.createFrameLayout(measured.width, measured.height);
        bgContainer.addView(measuredBgContainer);
        measuredBgContainer.setSize(measured.width, measured.height);
        measuredBgContainer.setBackgroundColor(-R.anim.abc_fade_in);

        bgContainer.addView(label);
        label.setTextColor(0xFFFFFF00);
        measuredBgContainer.alignBottom(label, 0, true);
    }

    /**
     * Adds a container with a label sized by mode. SIZETOFIT_HEIGHT fits the height, then sets the
     * width to the column. SIZETOFIT_WIDTH fits the width, then sets the height to the given
     * height. SIZETOFIT_ALL fits both. Any other mode leaves the label's size unset. The label
     * gets its text before fitting, since the fit depends on it.
     */
    private void createSizeToFitText(IWidgetFactory widgetFactory, ILayoutWidget layout, double height, Styles.TextSize type, String text, int mode) {
        IFrameLayoutWidget bgContainer = widgetFactory.createFrameLayout(layout.getWidth(), height);
        layout.addView(bgContainer);
        bgContainer.setBackgroundColor(0x4000FF00);
        ITextViewWidget label = widgetFactory.createTextView();
        Styles.styleText(label, type, Styles.TextWeight.NORMAL);
        label.setText(text);
        switch (mode) {
            case SIZETOFIT_HEIGHT:
                label.heightToFit();
                label.setWidth(layout.getWidth());
                break;

            case SIZETOFIT_WIDTH:
                label.widthToFit();
                label.setHeight(height);
                break;

            case SIZETOFIT_ALL:
                label.sizeToFit();
                break;

        }

        bgContainer.addView(label);
        label.setTextColor(0xFFFFFF00);
        label.setBackgroundColor(0xFFFF0000);

    }

    /**
     * Stacks eight copies of the same sample line and changes one effect on each. Four get an
     * outline, with widths of 2%, 1%, 0.5% and 0.5% of the page width in different colours. Four
     * get a drop shadow whose last argument is 2% of the width in different colours. Example: a
     * 1000-wide page gives outlines of 20, 10, 5 and 5 and a shadow argument of 20.
     */
    private void createTextPage(IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        final double width = root.getWidth();
        final double height = root.getHeight();

        ILinearLayoutWidget layout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        root.addView(layout);
        root.setBackgroundColor(0xFF888888);
        layout.setSize(width, height);

        IAdvancedTextViewWidget label1 = createSampleTextWidget(widgetFactory, width, height, layout);
        label1.setOutline(0xFFFFFFFF, (float) (0.02 * width));

        IAdvancedTextViewWidget label2 = createSampleTextWidget(widgetFactory, width, height, layout);
        label2.setOutline(0x80000000, (float) (0.01 * width));

        IAdvancedTextViewWidget label3 = createSampleTextWidget(widgetFactory, width, height, layout);
        label3.setOutline(0xFFFFFFFF, (float) (0.005 * width));

        IAdvancedTextViewWidget label4 = createSampleTextWidget(widgetFactory, width, height, layout);
        label4.setOutline(0xFF000000, (float) (0.005 * width));

        IAdvancedTextViewWidget label5 = createSampleTextWidget(widgetFactory, width, height, layout);
        label5.setDropShadow(0x80FFFFFF, 0.0f, 0.0f, (float) (0.02 * width));

        IAdvancedTextViewWidget label6 = createSampleTextWidget(widgetFactory, width, height, layout);
        label6.setDropShadow(0x80000000, 0.0f, 0.0f, (float) (0.02 * width));

        IAdvancedTextViewWidget label7 = createSampleTextWidget(widgetFactory, width, height, layout);
        label7.setDropShadow(0xCCFFFFFF, 0.0f, 0.0f, (float) (0.02 * width));

        IAdvancedTextViewWidget label8 = createSampleTextWidget(widgetFactory, width, height, layout);
        label8.setDropShadow(0x66FFFFFF, 0.0f, 0.0f, (float) (0.02 * width));

        // One layout pass after all eight labels are added puts them under each other.
        layout.updateLayout(false);
    }

    /**
     * Adds one advanced label with the sample sentence, 10% of the page height tall and using a
     * font of 8% of that height, so the text almost fills the label. Each caller adds only its
     * effect to the returned label.
     */
    private IAdvancedTextViewWidget createSampleTextWidget(IWidgetFactory widgetFactory, double width, double height, ILinearLayoutWidget layout) {
        IAdvancedTextViewWidget text = widgetFactory.createAdvancedTextView();
        layout.addView(text);
        text.setSize(width, height * 0.1);

        text.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float) (height * 0.08));

        text.setHorizontalAlignment(3);
        text.setVerticalAlignment(32);
        text.setTextColor(0xFF888800);
        text.setText("The quick brown fox jumps over the lazy dog");
        return text;
    }

    /**
     * Builds the page in four regions. A scrolling column of a progress arc and many progress bar
     * styles. Two buttons to its right. Four ellipsis samples along the right edge. A scroll view
     * in between that lists date strings. Tags on the arc, bars and long-press button let
     * setViewProperty and other code find them.
     */
    public void createMiscPage(IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        final double width = root.getWidth();
        final double height = root.getHeight();

        //region progress arc
        final int unit = (int) (0.1 * width);
        // unit is 10% of the width, truncated to an int, and most sizes in this region are
        // multiples of it. Example: width 1234 gives unit 123, a column 369 wide and a container
        // 738 tall.
        double cntWidth = unit * 3;
        final IScrollViewWidget scrollContainer = widgetFactory.createScrollView(false);
        root.addView(scrollContainer);
        scrollContainer.setFrame(new WidgetRect(0, 0, cntWidth, height));

        ILinearLayoutWidget container = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        scrollContainer.addView(container);
        container.setFrame(new WidgetRect(0, 0, cntWidth, unit * 6)); //needs to be > maxheight of container to enable scolling
        container.setBackgroundColor(0x40FFFF00);
        container.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        container.setClipChildren(true);
        container.setSpacing(unit * 0.1);

        IProgressArcWidget progressArc = widgetFactory.createProgressArcWidget();
        container.addView(progressArc);
        progressArc.setFrame(new WidgetRect(0, 0, unit * 2, unit * 0.8));
        // The two angles and the value are set directly here. The arc's tag is the one
        // setViewProperty uses to swap its colours.
        progressArc.setAngles(190, 170);
        progressArc.setValue(50);
        progressArc.setThickness(0.5);
        progressArc.setColors(0xFF0000FF, 0xFF00FF00);
        progressArc.setOutline(0.125, 0xFF00FF00);
        progressArc.setTag(StateWidgetTest.VALUESELECTOR_VALUE3);
        progressArc.setBackgroundColor(0x40FF0000);
        //endregion
        //region progressbar styles
        IProgressBarWidget progressBarDefault = widgetFactory.createProgressBar();
        container.addView(progressBarDefault);
        progressBarDefault.setTag(StateWidgetTest.PROGRESSBAR_DEFAULT);
        progressBarDefault.setFrame(new WidgetRect(0, 0, unit * 2, unit * 0.3));
        progressBarDefault.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarDefault.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarDefault.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

        IProgressBarWidget progressBarDefaultOrange = widgetFactory.createProgressBar();
        container.addView(progressBarDefaultOrange);
        progressBarDefaultOrange.setTag(StateWidgetTest.PROGRESSBAR_DEFAULT_ORANGE);
        progressBarDefaultOrange.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.3));
        progressBarDefaultOrange.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarDefaultOrange.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarDefaultOrange.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        // Same as the default bar above except for the style and bar colour call, so the two can
        // be compared side by side.
        progressBarDefaultOrange.setStyleWithBarColor(IProgressBarWidget.Style.DEFAULT, IProgressBarWidget.BarColor.ORANGE);

        IProgressBarWidget progressBarDefaultLeft = widgetFactory.createProgressBar();
        container.addView(progressBarDefaultLeft);
        progressBarDefaultLeft.setTag(StateWidgetTest.PROGRESSBAR_DEFAULT_LEFT);
        progressBarDefaultLeft.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.3));
        progressBarDefaultLeft.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarDefaultLeft.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarDefaultLeft.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        progressBarDefaultLeft.setTextAlign(IProgressBarWidget.Textalign.LEFT);

        IProgressBarWidget progressBarDefaultRight = widgetFactory.createProgressBar();
        container.addView(progressBarDefaultRight);
        progressBarDefaultRight.setTag(StateWidgetTest.PROGRESSBAR_DEFAULT_RIGHT);
        progressBarDefaultRight.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.3));
        progressBarDefaultRight.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarDefaultRight.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarDefaultRight.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        progressBarDefaultRight.setTextAlign(IProgressBarWidget.Textalign.RIGHT);

        IProgressBarWidget progressBarMasked = widgetFactory.createProgressBar();
        container.addView(progressBarMasked);
        progressBarMasked.setTag(StateWidgetTest.PROGRESSBAR_MASKED);
        progressBarMasked.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.2));
        progressBarMasked.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarMasked.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_BLUE, IProgressBarWidget.BarColor.GREEN);
        progressBarMasked.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarMasked.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        progressBarMasked.setShowProgressAtZero(true);

        IProgressBarWidget progressBarMaskedOrange = widgetFactory.createProgressBar();
        container.addView(progressBarMaskedOrange);
        progressBarMaskedOrange.setTag(StateWidgetTest.PROGRESSBAR_MASKED_ORANGE);
        progressBarMaskedOrange.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.2));
        progressBarMaskedOrange.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarMaskedOrange.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_BLUE, IProgressBarWidget.BarColor.ORANGE);
        progressBarMaskedOrange.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarMaskedOrange.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

        IProgressBarWidget progressBarMaskedYellow = widgetFactory.createProgressBar();
        container.addView(progressBarMaskedYellow);
        progressBarMaskedYellow.setTag(StateWidgetTest.PROGRESSBAR_MASKED_YELLOW);
        progressBarMaskedYellow.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.2));
        progressBarMaskedYellow.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarMaskedYellow.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_BROWN, IProgressBarWidget.BarColor.YELLOW);
        progressBarMaskedYellow.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarMaskedYellow.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

        IProgressBarWidget progressBarMaskedCutLarge = widgetFactory.createProgressBar();
        container.addView(progressBarMaskedCutLarge);
        progressBarMaskedCutLarge.setTag(StateWidgetTest.PROGRESSBAR_CUT_LARGE);
        progressBarMaskedCutLarge.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.5));
        progressBarMaskedCutLarge.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarMaskedCutLarge.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_BROWN, IProgressBarWidget.BarColor.GREEN);
        progressBarMaskedCutLarge.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarMaskedCutLarge.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        // The two cut-off bars differ only in height (0.5 versus 0.2 units), to show how
        // end-radius cutoff changes with bar thickness.
        progressBarMaskedCutLarge.enableEndRadiusCutoff(true);
        progressBarMaskedCutLarge.setShowProgressAtZero(false);

        IProgressBarWidget progressBarMaskedCutSmall = widgetFactory.createProgressBar();
        container.addView(progressBarMaskedCutSmall);
        progressBarMaskedCutSmall.setTag(StateWidgetTest.PROGRESSBAR_CUT_SMALL);
        progressBarMaskedCutSmall.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.2));
        progressBarMaskedCutSmall.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarMaskedCutSmall.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_BROWN, IProgressBarWidget.BarColor.GREEN);
        progressBarMaskedCutSmall.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarMaskedCutSmall.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        progressBarMaskedCutSmall.enableEndRadiusCutoff(true);
        progressBarMaskedCutSmall.setShowProgressAtZero(false);

        IProgressBarWidget progressBarOverlayed = widgetFactory.createProgressBar();
        container.addView(progressBarOverlayed);
        progressBarOverlayed.setTag(StateWidgetTest.PROGRESSBAR_MASKED_OVERLAYED);
        progressBarOverlayed.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.35));
        progressBarOverlayed.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarOverlayed.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_GLASS, IProgressBarWidget.BarColor.GREEN);
        progressBarOverlayed.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarOverlayed.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        progressBarOverlayed.setTextAlign(IProgressBarWidget.Textalign.LEFT);
        progressBarOverlayed.setShowProgressAtZero(true);

        IProgressBarWidget progressBarOverlayedOrange = widgetFactory.createProgressBar();
        container.addView(progressBarOverlayedOrange);
        progressBarOverlayedOrange.setTag(StateWidgetTest.PROGRESSBAR_MASKED_OVERLAYED_ORANGE);
        progressBarOverlayedOrange.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.35));
        progressBarOverlayedOrange.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarOverlayedOrange.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_GLASS, IProgressBarWidget.BarColor.ORANGE);
        progressBarOverlayedOrange.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarOverlayedOrange.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        progressBarOverlayedOrange.setTextAlign(IProgressBarWidget.Textalign.LEFT);


        IProgressBarWidget progressBarDecoratedOverlayed = widgetFactory.createProgressBar();
        container.addView(progressBarDecoratedOverlayed);
        progressBarDecoratedOverlayed.setTag(StateWidgetTest.PROGRESSBAR_MASKED_OVERLAYED_DECORATED);
        progressBarDecoratedOverlayed.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.35));
        progressBarDecoratedOverlayed.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarDecoratedOverlayed.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_GLASS_SPARKLES, IProgressBarWidget.BarColor.GREEN);
        progressBarDecoratedOverlayed.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarDecoratedOverlayed.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        progressBarDecoratedOverlayed.setTextAlign(IProgressBarWidget.Textalign.RIGHT);

        IProgressBarWidget progressBarDecoratedOverlayedOrange = widgetFactory.createProgressBar();
        container.addView(progressBarDecoratedOverlayedOrange);
        progressBarDecoratedOverlayedOrange.setTag(StateWidgetTest.PROGRESSBAR_MASKED_OVERLAYED_DECORATED_ORANGE);
        progressBarDecoratedOverlayedOrange.setFrame(new WidgetRect(0, unit, unit * 2, unit * 0.35));
        progressBarDecoratedOverlayedOrange.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);
        progressBarDecoratedOverlayedOrange.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_GLASS_SPARKLES, IProgressBarWidget.BarColor.ORANGE);
        progressBarDecoratedOverlayedOrange.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        progressBarDecoratedOverlayedOrange.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        progressBarDecoratedOverlayedOrange.setTextAlign(IProgressBarWidget.Textalign.CENTER);
        // This bar's tag is the one setViewProperty looks up to switch its bar colour between
        // orange and green.
        progressBarDecoratedOverlayedOrange.setShowProgressAtZero(true);

        // All bars are added before this single layout pass arranges them in the vertical
        // container.
        container.updateLayout(false);

        //endregion

        //region buttons
        double posX = container.getRight() + Styles.getDefaultHorizontalGapSize();
        IButtonWidget longClick = widgetFactory.createButton();
        root.addView(longClick);
        Styles.styleButton(longClick, 9);
        longClick.setTag(StateWidgetTest.BUTTON_LONGPRESS);
        longClick.setWidth(width * 0.15);
        longClick.alignAround(posX, container.getY() + Styles.getDefaultVerticalGapSize(), 17);

        IButtonWidget button2 = widgetFactory.createButton();
        root.addView(button2);
        Styles.styleButton(button2, 8);
        button2.setWidth(longClick.getWidth());
        // Placed one gap under the long-press button and given its x, so both buttons share a left
        // edge.
        button2.alignBelow(longClick, Styles.getDefaultVerticalGapSize(), true);
        button2.setX(longClick.getX());
        //endregion

        //region ellipsis text

        ITextViewWidget textView1 = widgetFactory.createTextView();
        root.addView(textView1);
        double cntWidth0 = width * 0.2;
        double cntHeight0 = height * 0.1;
        textView1.setSize(cntWidth0, cntHeight0);
        textView1.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float)(height * 0.08));
        textView1.setText("Abcdefghijklmnoppqrstuvw");
        textView1.setEllipsize(ITextViewWidget.EllipseMode.End);
        textView1.setMaxNumberOfLines(1);
        textView1.alignParentRight(0);
        textView1.setBackgroundColor(0x80FFCC00);
        // The four samples share a size, font, text and one-line limit and differ only in
        // ellipsize mode. Each one's y is the bottom of the one before, starting at the top.
        textView1.setY(0);

        ITextViewWidget textView2 = widgetFactory.createTextView();
        root.addView(textView2);
        textView2.setSize(cntWidth0, cntHeight0);
        textView2.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float)(height * 0.08));
        textView2.setText("Abcdefghijklmnoppqrstuvw");
        textView2.setEllipsize(ITextViewWidget.EllipseMode.Middle);
        textView2.setMaxNumberOfLines(1);
        textView2.alignParentRight(0);
        textView2.setBackgroundColor(0x80FFCC00);
        textView2.setY(textView1.getBottom());

        ITextViewWidget textView3 = widgetFactory.createTextView();
        root.addView(textView3);
        textView3.setSize(cntWidth0, cntHeight0);
        textView3.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float)(height * 0.08));
        textView3.setText("Abcdefghijklmnoppqrstuvw");
        textView3.setEllipsize(ITextViewWidget.EllipseMode.Begin);
        textView3.setMaxNumberOfLines(1);
        textView3.alignParentRight(0);
        textView3.setBackgroundColor(0x80FFCC00);
        textView3.setY(textView2.getBottom());

        ITextViewWidget textView4 = widgetFactory.createTextView();
        root.addView(textView4);
        textView4.setSize(cntWidth0, cntHeight0);
        textView4.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float)(height * 0.08));
        textView4.setText("Abcdefghijklmnoppqrstuvw");
        textView4.setEllipsize(ITextViewWidget.EllipseMode.None);
        textView4.setMaxNumberOfLines(1);
        textView4.alignParentRight(0);
        textView4.setBackgroundColor(0x80FFCC00);
        textView4.setY(textView3.getBottom());

        //endregion

        //region format text

        IScrollViewWidget scrollContainer2 = widgetFactory.createScrollView(false);
        root.addView(scrollContainer2);
        scrollContainer2.setBackgroundColor(0xFF007800);
        // Must be aligned before setSize, since the width below is computed from this view's own
        // x.
        scrollContainer2.alignRightOf(button2, Styles.getDefaultHorizontalGapSize(), true);
        // Fills the space between button2 and the ellipsis samples, so textView1 must already be
        // pinned to the right edge when this runs.
        scrollContainer2.setSize(textView1.getX() - Styles.getDefaultHorizontalGapSize() - scrollContainer2.getX(), height);

        Date now = new Date();
        double posY2 = 0;
        // Each addLabelWith call returns the bottom of the label it added, which becomes posY2 for
        // the next call, so the labels stack from the top of the scroll view.
        int textColor = Styles.getFontColor(Styles.TextType.TEXT);
        // The first four rows format the current time at matching date and time levels, from SHORT
        // up to FULL. The fifth uses an explicit pattern.
        posY2 = addLabelWith(scrollContainer2, posY2, now,IDateTimeFormatter.Format.SHORT,IDateTimeFormatter.Format.SHORT, textColor);
        posY2 = addLabelWith(scrollContainer2, posY2, now,IDateTimeFormatter.Format.MEDIUM,IDateTimeFormatter.Format.MEDIUM, textColor);
        posY2 = addLabelWith(scrollContainer2, posY2, now,IDateTimeFormatter.Format.LONG,IDateTimeFormatter.Format.LONG, textColor);
        posY2 = addLabelWith(scrollContainer2, posY2, now,IDateTimeFormatter.Format.FULL,IDateTimeFormatter.Format.FULL, textColor);
        posY2 = addLabelWith(scrollContainer2, posY2, now,"yyyy-MM-dd", textColor);
        // The remaining rows parse fixed timestamp strings with the pattern given, once as local
        // time and once as UTC. UTC rows use the link colour, so each pair can be told apart.
        posY2 = addLabelWith(scrollContainer2, posY2, "2020-08-23T22:03:00Z", "yyyy-MM-dd'T'HH:mm:ss'Z'",IDateTimeFormatter.Format.MEDIUM,IDateTimeFormatter.Format.SHORT, false);
        posY2 = addLabelWith(scrollContainer2, posY2, "2020-08-23T22:03:00Z", "yyyy-MM-dd'T'HH:mm:ss'Z'",IDateTimeFormatter.Format.MEDIUM,IDateTimeFormatter.Format.SHORT, true);
        posY2 = addLabelWith(scrollContainer2, posY2, "2020-09-30T08:05:05Z", "yyyy-MM-dd'T'HH:mm:ss'Z'",IDateTimeFormatter.Format.LONG,IDateTimeFormatter.Format.MEDIUM, false);
        posY2 = addLabelWith(scrollContainer2, posY2, "2020-09-30T08:05:05Z", "yyyy-MM-dd'T'HH:mm:ss'Z'",IDateTimeFormatter.Format.LONG,IDateTimeFormatter.Format.MEDIUM, true);
        posY2 = addLabelWith(scrollContainer2, posY2, "2018-02-09T14:59:18.18Z", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false);
        posY2 = addLabelWith(scrollContainer2, posY2, "2018-02-09T14:59:18.18Z", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", true);
        //endregion
    }

    /**
     * Parses dateString with dateFormat as UTC or local time, picks the link or normal text colour
     * to match, then adds the date formatted with the given date and time levels. Returns the new
     * label's bottom.
     */
    private double addLabelWith(final IScrollViewWidget parent, double posY, final String dateString, final String dateFormat, IDateTimeFormatter.Format dateFormatPart,IDateTimeFormatter.Format timeFormatPart, boolean isUTC) {
        final Date date = isUTC ? DateTimeUtil.parseDateAndTimeWithFormatUTC(dateString, dateFormat) : DateTimeUtil.parseDateAndTimeWithFormat(dateString, dateFormat);
        int color = isUTC ? Styles.getFontColor(Styles.TextType.LINK) : Styles.getFontColor(Styles.TextType.TEXT);
        return addLabelWith(parent, posY, date, dateFormatPart, timeFormatPart, color);
    }

    /**
     * Like the overload above, but formats the parsed date with the fixed pattern "dd.MM.yyyy
     * HH:mm:ss" instead of date and time levels.
     */
    private double addLabelWith(final IScrollViewWidget parent, double posY, final String dateString, final String dateFormat, boolean isUTC) {
        final Date date = isUTC ? DateTimeUtil.parseDateAndTimeWithFormatUTC(dateString, dateFormat) : DateTimeUtil.parseDateAndTimeWithFormat(dateString, dateFormat);
        int color = isUTC ? Styles.getFontColor(Styles.TextType.LINK) : Styles.getFontColor(Styles.TextType.TEXT);
        return addLabelWith(parent, posY, date, "dd.MM.yyyy HH:mm:ss", color);
    }

    /**
     * Formats date with the given pattern and passes the text on to the text overload.
     */
    private double addLabelWith(IScrollViewWidget parent, double posY, Date date, String dateFormat, int color) {
        return addLabelWith(parent, posY, DateTimeUtil.getFormattedDateAndTimeString(date, dateFormat), color);
    }

    /**
     * Formats date with separate date and time levels and passes the text on to the text overload.
     */
    private double addLabelWith(IScrollViewWidget parent, double posY, Date date, IDateTimeFormatter.Format dateFormatPart,IDateTimeFormatter.Format timeFormatPart, int color) {
        return addLabelWith(parent, posY, DateTimeUtil.getFormattedDateAndTimeString(date, dateFormatPart,timeFormatPart), color);
    }

    /**
     * All the other overloads end here. It adds a one-line label as wide as the parent at posY and
     * returns its bottom edge. Example: posY 0 and a line height of 30 give a label from 0 to 30,
     * so the next one starts at 30. The line height is read after styleText, so it matches the
     * NORMAL font.
     */
    private double addLabelWith(IScrollViewWidget parent, double posY, String text, int color) {
        ITextViewWidget label = getWidgetFactory().createTextView();
        parent.addView(label);
        Styles.styleText(label, Styles.TextSize.NORMAL);
        label.setSize(parent.getWidth(), label.getLineHeight());
        label.setMaxNumberOfLines(1);
        label.setY(posY);
        label.setTextColor(color);
        label.setText(text);
        return label.getBottom();
    }

    /**
     * Handles four keys and ignores anything else, including a known key whose value has the wrong
     * type. Widget changes go to the main thread through the scheduler, and the url handler is
     * stored at once. With no root yet the call does nothing, even for the url handler.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setViewProperty(String key, final Object value) {
        final IViewWidget root = getRoot();
        if (root == null)
            return;

        if ("progressStyleSwitch".equals(key) && value instanceof Boolean) {
            // Finds the decorated orange bar and the arc by tag on the main thread. true gives an
            // orange bar and a red-to-yellow arc; false restores green and the arc's starting
            // colours. Each widget is changed only if it is found.
            getAppContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    IProgressBarWidget progressBar = (IProgressBarWidget) root.findByTag(StateWidgetTest.PROGRESSBAR_MASKED_OVERLAYED_DECORATED_ORANGE);
                    if (progressBar != null) {
                        IProgressBarWidget.BarColor barColor = (Boolean) value
                                ? IProgressBarWidget.BarColor.ORANGE : IProgressBarWidget.BarColor.GREEN;
                        progressBar.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_GLASS_SPARKLES, barColor);
                    }
                    IProgressArcWidget progressArc = (IProgressArcWidget) root.findByTag(StateWidgetTest.VALUESELECTOR_VALUE3);
                    if (progressArc != null) {
                        if ((Boolean) value)
                            progressArc.setColors(0xFFFF0000, 0xFFFFFF00);
                        else
                            progressArc.setColors(0xFF0000FF, 0xFF00FF00);
                    }
                }
            });
        } else if ("url_link_handler".equals(key) && value instanceof Callback) {
            // The cast is unchecked, so the callback is assumed to take String urls. It replaces
            // any handler stored before.
            _urlCallbackHandler = (Callback<String>) value;
        } else if ("property_start_end_spacing".equals(key) && value instanceof IView) {
            getAppContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Does its work only when the view is an IViewBuilderView with a builder. It
                    // finds the participating-games layout in that builder's root, then treats the
                    // builder as a ViewBuilderGameThumbList, sets equal start and end spacing,
                    // lays out again and sets the light gradient.
                    if (value instanceof IViewBuilderView) {
                        ViewBuilderBase viewBuilder = ((IViewBuilderView) value).getViewBuilder();
                        if (viewBuilder != null) {
                            ILinearLayoutWidget layout = (ILinearLayoutWidget) WidgetHelper.findByTag(viewBuilder.getRoot(),
                                    ViewBuilderGameThumbList.PARTICIPATING_GAMES_LIST_LAYOUT);
                            ViewBuilderGameThumbList thumbList = (ViewBuilderGameThumbList) viewBuilder;
                            if (layout != null && thumbList != null) {
                                layout.setStartEndSpacing(Styles.getDefaultHorizontalGapSize(),
                                        Styles.getDefaultHorizontalGapSize());
                                layout.updateLayout(true);
                                thumbList.setGradientName("game_thumb_list_light_gradient");
                            }
                        }
                    }
                }
            });
        } else if ("property_thumb_gradient".equals(key) && value instanceof IView) {
            getAppContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Like the branch above, but only sets the light gradient name and leaves the
                    // layout alone.
                    if (value instanceof IViewBuilderView) {
                        ViewBuilderBase viewBuilder = ((IViewBuilderView) value).getViewBuilder();
                        if (viewBuilder != null) {
                            ViewBuilderGameThumbList thumbList = (ViewBuilderGameThumbList) viewBuilder;
                            if (thumbList != null) {
                                thumbList.setGradientName("game_thumb_list_light_gradient");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Item builder for the vertical test lists. Type 0 is a single large label. Any other type is
     * a row with a square image on the left, a red square counter on the right and the label
     * between them. Both views are tagged for UpdateTextController. The fields hold the views from
     * the most recent createItemView call, and bindItem writes to them.
     */
    public static class ListItemViewBuilderSmartTestList extends ListItemViewBuilderVerticalListBase {
        private ITextViewWidget _textView;
        private ITextViewWidget _counterView;

        @Override
        public IViewWidget createItemView(DSize availableSpace, int viewType) {
            final IWidgetFactory widgetFactory = getWidgetFactory();
            // The row height comes from the reference screen size rather than availableSpace, so
            // every row is the same height whatever the list's size.
            final double height = Styles.getReferenceScreenSize() * 0.08;

            if (viewType == 0) {
                _textView = widgetFactory.createTextView();
                _textView.setTag(StateWidgetTest.UpdateTextController.LABEL_TEXT);
                Styles.styleText(_textView, Styles.TextSize.LARGE);
                _textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
                _textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
                _textView.setSize(availableSpace.width, height);
                return _textView;
            } else {
                IFrameLayoutWidget frame = widgetFactory.createFrameLayout(availableSpace.width, height);
                frame.setPosition(0, 0);

                IImageViewWidget imageView = widgetFactory.createImageView("shop_badge");
                frame.addView(imageView);
                // The image and the counter are squares with the frame's height as their side.
                // Example: a row 80 high gives 80x80 squares at each end.
                imageView.setFrame(new WidgetRect(0, 0, frame.getHeight(), frame.getHeight()));
                imageView.setContentMode(1);

                _textView = widgetFactory.createTextView();
                frame.addView(_textView);
                _textView.setTag(StateWidgetTest.UpdateTextController.LABEL_TEXT);
                Styles.styleText(_textView, Styles.TextSize.LARGE);
                _textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
                _textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
                _textView.setSize(availableSpace.width, height);
                // The label is pinned right of the image here and left of the counter at the end
                // of this branch, after the counter has been placed.
                _textView.alignRightOf(imageView, 0, false);

                _counterView = widgetFactory.createTextView();
                frame.addView(_counterView);
                _counterView.setBackgroundColor(0xFFFF0000);
                _counterView.setFrame(new WidgetRect(0, 0, frame.getHeight(), frame.getHeight()));
                _counterView.alignParentRight(0);
                _counterView.setTag(StateWidgetTest.UpdateTextController.LABEL_COUNTER);
                _counterView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
                _counterView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
                _counterView.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.LARGE));
                _counterView.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

                _textView.alignLeftOf(_counterView, 0, false);
                return frame;
            }
        }

        @Override
        public void bindItem(Object controller, Object data, int index, int type) {
            // Writes String.valueOf(data), so null data shows as "null". Only the label is bound;
            // the counter's text is left to whatever uses its tag.
            _textView.setText(String.valueOf(data));
        }

        @Override
        public void onReleaseView() {
            // Drops the references to the released views before the base class runs its own
            // release.
            _textView = null;
            _counterView = null;
            super.onReleaseView();
        }
    }

    /**
     * Item builder for the simple grid list: one centred label filling the whole cell.
     */
    public static class ListItemViewBuilderGridTestSimpleList extends ListItemViewBuilderVerticalListBase {
        private ITextViewWidget _textView;

        @Override
        public IViewWidget createItemView(DSize availableSpace, int viewType) {
            final IWidgetFactory widgetFactory = getWidgetFactory();
            _textView = widgetFactory.createTextView();
            _textView.setTag(StateWidgetTest.TestController.LABEL_TEST);
            Styles.styleText(_textView, Styles.TextSize.NORMAL);
            _textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            _textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            _textView.setSize(availableSpace.width, availableSpace.height);
            return _textView;
        }

        @Override
        public void bindItem(Object controller, Object data, int index, int type) {
            // Calls toString on data, so the list must not hold null items.
            _textView.setText(data.toString());
        }
    }

    /**
     * Item builder for the smart grid list: a label above a button, in a frame as wide as the
     * available space and as tall as the full reference screen size.
     */
    public static class ListItemViewBuilderGridTestSmartList extends ListItemViewBuilderVerticalListBase {
        private IButtonWidget _button;
        private ITextViewWidget _textView;

        @Override
        public IViewWidget createItemView(DSize availableSpace, int viewType) {
            final IWidgetFactory widgetFactory = getWidgetFactory();
            final double height = Styles.getReferenceScreenSize();
            IFrameLayoutWidget frame = widgetFactory.createFrameLayout(availableSpace.width, height);

            _textView = widgetFactory.createTextView();
            frame.addView(_textView);
            _textView.setTag(StateWidgetTest.TestController.LABEL_TEST);
            Styles.styleText(_textView, Styles.TextSize.NORMAL);
            _textView.setSize(availableSpace.width, height * 0.3);

            _button = widgetFactory.createButton();
            frame.addView(_button);
            _button.setTag(StateWidgetTest.TestController.BUTTON_TEST);
            // Placed at the label's bottom, so it must come after the label has been sized. The
            // label takes 30% of the frame height and the button the remaining 70%.
            _button.setY(_textView.getBottom());
            _button.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.SMALL));
            _button.setStyle(9);
            _button.setSize(availableSpace.width, height * 0.7);

            return frame;
        }

        @Override
        public void bindItem(Object controller, Object data, int index, int type) {
            // Only the label gets the item's text. The button keeps its tag and style and gets no
            // text here. data must not be null.
            _textView.setText(data.toString());
        }
    }
}
