package game;

import java.awt.Color;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * A selectable entry holding an image, a label, a value and a colour.
 */

public class Choice
{

   protected Color color;
   protected Image image;
   protected ImageIcon icon;

   protected String label;

   /**
    * Both flags start false, and color stays null until setColor is called.
    */
   protected boolean selected,
        enabled;

   protected Object value;

   /**
    * Constructor for a Choice object.
    *
    * @param icon ImageIcon representing the icon to display
    * @param label String representing the label of the choice
    * @param value Object representing the value of the choice
    */
   public Choice (ImageIcon icon, String label, Object value)
	{
      // image and icon are kept in step. Either both are null, or icon wraps image.
      this.icon = icon;
      if (icon != null)
      {
			// The picture associated with the choice.
			this.image = icon.getImage ();
      }
      else
		{
         this.image = null;
		}

      this.label = label;

      // The value is stored through setValue, so a subclass override also sees the initial value.
      setValue (value);
   }

   /**
    * A plain Image is wrapped in a new ImageIcon; null stays null.
    */
   public Choice (Image image, String label, Object value)
	{ this(image != null ? new ImageIcon(image) : null, label, value); }

   public Object getValue ()
	{ return value; }

   public void setValue (Object value)
	{ this.value = value; }

   /**
    * A null image clears the icon too.
    */
   public void setImage (Image image) {
	    this.image = image;
	    if (image != null)
	    {
		      this.icon = new ImageIcon (image);
	    }
	    else
	    {
		      this.icon = null;
	    }
   }

   public Image getImage ()
  	{
     return this.image;
   }

   public ImageIcon getIcon () {
     return this.icon;
   }

   public boolean isSelected ()
	{
     return this.selected;
   }

   public void setSelected (boolean selected)
	{
     this.selected = selected;
   }

   public boolean isEnabled ()
	{
     return this.enabled;
   }

   public void setEnabled (boolean enabled)
	{
     this.enabled = enabled;
   }

   public String getLabel ()
	{
     return this.label;
   }

   public void setLabel (String label)
	{
     this.label = label;
   }

   public Color getColor ()
	{
     return this.color;
   }

   public void setColor (Color color)
	{
     this.color = color;
   }
}
