package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.HexValue;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Represents a RBSTask object.<br><br>
 *
 */

public class RBSTask extends RBSObject
{
  /**
   * A <code>Hashtable</code> that keeps other NSObjects that don't
   * pertain to this Role/Task by directly keeping the NSObject in memory.
   */
   protected Hashtable otherNSObjectsTable;

  /**
   * Constructs a <code>RBSTask</code> that references the RBSTask object
   * that is represented by the specified <code>ObjectEntry</code>.
   * @param objectOE An <code>ObjectEntry</code> that represents a RBSTask object.
   */
  public RBSTask(ObjectEntry objectOE)
  {
    super(objectOE);
    otherNSObjectsTable = new Hashtable(20);
  }

  /**
   *  Constructs a <code>RBSTask</code> that references the RBSTask object
   *  that is represented by the specified <code>NSObject</code>.
   *  @param  obj  A <code>NSObject</code> that represents a RBSTask object.
   */
  public RBSTask(NSObject obj)
  {
    super(obj);
    otherNSObjectsTable = new Hashtable(20);
  }

  /**
   *  Returns the RBSRole objects that contain this RBSTask object.
   *  @return An array of <code>RBSRole</code> that contain this RBSTask
   *  object, or null if the content membership attribute is not present.
   *  @throws SPIException
   */
  public RBSRole [] getContentMembership() throws SPIException
  {
    verifyNSObject();
    RBSRole [] content = null;
    Vector v = new Vector(10);
    Enumeration attribute = NSModel.getAttribute(oe,nsObj,"rbsContentMembership");
    ObjectEntry currentOE = null;
    RBSRole rbsRole = null;
    ValueList vl = null;
    TypedNameFacade facade = null;

    // This returns null, not an empty array, when the attribute is absent. Callers such as
    // setContentMembership() pass that null on to deleteContentMembership(), which treats it as
    // nothing to remove.
    if(attribute != null)
    {
      while(attribute.hasMoreElements())
      {
        vl = (ValueList)attribute.nextElement();
        facade = (TypedNameFacade)vl.createFacade(); 
        // The role entry is resolved against the same root as this task's entry.
        currentOE = ns.getObjectEntry(oe.getRoot(),facade.getObject());        
        rbsRole = new RBSRole(currentOE);
        v.addElement(rbsRole);
      }
      content = new RBSRole[v.size()];
      v.copyInto(content);
    }

    return content;
  }

  /**
   *  Sets the content membership of this RBSTask object.
   *  @param content An array of RBSRole objects to have this RBSTask
   *                 be the content of, or null if this RBSTask should not
   *                 be the content of any RBSRole objects.
   *  @throws SPIException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   *  @throws NamespaceException
   *  @throws RBSException
   *  @throws JDOMException
   *  @throws IOException
   */
  public void setContentMembership(RBSRole [] content, String dynamicGroupSearchType) throws SPIException,SnapinVetoException,NamespaceException,ComponentCreationException, RBSException, JDOMException, IOException
  {
    verifyNSObject();
    if(content == null)
    {
      deleteContentMembership(getContentMembership(),dynamicGroupSearchType);
    }
    else
    {
      // Every current membership is removed before the new one is added. A role that appears in
      // both lists therefore has its rights removed and then granted again, and the final state is
      // exactly the given array.
      deleteContentMembership(getContentMembership(),dynamicGroupSearchType);
      addContentMembership(content,dynamicGroupSearchType);
    }
  }

  /**
   *  Adds this RBSTask object to the content of the specified RBSRole objects.
   *  @param  content  An array of RBSRole that will contain this RBSTask.
   *  @throws SPIException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   *  @throws NamespaceException
   *  @throws RBSException
   *  @throws JDOMException
   *  @throws IOException
   */
  public void addContentMembership(RBSRole [] content,String dynamicGroupSearchType) throws SPIException,SnapinVetoException,NamespaceException,ComponentCreationException, RBSException, JDOMException, IOException
  {
    if(content == null)
    {
      return;
    }
    verifyNSObject();
    NSObject contentObj = null;
    ObjectEntry contentOE = null;
    String contentName = null;

    for(int i=0; i < content.length; i++)
    {
      contentOE = content[i].getObjectEntry();
      contentName = ns.getUnrootedName(contentOE);
      // Role objects are cached by unrooted name, so each role is fetched once and every later
      // change goes to the same in-memory copy. These changes reach the namespace only when
      // update() runs.
      contentObj = (NSObject)otherNSObjectsTable.get(contentName);
      if(contentObj == null)
      {
        contentObj = ns.getDetails(contentOE);
        otherNSObjectsTable.put(contentName,contentObj);      
      }
      // This links this object's rbsContentMembership attribute with the role's rbsContent
      // attribute. Both changes stay in memory until update().
      NSModel.makeTypedNameRelation(nsObj,contentObj,"rbsContentMembership","rbsContent",0,0,0,0);

      //Update the Module ACLs
      RBSRole rbsRole = new RBSRole(contentObj);
      RBSAssociation [] assc = rbsRole.getMembers();

      // Rights are granted only when the role has members. A role with no members gets the
      // relation but no rights change.
      if(assc != null)
      {
        //Book or RBSTask??
        if(this instanceof com.novell.rbs.RBSBook)
        {
          RBSUtil.addRightsForBook(rbsRole,this,otherNSObjectsTable,dynamicGroupSearchType);
        }
        else
        {
          RBSUtil.addRightsForTask(rbsRole,this,otherNSObjectsTable,dynamicGroupSearchType);
        }
      }
    }
  }

  /**
   *  Removes this RBSTask object from the content of the specified RBSRole objects.
   *  @param  content  An array of RBSRole that will no longer contain this RBSTask.
   *  @throws SPIException
   *  @throws NamespaceException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   *  @throws RBSException
   *  @throws JDOMException
   *  @throws IOException
   */
  public void deleteContentMembership(RBSRole [] content,String dynamicGroupSearchType) throws SPIException,NamespaceException,SnapinVetoException,ComponentCreationException, RBSException, JDOMException, IOException
  {
    if(content == null)
    {
      return;
    }
    verifyNSObject();
    NSObject contentObj = null;
    ObjectEntry contentOE = null;
    String contentName = "";

    for(int i=0; i < content.length; i++)
    {
      contentOE = content[i].getObjectEntry();
      contentName = ns.getUnrootedName(contentOE);
      contentObj = (NSObject)otherNSObjectsTable.get(contentName);
      if(contentObj == null)
      {
        contentObj = ns.getDetails(contentOE);
        otherNSObjectsTable.put(contentName,contentObj);            
      }
      // Rights are removed below only when the role has members, matching the condition used when
      // they were granted.
      NSModel.removeTypedNameRelation(nsObj,contentObj,"rbsContentMembership","rbsContent",0,0,0,0);

      //Update the Module ACLs
      RBSRole rbsRole = new RBSRole(contentObj);
      RBSAssociation [] assc = rbsRole.getMembers();

      if(assc != null)
      {
        //Book or RBSTask??
        if(this instanceof com.novell.rbs.RBSBook)
        {
          RBSUtil.removeRightsForBook(rbsRole,this,otherNSObjectsTable,dynamicGroupSearchType);
        }
        else
        {
          RBSUtil.removeRightsForTask(rbsRole,this,otherNSObjectsTable,dynamicGroupSearchType);
        }
      }
    }
  }

  /**
   *  Gets the module rights for this RBSTask object.
   *  @return An array of RBSRights objects for this RBSTask.
   *  @throws SPIException
   */
  public RBSRights [] getRights() throws SPIException
  {
    verifyNSObject();
    RBSRights [] rights = null;
    Enumeration attribute = NSModel.getAttribute(oe,nsObj,"rbsTaskRights");

    if(attribute != null)
    {
      Vector rightsVector = new Vector();
      Long priv;
      byte [] bytes;
      String str;
      String attr;
      while(attribute.hasMoreElements())
      {
        int startIndex = 0;
        int currentIndex = 0;
        // Each value is stored as "<attribute name>;<privileges>" and is split at the first ';'.
        // For "ACL;12", attr is "ACL" and priv is 12. A value with no ';' makes substring throw,
        // and text after the ';' that is not a long makes the Long constructor throw.
        bytes = ((HexValue)attribute.nextElement()).getValue();
        // This decodes with the platform default charset, the same one addRights uses in
        // getBytes(), so a value reads back unchanged only on a platform with the same default.
        str = new String(bytes);
        currentIndex = str.indexOf(";");
        attr = str.substring(startIndex,currentIndex);
        startIndex = currentIndex;
        priv = new Long(str.substring(startIndex+1,str.length()));
         // The first RBSRights argument is always left empty, because the stored value carries
         // only the attribute name and the privileges.
         rightsVector.addElement(new RBSRights("",attr,priv.longValue()));
      }
      rights = new RBSRights[rightsVector.size()];
      rightsVector.copyInto(rights);
    }

    return rights;
  }

  /**
   *  Sets the module rights for this RBSTask object.
   *  @param rights An array of RBSRights objects for this RBSTask object.
   *  @throws NamespaceException
   *  @throws SPIException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   */
  public void setRights(RBSRights [] rights) throws NamespaceException,SPIException,SnapinVetoException,ComponentCreationException
  {
    verifyNSObject();
    if(rights == null)
    {
      deleteRights(getRights());
    }
    else
    {
      // The delete runs before the add. Since addRights() replaces all values anyway, the result
      // is exactly the given rights, or no rights at all when the argument is null.
      deleteRights(getRights());
      addRights(rights);
    }
  }

  /**
   *  Adds the modules rights for this RBSTask object.
   *  @param rights An array of RBSRights objects to add to this RBSTask object.
   *  @throws SPIException
   *  @throws NamespaceException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   */
  public void addRights(RBSRights [] rights) throws SPIException,NamespaceException,SnapinVetoException,ComponentCreationException
  {
    String data;
    ValueComponent[] vc = null;

    verifyNSObject();
    if((rights == null) || (rights.length == 0))
    {
      NSModel.setValueComponents(oe,nsObj,"rbsTaskRights",null);
    }
    else
    {
      vc = new ValueComponent[rights.length];
      for(int i=0; i < rights.length; i++)
      {
        // This writes the same "name;privileges" form that getRights() splits at the first ';'. A
        // protected attribute name that contains ';' would therefore be read back cut short.
        data = new String(rights[i].getProtectedAttrName() + ";" + rights[i].getPrivileges());
        vc[i] = NDSSyntax.SYN_OCTET_STRING.createValueComponent(data.getBytes());
      }
      // setValueComponents replaces every existing value rather than appending to them, so
      // addRights() leaves only the given rights in place.
      NSModel.setValueComponents(oe,nsObj,"rbsTaskRights",vc);
    }
  }

  /**
   *  Deletes the modules rights for this RBSTask object.
   *  @param rights An array of RBSRights objects to delete for this RBSTask object.
   *  @throws SPIException
   *  @throws NamespaceException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   */
  public void deleteRights(RBSRights [] rights) throws SPIException,NamespaceException,SnapinVetoException,ComponentCreationException
  {
    String data;
    ValueComponent[] vc = null;

    verifyNSObject();
    // A null or empty array clears every value of rbsTaskRights rather than deleting nothing.
    // setRights() relies on this when getRights() returns null.
    if((rights == null) || (rights.length == 0))
    {
      NSModel.setValueComponents(oe,nsObj,"rbsTaskRights",null);
    }
    else
    {
      vc = new ValueComponent[rights.length];
      for(int i=0; i < rights.length; i++)
      {
        data = new String(rights[i].getProtectedAttrName() + ";" + rights[i].getPrivileges());
        vc[i] = NDSSyntax.SYN_OCTET_STRING.createValueComponent(data.getBytes());
      }
      NSModel.deleteValueComponents(oe,nsObj,"rbsTaskRights",vc);
    }
  }

  /**
   *  Returns the entry point of this RBSTask object.
   *  @return A string that is the entry point of this RBSTask object, or null 
   *          if there is no entry point set for this object.
   *  @throws NamespaceException
   *  @throws SPIException
   *  @throws ComponentCreationException 
   */
  public String getEntryPoint() throws NamespaceException,SPIException,ComponentCreationException
  {
    verifyNSObject();
    String []strings = NSModel.getStrings(oe,nsObj,"rbsEntryPoint");
    if(strings != null)
    {
      // Only the first value is returned, even if the attribute holds several.
      return strings[0];
    }
    return null;
  }

  /**
   * Sets the entry point of this RBSTask object.
   * @param  point  The entry point for this RBSTask object or null to remove the
   *                entry point for this RBSTask object.                
   * @throws NamespaceException
   * @throws SPIException
   * @throws SnapinVetoException
   * @throws ComponentCreationException
   */
  public void setEntryPoint(String point) throws NamespaceException,SPIException,SnapinVetoException,ComponentCreationException
  {
    verifyNSObject();
    // An empty string is treated like null and removes the attribute instead of storing "".
    if(point == null || point.length() == 0)
    {
      NSModel.setStrings(oe,nsObj,"rbsEntryPoint",null);
    }
    else
    {
      NSModel.setStrings(oe,nsObj,"rbsEntryPoint",new String [] {point});
    }
  }

  /**
   *  Returns the parameters string for this RBSTask object.
   *  @return A string that represents the parameters for this RBSTask object.
   *  @throws SPIException
   */
  public String getParameters() throws SPIException
  {
    verifyNSObject();
    String [] strings = NSModel.getStrings(oe,nsObj,"rbsParameters");
    if(strings != null)
    {
      return strings[0];
    }
    return null;
  }

  /**
   *  Sets the parameters for this RBSTask object.
   *  @param parameters A string that represents the parameters for this RBSTask object.
   *  @throws NamespaceException
   *  @throws SPIException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   */
  public void setParameters(String parameters) throws NamespaceException,SPIException,SnapinVetoException,ComponentCreationException
  {
    verifyNSObject();
    // An empty string removes the attribute, the same way setEntryPoint() handles one.
    if(parameters == null || parameters.length() == 0)
    {
      NSModel.setStrings(oe,nsObj,"rbsParameters",null);
    }
    else
    {
      NSModel.setStrings(oe,nsObj,"rbsParameters",new String [] {parameters});
    }
  }

  /**
   *  Returns the RBSModule object that contains this RBSTask objects.
   *  @return A <code>RBSModule</code> object that contains this RBSTask object.
   */
  public RBSModule getModule()
  {
    // The module is taken to be the parent container of this task's entry.
    return new RBSModule(oe.getParent());    
  }

  /**
   *  Commits the information modified for this RBSTask object and the
   *  other objects kept in memory for it into the namespace.
   *  @throws SPIException
   *  @throws SnapinVetoException
   */
  public void update() throws SPIException, SnapinVetoException
  {
    // This object is committed first, and each cached role object is written afterwards. The cache
    // is never cleared, so every later update() writes those objects again.
    super.update();

    //Need to commit other objects stored in the table
    Enumeration enumeration = otherNSObjectsTable.elements();
    NSObject memberObj = null;
    while(enumeration.hasMoreElements())
    {
      memberObj = (NSObject)enumeration.nextElement();
      ns.update(memberObj);
    }
  }


     /**
     * This method returns true if the task has secondary rights
     */
    public boolean hasSecondaryRights()
    {
        boolean flag = false;
         try{
        // Any exception, including a missing or unreadable XML block, makes this method return
        // false rather than propagate.
        Element iManagerElement = getrbsXMLInfo("imanager");
        if(iManagerElement != null) {
            if(iManagerElement.hasChildren()) {
               Element secondaryRightsElement = iManagerElement.getChild("secondary-rights");
               if(secondaryRightsElement != null) {
                // A secondary-rights element with no children does not count as having secondary
                // rights.
                if(secondaryRightsElement.hasChildren())
                    flag = true;
               }
            }
        }
         }catch(Exception e) { return flag;}
        return flag;
    }

        /**
   *  Gets the gadgets  for this RBSTask object.
   *  @return An array of gadget ObjectEntries for this RBSTask.
   *  @throws SPIException
   */
  public ObjectEntry [] getGadgets() throws SPIException
  {
    verifyNSObject();


    return  NSModel.getDN(oe,nsObj,"rbsGadget");


  }

    /**
   *  Sets the gadgets for this RBSTask object.
   *  @param gadgets An array of gadget ObjectEntries for this RBSTask.
   *  @throws NamespaceException
   *  @throws SPIException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   *  @throws RBSException
   */
  public void setGadgets(ObjectEntry [] gadgets) throws NamespaceException,SPIException,SnapinVetoException,ComponentCreationException, RBSException
  {
    verifyNSObject();

    if(gadgets == null) {
      deleteGadgets(getGadgets());
    } else {
        // The current gadgets are removed first, so the result is exactly the given array, or no
        // gadgets when the argument is null.
        deleteGadgets(getGadgets());
        addGadgets(gadgets);
    }
  }

 /**
   *  Adds the gadgets  for this RBSTask object.
   *  @param gadgets An array of gadget ObjectEntries to add to this RBSTask object.
   *  @throws SPIException
   *  @throws NamespaceException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   */
  public void addGadgets(ObjectEntry[] gadgets) throws NamespaceException,SPIException,SnapinVetoException,ComponentCreationException
  {
    verifyNSObject();

    NSModel.addDN(oe,nsObj,"rbsGadget",gadgets);
  }

  /**
   *  Deletes the gadgets  for this RBSTask object.
   *  @param gadgets An array of ObjectEntires.
   *  @throws SPIException
   *  @throws NamespaceException
   *  @throws SnapinVetoException
   *  @throws ComponentCreationException
   *  @throws RBSException
   */
  public void deleteGadgets(ObjectEntry[] gadgets) throws SPIException,NamespaceException,SnapinVetoException,ComponentCreationException, RBSException
  {
    verifyNSObject();



      NSModel.deleteDN(oe,nsObj,"rbsGadget",gadgets);


  }
}
