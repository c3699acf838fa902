package com.belmerex.olg.ws.client.setup;

/**
 * Brings up the Account preferences dialog when the user selects
 * the Account option from the Preferences menu.
 */
final class AccountDialogAction
    implements java.awt.event.ActionListener {
  public void actionPerformed(java.awt.event.ActionEvent e) {
    // Bring up up account preferences dialog.
    WebStratego.accountDialog.setUsername(WebStratego.config.getUserName());
    WebStratego.accountDialog.setPassword(WebStratego.config.getPassword());
    WebStratego.accountDialog.setAutoLogin(WebStratego.config.isAutoLogin());
    WebStratego.accountDialog.setVisible(true);
    if (WebStratego.accountDialog.isOkPressed()) {
      WebStratego.
          config.setAutoLogin(WebStratego.accountDialog.isAutoLogin());
      WebStratego.config.
          setUserName(WebStratego.accountDialog.getUsername());
      WebStratego.config.
          setPassword(WebStratego.accountDialog.getPassword());
      WebStratego.saveConfig();
    }
  }
}
