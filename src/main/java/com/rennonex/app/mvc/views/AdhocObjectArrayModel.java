/*
 * Model that holds a single Object array under the CONTENT key, written in one transaction and
 * read back with a cast. getModelPath builds a storage key for such a list that is specific to one
 * binding instance and one tag.
 */
package com.rennonex.app.mvc.views;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

/**
 * used to put Adhoc Lists into a ListView. Content can be put into the list via setContent
 */

public class AdhocObjectArrayModel extends Model {
    public final static String CONTENT = "content";

    public AdhocObjectArrayModel(String name, IoHandler ioHandler) {
        super(name, ioHandler);
        add(CONTENT, Object[].class);
    }

    public void setContent(final Object data[]) {
        beginTransaction().set(CONTENT, data).commit();
    }

    public Object[] getContent() {
        return (Object[])get(CONTENT);
    }

    public final static String ADHOC_LIST_PREFIX = "adhocList_";

    /**
     * Joins the binding's id, its identity hash and the tag. For example, if getId() yields 7, the
     * hash is 12345 and the tag is 3, the result is adhocList_7@12345_3. Identity hashes are not
     * guaranteed unique, so two live bindings can rarely share a path.
     */
    public static String getModelPath(ViewDataBinding viewDataBinding, int tag) {
        final int objectIdxInStore = System.identityHashCode(viewDataBinding);
        return ADHOC_LIST_PREFIX + viewDataBinding.getId() + "@"
                + objectIdxInStore + "_" + tag;
    }
}
