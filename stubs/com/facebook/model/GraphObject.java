// Stand-in for the Facebook SDK 3.x Graph API result object.
package com.facebook.model;

public interface GraphObject {
    <T extends GraphObject> T cast(Class<T> graphObjectClass);
}
