/*
 * Creates the app's startup pieces: an init hook, an AppContext built from argument strings, and
 * an Executor for UI work bound to that context.
 */
package com.rennonex.app.util;

import com.ixledor.gta.AppContext;

import java.util.Vector;
import java.util.concurrent.Executor;

public interface IAppFactory {
  
  public void initApp();
  
  public Executor createUiExecutor(AppContext appContext);
  
  public AppContext createAppContext(Vector<String> argv);
}
