/*
 * AWT panel that uses a FlowLayout, centered with zero gaps by default. Its setEnabled also passes
 * the flag to every direct child component.
 */
package game;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;

public class LayoutPanel extends Panel {
    public LayoutPanel() {
        this(FlowLayout.CENTER);
    }

    public LayoutPanel(int align) {
        this(align, 0, 0);
    }

    public LayoutPanel(int align, int hgap, int vgap) {
        setLayout(new FlowLayout(align, hgap, vgap));
    }

    public void setEnabled(boolean enabled) {
        Component[] components = getComponents();

        // Only direct children are set here; a nested panel passes the flag on only if it
        // overrides setEnabled in the same way.
        for (int index = 0; index < components.length; index++) {
            components[index].setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }
}
