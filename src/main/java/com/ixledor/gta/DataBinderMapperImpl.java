/*
 * Maps the app's five data-bound layouts to their binding classes and back. A layout resource id
 * is first turned into a local number from 1 to 5 through INTERNAL_LAYOUT_ID_LOOKUP, then
 * getDataBinder checks the root view's tag against the expected "layout/<name>_0" string before it
 * builds the matching binding. getLayoutId runs the other way, from a tag string to a resource id,
 * through InnerLayoutIdLookup. Adding a layout needs a constant, a lookup entry, a switch case and
 * a tag entry kept in step; otherwise it falls through to null or 0.
 */
package com.ixledor.gta;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixledor.gta.databinding.ActivityGameBindingImpl;
import com.ixledor.gta.databinding.ActivityMainBindingImpl;
import com.ixledor.gta.databinding.TemplateAnimatedModalPopupBindingImpl;
import com.ixledor.gta.databinding.TemplateAnimatedPopupBindingImpl;
import com.ixledor.gta.databinding.TemplateWidgetPopupBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is left to
   * mean a layout this mapper does not bind.
   */
  private static final int LAYOUT_ACTIVITYGAME = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_TEMPLATEANIMATEDMODALPOPUP = 3;

  private static final int LAYOUT_TEMPLATEANIMATEDPOPUP = 4;

  private static final int LAYOUT_TEMPLATEWIDGETPOPUP = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game, LAYOUT_ACTIVITYGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_animated_modal_popup, LAYOUT_TEMPLATEANIMATEDMODALPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_animated_popup, LAYOUT_TEMPLATEANIMATEDPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_widget_popup, LAYOUT_TEMPLATEWIDGETPOPUP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_main yields 2 and leads to ActivityMainBindingImpl, while any
    // other resource id yields 0 and the method returns null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag throws here instead of returning null; a tag that is
      // present but differs from the expected string throws IllegalArgumentException in its case
      // below.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYGAME: {
          if("layout/activity_game_0".equals(tag)) {
            return new ActivityGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_game is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATEANIMATEDMODALPOPUP: {
          if("layout/template_animated_modal_popup_0".equals(tag)) {
            return new TemplateAnimatedModalPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_animated_modal_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATEANIMATEDPOPUP: {
          if("layout/template_animated_popup_0".equals(tag)) {
            return new TemplateAnimatedPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_animated_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATEWIDGETPOPUP: {
          if("layout/template_widget_popup_0".equals(tag)) {
            return new TemplateWidgetPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_widget_popup is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the five layouts is bound from an array of root views: every path returns null,
    // except that a known layout whose first view has no tag throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0; for example "layout/activity_game_0" gives
    // R.layout.activity_game, while "layout/activity_game_1" gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id returns null from the SparseArray.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The JVM initialises nested holder classes on first use, so these tables are built only when
   * convertBrIdToString or getLayoutId is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys must match the tags tested in getDataBinder exactly, case included, because HashMap
   * lookup is exact.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_game_0", com.ixledor.gta.R.layout.activity_game);
      sKeys.put("layout/activity_main_0", com.ixledor.gta.R.layout.activity_main);
      sKeys.put("layout/template_animated_modal_popup_0", com.ixledor.gta.R.layout.template_animated_modal_popup);
      sKeys.put("layout/template_animated_popup_0", com.ixledor.gta.R.layout.template_animated_popup);
      sKeys.put("layout/template_widget_popup_0", com.ixledor.gta.R.layout.template_widget_popup);
    }
  }
}
