// Stand-in for DBFlow's BaseContentProvider (library not served here). The code uses only its
// PropertyConverter, which the generated _Table classes implement to look up columns by name.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String propertyName);
    }
}
