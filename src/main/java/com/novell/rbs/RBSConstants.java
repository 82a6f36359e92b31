/*
 * Holds the shared names and numbers that the RBS classes pass to the directory: attribute and
 * object-class names (with "2" variants for the second schema version), ACL attribute names,
 * rights bit masks, display strings for rights, parameter keys and values, exception codes, and
 * XML element names. Code picks between each plain name and its "2" variant by the object's class
 * name. Rights masks are combined by bitwise OR.
 */
package com.novell.rbs;

/*
 *  Constants abstractly defining information that
 *  is used by the RBS service.
 */
public final class RBSConstants {

    /*

    RBS CONSTANTS 

    */

    // attributes
    public static final String RBS_ASSIGNED_ROLES = "rbsAssignedRoles";
    /**
     * Each attribute that differs between schema versions has a plain form and a form ending in
     * "2". RBSCollection picks rbsOwnedCollections or rbsOwnedCollections2 as the owner-side
     * attribute.
     */
    public static final String RBS_OWNED_COLLECTIONS = "rbsOwnedCollections";
    public static final String RBS_ASSIGNED_ROLES2 = "rbsAssignedRoles2";
    public static final String RBS_OWNED_COLLECTIONS2 = "rbsOwnedCollections2";
    public static final String RBS_CONTENT = "rbsContent";
    public static final String RBS_CONTENT_MEMBERSHIP = "rbsContentMembership";
    public static final String RBS_ENTRY_POINT = "rbsEntryPoint";
    public static final String RBS_MEMBER = "rbsMember";
    public static final String RBS_PATH = "rbsPath";
    public static final String RBS_PARAMETERS = "rbsParameters";
    public static final String RBS_TASK_RIGHTS = "rbsTaskRights";
    public static final String RBS_TRUSTEE_OF = "rbsTrusteeOf";
    public static final String RBS_TYPE = "rbsType";
    public static final String RBS_URL = "rbsURL";
    public static final String RBS_TASK_TEMPLATES = "rbsTaskTemplates";
    public static final String RBS_TASK_TEMPLATES_URL = "rbsTaskTemplatesURL";
    public static final String RBS_GA_LABEL = "rbsGALabel";
    public static final String RBS_PAGE_MEMBERSHIP = "rbsPageMembership";
    public static final String RBS_TARGET_OBJECT_TYPE = "rbsTargetObjectType";
    public static final String RBS_CONTEXT = "rbsContext";
    public static final String RBS_XML_INFO = "rbsXMLInfo";
    public static final String RBS_GADGET = "rbsGadget";

    /**
     * RBSCollection pairs rbsPortalObject on the collection with bhCollectionList on the portal
     * object, with no "2" variant.
     */
    public static final String RBS_PORTAL_OBJECT = "rbsPortalObject";
	public static final String BH_COLLECTION_LIST = "bhCollectionList";
	
	public static final String RBS_EXTERNAL_SCOPE = "rbsExternalScope";
	
	// object classes
	public static final String RBS_MODULE = "rbsModule";
	/**
	 * These plain class names are what RBSCollection and RBSModule match children against when the
	 * parent is not of the "2" class.
	 */
	public static final String RBS_ROLE = "rbsRole";
	public static final String RBS_TASK = "rbsTask";
    public static final String RBS_BOOK = "rbsBook";
	public static final String RBS_SCOPE = "rbsScope";

    public static final String RBS_COLLECTION = "rbsCollection";
    public static final String RBS_AUX_INFO = "rbsAuxInfo";

	public static final String RBS_EXTERNAL_SCOPE2 = "rbsExternalScope2";
	public static final String RBS_MODULE2 = "rbsModule2";
	public static final String RBS_ROLE2 = "rbsRole2";
	public static final String RBS_TASK2 = "rbsTask2";
    public static final String RBS_BOOK2 = "rbsBook2";
	public static final String RBS_SCOPE2 = "rbsScope2";

    /**
     * Comparing objectClassName with this value, ignoring case, is how RBSCollection chooses
     * between the two name sets.
     */
    public static final String RBS_COLLECTION2 = "rbsCollection2";
    public static final String RBS_AUX_INFO2 = "rbsAuxInfo2";

    /*

    RIGHTS

     */

    // instance rights
    public static final String ALL_ATTR_RIGHTS = "[All Attributes Rights]";
    public static final String OBJECT_ACL = "ACL";
    /**
     * Used as the attribute name of the ACL entry that RBSCollection adds for each owner.
     */
    public static final String ENTRY_RIGHTS = "[Entry Rights]";

    public static final String DESCRIPTION = "Description";
    public static final String EQUIVALENT_TO_ME = "Equivalent To Me";
    public static final String SECURITY_EQUALS = "Security Equals";

    public static final String GROUP = "Group";
    public static final String GROUP_MEMBERSHIP = "Group Membership";
    /**
     * DN attribute on the collection that holds its owners.
     */
    public static final String OWNER = "Owner";
    public static final String ROOT = "[root]";

    /*

    NAMESPACE ELEMENTS

	*/

	public static final String USER = "User";
	public static final String CN = "CN";
	public static final String TOP = "Top";

	public static final String MEMBER = "Member";

	// attributes
	public static final String OBJECT_CLASS = "Object Class";
	public static final String O = "O";
	public static final String OU = "OU";
	public static final String ROLE_OCCUPANT = "Role Occupant";
	public static final String TREE_ROOT = "Tree Root";

	// object classes
	public static final String ORGANIZATION = "Organization";
	public static final String ORG_UNIT = "Organizational Unit";
	public static final String ORG_ROLE = "Organizational Role";
	public static final String LOCALITY = "Locality";
	public static final String COUNTRY = "Country";
	public static final String DOMAIN = "domain";

    /*

    ACL BITS

    */

    // property rights
	public static final int PROP_RIGHTS_COMPARE = 1;
	/**
	 * Property rights are single bits, so a mask of compare, read and write is 1 | 2 | 4 = 7.
	 * Value 16 is not used among the property rights; supervisor is 32.
	 */
	public static final int PROP_RIGHTS_READ = 2;
	public static final int PROP_RIGHTS_WRITE = 4;
    public static final int PROP_RIGHTS_ADD_SELF = 8;
    public static final int PROP_RIGHTS_SUPERVISOR = 32;

    // object rights
	public static final int OBJECT_RIGHTS_BROWSE = 1;
	public static final int OBJECT_RIGHTS_CREATE = 2;
	public static final int OBJECT_RIGHTS_DELETE = 4;
	public static final int OBJECT_RIGHTS_RENAME = 8;
    /**
     * Object rights are single bits too. For example, browse plus create plus supervisor is 1 | 2
     * | 16 = 19.
     */
    public static final int OBJECT_RIGHTS_SUPERVISOR = 16;

    // rbs/self provisioning
	public static final int RIGHTS_INHERITABLE = 64;
    /**
     * The flag bits sit far above the rights bits, so OR-ing them never changes a rights bit. For
     * example, 16 | 64 | 0x40000000 is 0x40000050.
     */
    public static final int RIGHTS_RBS =  0x40000000;
    /**
     * As a Java int this value is negative (Integer.MIN_VALUE), so test it with (mask &
     * RIGHTS_SELF_PROVISIONING) != 0, never with a greater-than-zero check.
     */
    public static final int RIGHTS_SELF_PROVISIONING = 0x80000000;
    public static final int RIGHTS_DYNAMIC = 0x20000000;

    // Inheritance Level bits.
    public static final int LEVEL_INHERIT = 1;
    /**
     * Two separate bits, so both together make the value 3.
     */
    public static final int LEVEL_RIGHTS_SET = 2;

    /*

    NON-ACL ATTRIBUTES / VALUES

    */

    public static final String SUPERVISOR = "Supervisor";
    /**
     * Display strings for rights, separate from the numeric masks above.
     */
    public static final String COMPARE = "Compare";
    public static final String READ = "Read";
    public static final String WRITE = "Write";
    public static final String ADD_SELF = "Add Self"; 
    public static final String BROWSE = "Browse";
    public static final String CREATE = "Create";

    public static final String DELETE = "Delete";
    public static final String RENAME = "Rename";
    public static final String INHERITABLE = "Inheritable";
    public static final String SELF  = "Self";
    public static final String THIS  = "[This]";

    // RBS Parameters items
 	public static final String TYPE="type";

	// Optional RBS Parameters
	public static final String SELF_PROVISIONING = "self-provisioning";
	/**
	 * Default type that getSpecifiedRoles and getSpecifiedTasks use when they are given a null
	 * types array. Types are compared ignoring case.
	 */
	public static final String TYPE_IMANAGER = "iManager";
	public static final String TYPE_EGUIDE = "eGuide";
	public static final String NO_SELF_RIGHTS = "[No Self Rights Assignment]";
	
	// levels up the tree
	public static final String LEVEL_UP_CONTAINER = "container";
	/**
	 * Possible values for how far up the tree something applies.
	 */
	public static final String LEVEL_UP_PARTITION = "partition";
	public static final String LEVEL_UP_ROOT = "root";
	
    /*

    OTHER

    */

    public static final int TYPE_ROLE = 0;
    /**
     * Plain int codes 0 and 1; they are not bit masks.
     */
    public static final int TYPE_OBJECT = 1;

	public static final String TYPE_EXE = "Windows Exe - Windows executable";
	public static final String TYPE_DLL = "Windows DLL - Windows DLL";
	public static final String TYPE_JAVA = "Java byte code";
	public static final String TYPE_JAR = "Java Jar - Java jar file";

	//Exception types
	public static final int NAMESPACE_EXCEPTION = 0;
	/**
	 * Error codes 0 to 3, each distinct.
	 */
	public static final int COMPONENT_CREATION_EXCEPTION = 1;

	public static final int INVALID_OBJECT_TYPE_PASSED = 2 ;
	public static final int INVALID_PARAMETERS = 3;

    // RBS XML INFO ELEMENTS
    public static final String RBS_IMANAGER = "imanager";
    /**
     * Element and attribute names used in RBS XML info; TRUE and FALSE are their string values.
     */
    public static final String RBS_XML = "rbs-xml-info";
    public static final String RBS_INHERITABLE = "rbs-Inheritable";

    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public static final String SECONDARY_RIGHTS = "secondary-rights";
    public static final String SECONDARY_SET= "secondary-set";
    public static final String CONTEXT_PATH = "context-path";
    public static final String RIGHTS_ASSIGNMENT = "rights-assignment";
     public static final String OBJECT_CLASS_TYPE = "object-class-type";
    public static final String ATTRIBUTE_NAME = "attribute-name";
    public static final String FLAG = "flag";
    public static final String PRIVILEGE="privilege";
    public static final String VERSION="version";

    public static final String EQUAL_SIGN = "=";

}
