/*
 * Callbacks for the outcome of a name authentication: success with a status code, failure,
 * cancellation, already authenticated, or an auth path handed back.
 */
package com.fentenix.interfaces.callback;

public interface INameAuthCallback {  
  public void onAuthSucess( int statusCode);
  public void onAuthFail(String title);
  public void onAuthCancel();
  
  public void onHasAuth();
  //back to cp's auth path
  public void onBackToCp(String authPath);
  
}
