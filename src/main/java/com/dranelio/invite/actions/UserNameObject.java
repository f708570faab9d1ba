/*
 * Typed view of a Graph response, used to read its name field.
 */
package com.dranelio.invite.actions;

import com.facebook.model.GraphObject;

interface UserNameObject extends GraphObject {
    String getName();
}
