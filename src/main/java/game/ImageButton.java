/*
 * Builds a button drawn only by its images: the four images become normal, rollover, pressed and
 * disabled icons, and border, focus and background painting are turned off. getPreferredSize caps
 * the natural size by the first icon's size.
 */
package game;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ImageButton extends JButton {
    
    private Dimension iconSize, naturalSize, scaledSize = new Dimension();
    private Insets insets = new Insets(0, 0, 0, 0);
    
    public Insets getInsets() {
	return insets;
    }
    
    /**
     * The icon size is read once and cached. The same scaledSize object is returned on each call,
     * so callers that change it alter later answers. Example: a 100 by 30 icon with a natural size
     * of 120 by 25 gives 100 by 25.
     */
    public Dimension getPreferredSize() {
        if(iconSize == null) {
            iconSize = new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight());
        }
        naturalSize = super.getPreferredSize();
        scaledSize.width = Math.min(iconSize.width, naturalSize.width);
        scaledSize.height = Math.min(iconSize.height, naturalSize.height);
        return scaledSize;
    }
    
    /**
     * icons must hold at least four images, in the order normal, rollover, pressed, disabled.
     */
    public ImageButton(Image[] icons, String label) {
        super(label);
        setImages(icons);
    }
    
    private void setImages(Image[] icons) {
        ImageIcon[] j = new ImageIcon[4];
        for(int i = 0; i < 4; i++) j[i] = new ImageIcon(icons[i]);
        setIcons(j);
    }
    
    private void setIcons(ImageIcon[] j) {
        setIcon(j[0]);
        setRolloverIcon(j[1]);
        setPressedIcon(j[2]);
        setDisabledIcon(j[3]);
        setFocusPainted(false);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setOpaque(false);
        setIconTextGap(0);
        setVerticalTextPosition(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setRolloverEnabled(true);
    }
}
