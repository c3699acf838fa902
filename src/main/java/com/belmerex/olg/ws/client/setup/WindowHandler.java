package com.belmerex.olg.ws.client.setup;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shuts down the application when the window is closed and plays a sound
 * when the window is iconified or restored.
 */
final class WindowHandler
    extends WindowAdapter {
  @Override
  public void windowDeiconified(WindowEvent e) {
    if (WebStratego.game.isSoundEnabled()) {
      WebStratego.playSound("openprog.au");
    }
  }

  @Override
  public void windowIconified(WindowEvent e) {
    if (WebStratego.game.isSoundEnabled()) {
      WebStratego.playSound("openprog.au");
    }
  }

  @Override
  public void windowClosing(WindowEvent e) {
    WebStratego.game.shutdown();
  }
}
