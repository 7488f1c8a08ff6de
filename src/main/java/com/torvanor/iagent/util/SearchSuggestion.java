/*
 * A read-only content provider that answers search-suggestion queries. It walks the shared CONTEXT
 * tree and returns matching nodes as cursor rows. Only query returns data; the insert, update,
 * delete and getType methods return null or 0.
 */
package com.torvanor.iagent.util;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.webservice.iHelp.model.CONTEXT;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestion extends ContentProvider {
    /**
     * DisplayNameFilter matches a substring of the lowercased display name. ContextIdFilter
     * requires contextName to equal the search text exactly, case-sensitive.
     */
    public enum Filter {
        DisplayNameFilter,
        ContextIdFilter,
    }
    @Override
    public boolean onCreate() {

        return false;
    }
    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {

        // _ID is the row index. Intent data carries contextName, so choosing a suggestion hands on
        // the node's contextName.
        String[] columns = new String[] { "_ID", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA };
        MatrixCursor cursor = new MatrixCursor(columns);

        // The typed query comes from selectionArgs, or else from the last path segment of the uri.
        // It is lowercased and matched against lowercased display names.
        String searchText = "";
        if (selectionArgs != null && selectionArgs.length > 0 && selectionArgs[0] != null) {
            searchText = selectionArgs[0];
        } else {
            String lastSegment = uri.getLastPathSegment();
            // When the last segment is only the suggestion-query marker, the text stays "". That
            // matches every display name, so all nodes are listed.
            if (lastSegment != null && !SearchManager.SUGGEST_URI_PATH_QUERY.equals(lastSegment)) {
                searchText = lastSegment;
            }
        }
        // Lowercased here because DisplayNameFilter lowercases only the display name, not the
        // search text.
        List<CONTEXT> suggestionList = SearchSuggestion.buildSuggestionList(iAGENT.sharedInstance.context, searchText.toLowerCase(), Filter.DisplayNameFilter);

        int size = suggestionList.size();
        for (int i = 0; i < size; i++) {
            String[] tmp = {Integer.toString(i), suggestionList.get(i).getDisplayName(), suggestionList.get(i).contextName };
            cursor.addRow(tmp);
        }
        return cursor;
    }


    /**
     * Walks the tree depth-first, each node before its subContexts. For root "Help" with child
     * "Billing", search "b" gives [Billing] and "" gives [Help, Billing]. It expects a non-null
     * node, display name and subContexts list.
     */
    public static List<CONTEXT> buildSuggestionList(final CONTEXT context, final String searchText, final Filter filter){
        List<CONTEXT> suggestion = new ArrayList<>(0);
        if(filter == Filter.DisplayNameFilter){
            if(context.getDisplayName().toLowerCase().contains(searchText)){
                suggestion.add(context);
            }
        }
        else if(filter == Filter.ContextIdFilter){
            if(context.contextName.equals(searchText)){
                suggestion.add(context);
            }
        }

        for (int i = 0, size = context.subContexts.size(); i < size; i++) {
            suggestion.addAll(buildSuggestionList(context.subContexts.get(i),searchText,filter));
        }

        return suggestion;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
