/*
 * Builds HTML for web views by filling a device-specific template with the current text and link
 * colors and the given content. The template is fetched once, at construction.
 */
package com.ixledor.gta.app.providers;

import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.mvc.document.IUrlHandler;
import com.rennonex.app.resources.IResources;

public abstract class WebContentInformationProviderBase {

    private final String _webViewHtmlTemplate;

    WebContentInformationProviderBase(final AppConfigModel appConfigModel, final InformationProvider informationProvider, final IResources resources) {
        _webViewHtmlTemplate = appConfigModel.getWebViewHtmlTemplate(informationProvider.getDeviceType(), resources);
    }

    public String getStyledContent(String content) {
        // colors as RGB hex without the alpha channel
        String linkColor = Integer.toHexString(Styles.getFontColor(Styles.TextType.LINK) & 0x00FFFFFF);
        String textColor = Integer.toHexString(Styles.getFontColor(Styles.TextType.TEXT) & 0x00FFFFFF);
        String styledContent = _webViewHtmlTemplate.replace("[TEXTCOLOR]", textColor);
        styledContent = styledContent.replace("[LINKCOLOR]", linkColor);
        // Content is inserted last, so placeholder tokens inside the content itself are not
        // replaced.
        styledContent = styledContent.replace("[TEXT]", content);
        return styledContent;
    }

    public abstract IUrlHandler getDefaultUrlHandler();

}
