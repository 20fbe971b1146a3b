/*
 * Drag-and-drop listener that puts the path of a dropped file or folder into a combo box. Drags
 * and drops are accepted only for copy or move actions. On drop, the first file from the Java
 * file-list flavor becomes the combo's selected item, and the drop is reported complete only if
 * that happened. setMagicField stores a text field and a dialog alongside the combo.
 */
package com.dalsalio.guiffyid;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

/*
 * FileFolderNameDropTargetListener
 * Puts the name of the first dropped file or folder into a combo box.
 */

public class FileFolderNameDropTargetListener implements DropTargetListener 
{
    private JComboBox comboBox = null;
    private JTextField magicField = null;
    private JDialog comboDialog = null;

    public FileFolderNameDropTargetListener(JComboBox jc)
    {
        this.comboBox = jc;
    }

    public void setMagicField(JTextField magic, JDialog main_dialog)
    {
        this.magicField = magic;
        this.comboDialog = main_dialog;
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
        // Copy is 1 and move is 2, and ACTION_COPY_OR_MOVE is their union. A link-only drag is
        // therefore rejected here, and again if the user changes the action mid-drag.
        if (!isDragAcceptable(dtde)) 
        {
           dtde.rejectDrag(); return;
        }
        // else
        dtde.acceptDrag(dtde.getDropAction());
    }

    public void dragExit(DropTargetEvent dte)
    {  
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
        dtde.acceptDrag(dtde.getDropAction());
    }


    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        if (!isDragAcceptable(dtde)) 
        { 
            dtde.rejectDrag(); return;
        }
        // else
        dtde.acceptDrag(dtde.getDropAction());
    }


    public void drop(DropTargetDropEvent dtde)
    {
        if (!isDropAcceptable(dtde))
        {
            dtde.rejectDrop(); return;
        }

        DataFlavor[] flavors;
        Transferable tr; 

        // The drop must be accepted before getTransferData is called, which is why acceptance
        // comes ahead of reading the transferable.
        dtde.acceptDrop(dtde.getDropAction());
        tr = dtde.getTransferable();

        flavors = tr.getTransferDataFlavors();
        boolean dropped = false;

        for (int i = 0; i < flavors.length; i++)
        {
            DataFlavor dataFlavor = flavors[i];

            try 
            {
                if (dataFlavor.equals(DataFlavor.javaFileListFlavor)) 
                {
                    List list = (List) tr.getTransferData(dataFlavor);

                    for (Iterator iterator = list.iterator(); iterator.hasNext(); ) 
                    { // only accepting one target
                        File file = (File) iterator.next();

                        // An empty combo gets the path added first, because setSelectedItem on a
                        // non-editable combo leaves the selection unchanged for an item not in its
                        // list. A non-empty combo gets no new item, so there the path shows only
                        // if the combo is editable or already lists it.
                        if (this.comboBox.getItemCount() == 0) 
                        {
                            this.comboBox.addItem(file.toString());
                        }
                        comboBox.setSelectedItem(file.toString());
                        dropped = true;

                        break;
                    }
                }
            }
            catch (Exception exg)
            {
                 // A failure reading one flavor is printed, and the loop goes on to the remaining
                 // flavors.
                 System.err.println("DnD Error: " + exg);
            }
        }

        // Reported as failed when no file list was found or reading it threw.
        dtde.dropComplete(dropped);
    }

    public boolean isDragAcceptable(DropTargetDragEvent dtde)
    {
        if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) 
        {
           return false;
        }
        else
        {
           return true;
        }
    }

    /**
     * Same action test as isDragAcceptable, applied to the drop event.
     */
    public boolean isDropAcceptable(DropTargetDropEvent dtde)
    {
        if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) 
        {
             return false;
        }
        else
        {
             return true;
        }
    }

}
