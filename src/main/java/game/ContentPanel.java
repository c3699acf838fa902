/*
 * Wraps one ContentView in a panel, centred on both axes, and widens the panel's preferred and
 * minimum sizes to at least the view's width while keeping the panel's own height.
 */
package game;

import java.awt.Dimension;

import javax.swing.JPanel;

class ContentPanel extends JPanel
{
  ContentView content;
  final SetupTable host;

  ContentPanel(SetupTable host, ContentView content)
  {
    super();
    this.host = host;
    this.content = content;
    add(content);
    content.setAlignmentX(0.5f);
    content.setAlignmentY(0.5f);
  }

  public Dimension getPreferredSize()
  {
    Dimension panSize = super.getPreferredSize();
    Dimension contentSize = content.getPreferredSize();
    // Only the width is raised: a 100x40 panel holding a 150x60 view reports 150x40.
    panSize.width = Math.max(panSize.width, contentSize.width);
    return panSize;
  }

  public Dimension getMinimumSize()
  {
    Dimension panSize = super.getMinimumSize();
    Dimension contentSize = content.getMinimumSize();
    panSize.width = Math.max(panSize.width, contentSize.width);
    return panSize;
  }
}
