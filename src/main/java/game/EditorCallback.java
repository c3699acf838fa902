/*
 * Callbacks for retry, cancel, entered credentials and status messages.
 */
package game;

public interface EditorCallback
{
    void onRetry();
    void onCancel();
    void onCredentials(boolean saveCreds, String username, String password);
    void onMessage(String msg);
}
