/*
 * Result of a store item lookup: a map from product id to StoreItem, plus an optional error code
 * and description. A null error code means success, and lookups return null when the map is absent
 * or lacks the id.
 */
package com.rennonex.app.purchase_common;

import java.util.HashMap;

public class StoreItemResponse {
	private Integer _errorCode;
	private String _errorDescription;
	private HashMap<String, StoreItem> _items;
	
	public StoreItemResponse(HashMap<String, StoreItem> items, Integer errorCode, String errorDescription){
		_items = items;
		_errorCode = errorCode;
		_errorDescription = errorDescription;
	}
	
	public StoreItem getStoreItem(String identifier){
		if(_items != null){
			return _items.get(identifier);
		}
		return null;
	}
	
	public boolean isOk(){
		return _errorCode == null;
	}

	public Integer getErrorCode(){
		return _errorCode;
	}
	
	public String getErrorDescription(){
		return _errorDescription;
	}
}
