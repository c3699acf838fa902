/*
 * Routes login-dialog callbacks to the applet: a retry sets its retry flag and shows the login
 * view again, credentials go to the network loader's login with the applet's invisible flag,
 * version and client id, cancel opens an account page, and messages go to the applet's display.
 */
package game;

import java.net.MalformedURLException;

/**
 * Forwards the login dialog's EditorCallback requests to the applet.
 */

final class AccountActions implements EditorCallback
{

	final ClientApplet applet;

	AccountActions(final ClientApplet applet) { this.applet = applet; }

	public final void onRetry() {

		applet.retryRequested = true;
		applet.setLoginVisible(true);

	}

	public final void onCredentials(final boolean retrying, final String uid, final String pass) {
		applet.getNetworkLoader().login(retrying, uid, pass, applet.isInvisible(), ClientApplet.getVersion(), applet.getClientId());
	}

	public final void onCancel() {
		try {
			applet.openUrl("http://www.boardgames.example/olg/lostAccount.jsp", false);
		} catch (final MalformedURLException ex) {
			ex.printStackTrace();
		}
	}

	public final void onMessage(final String s) {
		applet.displayMessage(s);
	}
}
