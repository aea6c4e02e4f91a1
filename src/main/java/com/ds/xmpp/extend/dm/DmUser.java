/*
 * A marker subtype of XmppUser with no members of its own.
 */
package com.ds.xmpp.extend.dm;

import com.ds.xmpp.extend.node.XmppUser;

public class DmUser extends XmppUser {
}
