package com.belmerex.olg.ws.client.setup;

/**
 * Brings up the Server preferences dialog when the user selects
 * the Server option from the Preferences menu.
 */
final class ServerDialogAction
    implements java.awt.event.ActionListener {
  public void actionPerformed(java.awt.event.ActionEvent e) {
    WebStratego.
        serverDialog.setPort(WebStratego.config.getServerPort());
    WebStratego.serverDialog.setHost(WebStratego.config.getServerHost());
    WebStratego.serverDialog.setVisible(true);
    if (!WebStratego.serverDialog.isCancelled()) {
      WebStratego.config.
          setServerPort(WebStratego.port = WebStratego.serverDialog.getPort());
      WebStratego.config.
          setServerHost(WebStratego.serverHost = WebStratego.serverDialog.
                        getHost());
      WebStratego.saveConfig();
    }
  }
}
