/*
 * Shows a filterable list of the user's transactions. Three checkboxes act as a single-choice
 * category filter, and a date button opens a picker. Each change to either filter calls
 * fetchTransactions. That method asks ComponentNrgsUserFun for the matching data, then fills the
 * list or shows the no-entries label. _selectedDate and _selectedCategoryItem are shared by the
 * click, check and fetch paths, and onLeave resets both. A failed fetch shows an error box whose
 * OK button pops the state machine.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.coin_shop.models.PurchasedBooster;
import com.rennonex.app.mvc.components.coin_shop.models.PurchasedItems;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.util.IDateTimeFormatter;
import com.rennonex.app.util.Picker;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.types.TransactionCategory;
import com.rennonex.network.nrgs.types.TransactionType;
import com.rennonex.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ControllerTransactionOverview extends ViewController<AppContext> implements IOnCheckedListener, IOnClickListener {
    
    /**
     * Keys passed to IView.setProperty; the values sent with them are true, a checkbox tag or
     * null.
     */
    public static final String PROPERTY_CHECKBOX_WIDTH = "adjust_checkbox_Width";
    public static final String PROPERTY_CHECKBOX_COLOR = "property_checkbox_color";
    public static final String PROPERTY_CHECKBOX_UNDERLINE = "property_checkbox_underline";
	public static final String PROPERTY_DATE_LABEL_COLOR = "property_date_label_color";
    
    /**
     * Localisation keys resolved through getString; OPERATION_FETCH_TRANSACTIONS is instead the
     * key used for the busy flag.
     */
    private static final String CHECKBOX_TRANSACTIONS_TEXT = "loc_trans_cat_title";
    private static final String CHECKBOX_GAMEACTIVITY_TEXT = "loc_trans_cat_game";
    private static final String CHECKBOX_BOOSTERACTIVITY_TEXT = "loc_trans_cat_booster";
    private static final String OPERATION_FETCH_TRANSACTIONS = "fetch_transactions";
    private static final String LABEL_NO_ENTRIES_TEXT = "loc_trans_no_entries";

    /**
     * Tag.getNext gives each element its own integer tag, and every view call and callback in this
     * class identifies elements by these tags.
     */
    public static final int CHECKBOX_ALL = Tag.getNext();
    public static final int CHECKBOX_GAMEACTIVITY = Tag.getNext();
    public static final int CHECKBOX_BOOSTERACTIVITY = Tag.getNext();
    public static final int BUTTON_DATE = Tag.getNext();
    public static final int LABEL_BUTTON_DATE = Tag.getNext();
    public static final int LABEL_NO_ENTRIES = Tag.getNext();
    public static final int LIST_TRANSACTIONS = Tag.getNext();
    public static final int LABEL_TWISTS = Tag.getNext();
    public static final int LABEL_DATE = Tag.getNext();
    public static final int LABEL_TYPE = Tag.getNext();
    public static final int LABEL_ID = Tag.getNext();

    
    /**
     * Date filter as a yyyy-MM-dd string; it is null until a date is picked and again after
     * onLeave, and it is passed unchanged to every fetch.
     */
    private String _selectedDate;
    private AppTransactionCategory _selectedCategoryItem = AppTransactionCategory.All;
    private ComponentNrgsUserFun _componentNrgsUserFun;
	
	public ControllerTransactionOverview(State parentState, int viewId, ComponentNrgsUserFun componentNrgsUserFun) {
        super(parentState, viewId);
        _componentNrgsUserFun = componentNrgsUserFun;
    }

    @Override
    public void initController() {
        super.initController();

        IView view = getView();
        // All three checkboxes start unchecked, so no filter shows as selected until the user
        // checks one.
        view.addCheckbox(CHECKBOX_ALL, getString(CHECKBOX_TRANSACTIONS_TEXT).toUpperCase(), "hint: all", false );
	    view.addCheckbox(CHECKBOX_GAMEACTIVITY, getString(CHECKBOX_GAMEACTIVITY_TEXT).toUpperCase(), "hint: game", false );
        view.addCheckbox(CHECKBOX_BOOSTERACTIVITY, getString(CHECKBOX_BOOSTERACTIVITY_TEXT).toUpperCase(), "hint: boosters", false );
	    view.addButton(BUTTON_DATE, "", "hint: date");
	    view.addLabel(LABEL_BUTTON_DATE, "");
        view.addLabel(LABEL_NO_ENTRIES, getString(LABEL_NO_ENTRIES_TEXT));
        view.addList(LIST_TRANSACTIONS, false, null);
        
        // This controller is both the checkbox and the click listener, so onChecked and onClick
        // below receive all events from these elements.
        getCheckboxInterface().addOnCheckboxListener(this);
	    getButtonInterface().addOnClickListener(this);
        
        view.setProperty(PROPERTY_CHECKBOX_WIDTH, true );
    }

    @Override
    public void onEnter(int viewId, Object previousStateData) {
        super.onEnter(viewId, previousStateData);

	    // Each entry hides both the list and the no-entries label, so nothing shows until the
	    // first fetch completes.
	    getLabelInterface().setText(LABEL_BUTTON_DATE, getString("loc_trans_date").toUpperCase());
        getListInterface().setVisible(LIST_TRANSACTIONS, false);
	    getLabelInterface().setVisible(LABEL_NO_ENTRIES, false);
        
    }

    @Override
    public void onLeave(int leaveTag) {
        super.onLeave(leaveTag);
        // Only the fields are reset here; the checkbox states on the view are not touched.
        _selectedDate = null;
        _selectedCategoryItem = AppTransactionCategory.All;
    }

    @Override
    public void onChecked(int view, boolean checked) {
        // Checking a box makes it the only checked one and fetches for its category; an attempt to
        // uncheck it is undone by checking it again, so the selected filter cannot be cleared.
        if (checked) {
            changeCheckboxStates(view);
            if (view == CHECKBOX_ALL) {
                _selectedCategoryItem = AppTransactionCategory.All;
            } else if (view == CHECKBOX_GAMEACTIVITY) {
                _selectedCategoryItem = AppTransactionCategory.Game;
            } else if (view == CHECKBOX_BOOSTERACTIVITY) {
	            _selectedCategoryItem = AppTransactionCategory.Boosters;
            }
            fetchTransactions();
        } else {
            getCheckboxInterface().setChecked(view, true);
        }
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == BUTTON_DATE) {
            // The picker runs inside a Promise and its result is handled on the UI executor,
            // because the handler updates views.
            Promise.submit(new Picker().pickDate(getString("loc_ok"), getString("loc_cancel"))).onResolvedOn(AsyncExecutors.UI, new Callback<Date>() {
                @Override public void handle(Date selectedDate) {
	                getView().setProperty(PROPERTY_DATE_LABEL_COLOR, null);
                    // The date is formatted twice: as yyyy-MM-dd for the request, and in MEDIUM
                    // format for the button label.
                    _selectedDate = DateTimeUtil.getFormattedDateAndTimeString(selectedDate, "yyyy-MM-dd");
                    String selectedDateString = DateTimeUtil.getFormattedDateString(selectedDate, IDateTimeFormatter.Format.MEDIUM);
                    getLabelInterface().setText(LABEL_BUTTON_DATE, selectedDateString);
                    fetchTransactions();
                }
            }).start();
        }
    }

    /**
     * The chosen box is checked last, after all three are cleared, so it ends up as the only
     * checked box.
     */
    private void changeCheckboxStates(int checkboxID) {
        ICheckbox checkboxInterface = getCheckboxInterface();
        getView().setProperty(PROPERTY_CHECKBOX_COLOR, checkboxID);
        getView().setProperty(PROPERTY_CHECKBOX_UNDERLINE, checkboxID);
        checkboxInterface.setChecked(CHECKBOX_ALL, false);
	    checkboxInterface.setChecked(CHECKBOX_GAMEACTIVITY, false);
        checkboxInterface.setChecked(CHECKBOX_BOOSTERACTIVITY, false);
        checkboxInterface.setChecked(checkboxID, true);
    }
    
    private void fetchTransactions() {
        // Both values are captured as finals before the asynchronous call, so that the rejection
        // callback can use them later.
        final StateMachine stateMachine = _state.getStateMachine();
	    final IResponseResultHandler resultHandler = getContext().getNrgsResponseResultHandler();
	    
        // The busy flag is set here and cleared in the onFulfilled handler at the end of this
        // chain.
        setBusy(true);
	    Promise<Object[]> promise = getTransactionsForCategoryPromise(_selectedCategoryItem);
	    promise.onResolvedOn(AsyncExecutors.UI, new Callback<Object[]>() {
            @Override public void handle(Object[] objects) {
	            // A null result leaves the list as it was. Otherwise an empty array hides the list
	            // and shows the no-entries label, and three entries do the opposite.
	            if (objects != null) {
		            getListInterface().updateListValues(LIST_TRANSACTIONS, objects);
		            boolean isNoEntriesMessageVisible = objects.length == 0;
		            getListInterface().setVisible(LIST_TRANSACTIONS, !isNoEntriesMessageVisible);
		            getLabelInterface().setVisible(LABEL_NO_ENTRIES, isNoEntriesMessageVisible);
	            }
            }
        }).onRejected(new AsyncRejectedHandler() {
	        @Override public void rejected(Object error, String message) {
		        int responseCode;
	            // Non-IResponse errors fall back to code 2000; a message supplied with the
	            // rejection takes precedence over the handler's message.
	            if (error instanceof IResponse) {
                    responseCode = ((IResponse) error).getResponseCode();
                } else {
		            responseCode = 2000;
	            }
		
		        String title = resultHandler.getTitle(responseCode);
		        String messageBoxMessage;
		        if (message != null) {
			        messageBoxMessage = message;
		        } else {
			        messageBoxMessage = resultHandler.getMessage(responseCode, ControllerTransactionOverview.class);
		        }

		        MessageBoxHelper.showErrorWithOk(title, messageBoxMessage, getContext().getResources(), new Runnable() {
			        @Override public void run() {
				        // After OK, the stack is popped using categories -1003 and -1001 with
				        // POP_TYPE_FIRST_EQUAL.
				        stateMachine.popStateToCategories(new int[] { -1003, -1001 }, StateMachine.POP_TYPE_FIRST_EQUAL, null);
			        }
		        });
	        }
        }).onFulfilled(new Runnable() {
            @Override public void run() {
                setBusy(false);
            }
        }).start();
    }
	
	/**
	 * Game requests transactions in the GAME category. Boosters requests up to 50 XP and time
	 * booster purchases. All, and any other value, requests transactions with no category array.
	 */
	private Promise<Object[]> getTransactionsForCategoryPromise(AppTransactionCategory category) {
		switch(category) {
			case Game:
				return _componentNrgsUserFun.getTransactionsFunPromise(_selectedDate,
						new TransactionCategory[] { TransactionCategory.GAME }).castTo(Object[].class).asPromise();
			case Boosters:
				return Promise.submit(_componentNrgsUserFun.getPurchasesPromise(_selectedDate, 50,
						new TransactionType[] { TransactionType.XP_BOOSTERS, TransactionType.TIME_BOOSTERS })).then(new Func<PurchasedItems, Object[]>() {
					@Override public void call(PurchasedItems purchasedItems) {
						if (purchasedItems != null) {
							// XP boosters are added before time boosters, then the list is sorted
							// so that later paid dates come first; o2 is compared to o1 to get the
							// descending order.
							List<Object> items = new ArrayList<>(purchasedItems.xpBoosters);
							items.addAll(purchasedItems.timeBoosters);
							// Sort them by Paid Date (Latest on top)
							Collections.sort(items, new Comparator<Object>() {
								@Override public int compare(Object o1, Object o2) {
									if (((PurchasedBooster) o2).paidDate == null || ((PurchasedBooster) o1).paidDate == null) {
										return 0;
									} else {
										return ((PurchasedBooster) o2).paidDate.compareTo(((PurchasedBooster) o1).paidDate);
									}
								}
							});
							// A PurchasedBooster array is returned as the Object[] result, which
							// array covariance allows.
							resolve(items.toArray(new PurchasedBooster[0]));
						}
					}
				}).asPromise();
				
			case All:
			default:
				return _componentNrgsUserFun.getTransactionsFunPromise(_selectedDate, null).castTo(Object[].class).asPromise();
		}
	}

    private void setBusy(boolean busy) {
        // The busy flag is only set when the owning state is a BusyComponentState; otherwise
        // setBusy does nothing.
        if (_state instanceof BusyComponentState) {
            ((BusyComponentState) _state).setBusy(OPERATION_FETCH_TRANSACTIONS, busy);
        }
    }

    public enum AppTransactionCategory {
        All, Game, Boosters
    }
}
