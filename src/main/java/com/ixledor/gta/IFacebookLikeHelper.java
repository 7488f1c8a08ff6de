/*
 * Declares one call that opens a like page, given its name and id.
 */
package com.ixledor.gta;

public interface IFacebookLikeHelper {
    void openLikePage(String pageName, String pageId);
}
