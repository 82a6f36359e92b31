/*
 * Wraps a directory module object so its path and type can be read and written and its child tasks
 * and books can be listed. Methods that touch the module's own attributes first call
 * verifyNSObject and then go through NSModel with the inherited oe and nsObj. The task queries
 * choose the "2" child classes when objectClassName equals RBS_MODULE2 in any letter case. They
 * then wrap each child as RBSTask when its class is a task class, or as RBSBook otherwise. Empty
 * results come back as null.
 */
package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ValueList;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ResultModifier;
import com.novell.application.console.snapin.ResultModifierFilterEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.util.Enumeration;
import java.util.Vector;

public class RBSModule extends RBSObject {

    // CONSTRUCTORS
    public RBSModule(ObjectEntry oe) {
        super(oe);
    }

    public RBSModule(NSObject obj) {
        super(obj);
    }

    // PATH
    public ValueList[] getPath() throws SPIException {
        verifyNSObject();

        // A null enumeration means the attribute is absent, and the method returns null. A present
        // but empty enumeration gives a zero-length array instead.
        Enumeration valueSet = NSModel.getAttribute(oe, nsObj, RBSConstants.RBS_PATH);
        if (valueSet != null) {

            // convert enumeration to valuelist array
            Vector vect = new Vector(10);
            while (valueSet.hasMoreElements())
                vect.addElement((ValueList)valueSet.nextElement());
            ValueList[] vl = new ValueList[vect.size()];
            vect.copyInto(vl);

            return vl;
        }  else {
            return null;
        }
    }

    public void setPath(ValueList[] valuelist) throws NamespaceException, SPIException,
                                          SnapinVetoException, ComponentCreationException {

        verifyNSObject();

        // The array is passed to NSModel unchanged, null included.
        NSModel.setValueComponents(oe, nsObj, RBSConstants.RBS_PATH, valuelist);
    }

    // TYPE
    public String getType() throws SPIException, NamespaceException {
        verifyNSObject();

        String[] values = NSModel.getStrings(oe, nsObj, RBSConstants.RBS_TYPE);
        if (values != null) {
            // Only the first rbsType value is returned.
            return values[0];
        } else {
            return null;
        }
    }

    public void setType(String type) throws NamespaceException, SPIException,
                                          SnapinVetoException, ComponentCreationException {

        verifyNSObject();

        // A null or empty type clears rbsType by passing null values.
        if ((type != null) && (type.length() != 0)) {
            String[] values = new String[1];
            values[0] = type;
            NSModel.setStrings(oe, nsObj, RBSConstants.RBS_TYPE, values);
        } else {
            NSModel.setStrings(oe, nsObj, RBSConstants.RBS_TYPE, null);
        }
    }

    // TASKS
    public RBSObject[] getTasks() throws SPIException {

        // Get all children of this module that are tasks or books.
        ResultModifier rm = new ResultModifier("");
        // The child-class filter is passed to ns.getChildren, so only direct task or book children
        // of the matching version come back.
        if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_MODULE2)) {
            rm.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_TASK2,
                                                                          RBSConstants.RBS_BOOK2}));
        } else {
            rm.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_TASK,
                                                                          RBSConstants.RBS_BOOK}));
        }
        ObjectEntryEnumeration children = null;
        children = ns.getChildren(getObjectEntry(), rm);

        // Copy tasks to entries table.
        Vector entries = new Vector(10);

        while(children.hasMoreElements()){
            entries.addElement((ObjectEntry)children.nextElement());
        }

        // Now make return array.
        if(entries.size() == 0) { return null; }
        RBSObject[] tasks = new RBSObject[entries.size()];

        for(int i = 0; i< entries.size(); i++) {
            // This local oe hides the inherited oe field for the rest of the loop body.
            ObjectEntry oe = (ObjectEntry)entries.elementAt(i);
            // The class-name test ignores case and accepts both task classes. Every other filtered
            // child, which means a book, is wrapped as RBSBook.
            if ((oe.getObjectType().getName().equalsIgnoreCase(RBSConstants.RBS_TASK2))
               || (oe.getObjectType().getName().equalsIgnoreCase(RBSConstants.RBS_TASK))) {
                tasks[i] = new RBSTask(oe);
            } else {
                tasks[i] = new RBSBook(oe);
            }
        }
        return tasks;
    }

    public RBSObject[] getSpecifiedTasks(String[] types) throws SPIException {

        String[] theTypes = types;

        // A null types array means {"iManager"}, as in RBSCollection.getSpecifiedRoles.
        if (theTypes == null) {
            theTypes = new String[1];
            theTypes[0] = RBSConstants.TYPE_IMANAGER;
        }

        // Get all children of this module that are tasks or books.
        ResultModifier rm = new ResultModifier("");
        if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_MODULE2)) {
            rm.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_TASK2,
                                                                          RBSConstants.RBS_BOOK2}));
        } else {
            rm.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_TASK,
                                                                          RBSConstants.RBS_BOOK}));
        }
        ObjectEntryEnumeration children = null;
        children = ns.getChildren(getObjectEntry(), rm);

        // Copy tasks of the requested types to entries table.
        Vector entries = new Vector(10);

        while(children.hasMoreElements()){

            ObjectEntry oe = (ObjectEntry)children.nextElement();
            String type = RBSUtil.getTypeFromParameters(oe);
            for(int j=0; j< theTypes.length; j++) {
                // The break adds a child at most once even when types repeats a value in another
                // letter case.
                if (type.equalsIgnoreCase(theTypes[j])) {
                    entries.addElement(oe);
                    break;
                }
            }
        }

        // Now make return array.
        if(entries.size() == 0) { return null; }
        RBSObject[] tasks = new RBSObject[entries.size()];

        for(int i = 0; i< entries.size(); i++) {
            ObjectEntry oe = (ObjectEntry)entries.elementAt(i);
            if ((oe.getObjectType().getName().equalsIgnoreCase(RBSConstants.RBS_TASK))
               || (oe.getObjectType().getName().equalsIgnoreCase(RBSConstants.RBS_TASK2))) {
                tasks[i] = new RBSTask(oe);
            } else {
                tasks[i] = new RBSBook(oe);
            }
        }
        return tasks;
    }

}
