/*
 * Builds a dialog that shows three centered lines of text above a single Okay button on a chosen
 * background color, with optional pictures to the left and right.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.belmerex.util.Messages;

public class MessageDialog2 extends BaseDialog {

  public MessageDialog2(Frame parent,String title,String line1,String line2,String line3,Color color,Image art[]) {
    // Delegates with no side images, so only the centre and south areas are filled.
    this(parent,title,line1,line2,line3,color,art,null,null);
  }

  public MessageDialog2(Frame parent,String title,String line1,String line2,String line3,Color color,Image art[],Image art1,Image art2) {
    // Always passes true for the flag that AccountPreferencesDialog fills from its modal
    // parameter.
    super(parent,title,true);

    setBackground(color);

    setLayout(new BorderLayout(10,0));

    // One column of three rows with a vertical gap of five; every line gets its own label, even
    // when its text is empty.
    JPanel linesPanel=new JPanel(new GridLayout(3,1,15,5));

    JLabel label;

    (label=new JLabel(line1)).setHorizontalAlignment(JLabel.CENTER);
    linesPanel.add(label);

    (label=new JLabel(line2)).setHorizontalAlignment(JLabel.CENTER);
    linesPanel.add(label);

    (label=new JLabel(line3)).setHorizontalAlignment(JLabel.CENTER);
    linesPanel.add(label);

    JPanel buttonPanel=new JPanel(new FlowLayout());

    // The button text comes from the Messages lookup rather than a literal.
    String okay=Messages.getString("OKAY");

    JButton okay_button;
    // A non-null art array makes the button an ImageButton with the same text; otherwise a plain
    // button is used.
    if(art!=null)okay_button=new ImageButton(art,okay);
    else okay_button=new JButton(okay);
    buttonPanel.add(okay_button);
    okay_button.addActionListener(new DismissListener(this));

    // Each side picture is optional and, if present, fills the BorderLayout area named in the
    // string.
    if(null!=art1) add("West",new JLabel(new ImageIcon(art1)));
    if(null!=art2) add("East",new JLabel(new ImageIcon(art2)));

    add("Center",linesPanel);
    add("South",buttonPanel);

    pack();
    // Locking the size after pack keeps the dialog at the size computed from its content.
    setResizable(false);

    addWindowListener(new CloseListener3(this));
  }

}
