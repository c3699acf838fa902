/*
 * Callback invoked when a LoginDialog closes, with 0 after a submit and 1 after a cancel.
 */
package game;

public interface LoginListener {
    
    void onLoginClosed(LoginDialog dialog, int result);
    
}
