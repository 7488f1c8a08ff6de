/*
 * Contract for views that are given a ViewBuilderBase and can return it.
 */
package com.ixledor.gta.app.views;

public interface IViewBuilderView {

    public void initViewBuilder(ViewBuilderBase viewBuilder);

    public ViewBuilderBase getViewBuilder();

}
