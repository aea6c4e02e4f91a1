package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.Msg;

/**
 * Chat message payload of a sent gift: a Msg of the gift type; the gift itself is set with
 * setGift.
 */
public class Gift extends Msg {
    /** Msg type of a gift message, the same value the live rooms send gifts with. */
    public static final int TYPE_GIFT = 1;

    public Gift() {
        // Every Gift is created with TYPE_GIFT as its Msg type.
        super(TYPE_GIFT);
    }
}
