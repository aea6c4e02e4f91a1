package com.ds.xmpp.extend.node;

import java.io.Serializable;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * A group chat message as the parsers read it from a room: its body, the sender's extend node
 * (user and msg), the sender's affiliation in the room, any broadcast part, the sender's uuid and
 * the time it was sent. Serializable so it can travel as an intent extra.
 */
public class ExtendMsg implements Serializable {
    /**
     * Fixed id, so a serialized message still reads back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String body;
    private long time;
    /**
     * Serializing this object also writes extend, affiliation and broadcastMsg, so each must be
     * serializable at run time or writing fails.
     */
    private Extend extend;
    private Affiliation affiliation;
    private BroadcastMsg broadcastMsg;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Send time in milliseconds. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public void setBroadcastMsg(BroadcastMsg broadcastMsg) {
        this.broadcastMsg = broadcastMsg;
    }
}
