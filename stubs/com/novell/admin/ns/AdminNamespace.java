/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.application.console.snapin.ObjectEntry;

/** A namespace whose entries can be read and removed. */
public interface AdminNamespace
{
    SchemaDefinition getSchemaDefinition(ObjectEntry entry);

    void delete(ObjectEntry entry) throws SPIException;
}
