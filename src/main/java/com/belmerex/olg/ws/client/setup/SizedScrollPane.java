package com.belmerex.olg.ws.client.setup;

import java.awt.Dimension;

import javax.swing.JScrollPane;

final class SizedScrollPane
    extends JScrollPane {
  @Override
  public Dimension getPreferredSize() {
    return WebStratego.game.getPreferredSize();
  }
}
