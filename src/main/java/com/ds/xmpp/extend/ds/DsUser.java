/*
 * Subclass of XmppUser that adds no fields or behaviour of its own.
 */
package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.XmppUser;

public class DsUser extends XmppUser{
}
