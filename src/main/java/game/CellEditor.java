/*
 * Cell editor for tables and trees whose cell values are themselves Swing components: both getter
 * methods store the value as the editor component and return it unchanged, and getCellEditorValue
 * hands back that same component. Every cell counts as editable, and listeners in the shared
 * EventListenerList are told when editing stops or is canceled. shouldSelectCell forwards a mouse
 * press into the component as a synthetic release and click, so the embedded widget responds to a
 * single press.
 */
package game;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

public class CellEditor implements Serializable, TableCellEditor, TreeCellEditor {
    /**
     * Holds pairs of listener class and listener; the fire methods walk it two entries at a time.
     */
    protected EventListenerList listeners = new EventListenerList();
    /**
     * Created lazily on the first notification and then reused for every later one; transient, so
     * it is not serialized.
     */
    protected transient ChangeEvent changeEvent = null;
    protected JComponent editorComponent = null;
    /**
     * Last JTable or JTree that requested an editor component; it is only assigned in this class.
     */
    protected JComponent table = null;

    public Object getCellEditorValue() {
       // Returns the component stored by the latest get...EditorComponent call, or null before any
       // such call.
       return editorComponent;
    }

    public boolean isCellEditable(EventObject evObj) {
       return true;
    }

    public boolean shouldSelectCell(EventObject evObj) {
       // Only a mouse press is forwarded; other events, or a null component, go straight to the
       // false return.
       if (editorComponent != null) {

          if (evObj instanceof MouseEvent) {
             if (((MouseEvent)evObj).getID() == MouseEvent.MOUSE_PRESSED) {
                // Targets the deepest child at point (3,3) of the editor, and both synthetic
                // events use that point, so they land near its top-left corner rather than where
                // the user pressed.
                Component dest =
                   SwingUtilities.getDeepestComponentAt(editorComponent, 3, 3);
                MouseEvent me = (MouseEvent)evObj;
                // Timestamps of 100000 and 100001 ms after the press keep the release ordered
                // before the click.
                MouseEvent pressed =
                   new MouseEvent(dest, MouseEvent.MOUSE_RELEASED,
                          me.getWhen() + 100000L, me.getModifiers(),
                          3, 3, me.getClickCount(), me.isPopupTrigger());
                dest.dispatchEvent(pressed);
                pressed =
                   new MouseEvent(dest, MouseEvent.MOUSE_CLICKED,
                          me.getWhen() + 100001L, me.getModifiers(),
                          3, 3, 1, me.isPopupTrigger());
                dest.dispatchEvent(pressed);
             }
          }
       }

       // Returning false leaves the table selection unchanged even though the press was forwarded.
       return false;
    }

    /**
     * Always reports success after notifying listeners, so a stop request is never refused.
     */
    public boolean stopCellEditing() {
       fireEditingStopped();
       return true;
    }

    public void cancelCellEditing() {
       fireEditingCanceled();
    }

    public void addCellEditorListener(CellEditorListener l) {
       listeners.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
       listeners.remove(CellEditorListener.class, l);
    }

    protected void fireEditingStopped() {
       Object[] list = listeners.getListenerList();
       // Walks the array backward in steps of two, because each class sits at an even index with
       // its listener right after it; listeners added later are notified first.
       for (int i = list.length - 2; i >= 0; i -= 2) {
          if (list[i] == CellEditorListener.class) {
             if (changeEvent == null)
                changeEvent = new ChangeEvent(this);
             ((CellEditorListener)list[i + 1]).editingStopped(changeEvent);
          }
       }
    }

    protected void fireEditingCanceled() {
       Object[] list = listeners.getListenerList();
       // Same backward pairwise walk as fireEditingStopped, but calls editingCanceled.
       for (int i = list.length - 2; i >= 0; i -= 2) {
          if (list[i] == CellEditorListener.class) {
             if (changeEvent == null)
                changeEvent = new ChangeEvent(this);
             ((CellEditorListener)list[i + 1]).editingCanceled(changeEvent);
          }
       }
    }



   // TreeCellEditor implementation

   public Component getTreeCellEditorComponent(JTree tree, Object value,
      boolean isSelected, boolean expanded, boolean leaf, int row) {
         // The converted text is discarded; the value is cast to JComponent, so a value that is
         // not a component throws ClassCastException.
         tree.convertValueToText(value, isSelected, expanded, leaf,
            row, false);
         editorComponent = (JComponent)value;
         table = tree;
         return editorComponent;
   }


   // TableCellEditor implementation

   public Component getTableCellEditorComponent(JTable table, Object value,
     boolean isSelected, int row, int column) {
         // As with trees, the value must be a JComponent; isSelected, row and column are not used.
         editorComponent = (JComponent)value;
         this.table = table;
         return editorComponent;
   }
}
