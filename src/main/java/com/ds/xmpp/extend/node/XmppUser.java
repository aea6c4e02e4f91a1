/*
 * User profile carried in the extension: uid, username, nick, head image, level and sex, each held
 * as a child element of 'user'. Affiliation is stored alongside but is neither written to nor read
 * from XML. Callers such as Extend set it separately, after parsing. The parser fills fields only
 * from children that are present.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class XmppUser implements INode<XmppUser> {
    private String uid;
    private String username;
    private String nick;
    private String headimg;
    private String level;
    /**
     * Not part of the XML form; only setAffiliation changes it.
     */
    private Affiliation affiliation;
    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Sex is left out, so two users differing only in sex print the same.
     */
    @Override
    public String toString() {
        return "XmppUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", nick='" + nick + '\'' +
                ", headimg='" + headimg + '\'' +
                ", level='" + level + '\'' +
                ", affiliation=" + affiliation +
                '}';
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the value that setUsername stores and that the 'username' child carries.
     */
    public String getXmpp_username() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // All six children are emitted in fixed order whether or not their fields are set, so the
        // element always has the same shape.
        ExtendElement user = new ExtendElement("user");
        ExtendElement user_uid = new ExtendElement("uid",uid);
        user.addChild(user_uid);
        ExtendElement user_username = new ExtendElement("username",username);
        user.addChild(user_username);
        ExtendElement user_nick = new ExtendElement("nick",nick);
        user.addChild(user_nick);
        ExtendElement user_headimg = new ExtendElement("headimg",headimg);
        user.addChild(user_headimg);
        ExtendElement user_level = new ExtendElement("level",level);
        user.addChild(user_level);
        ExtendElement user_sex = new ExtendElement("sex",sex);
        user.addChild(user_sex);
        return user;
    }

    @Override
    public XmppUser parser(Element e) throws XMLException {
        for(Element a : e.getChildren()){
            if("uid".equals(a.getName())){
                setUid(a.getValue());
            }else if("username".equals(a.getName())){
                setUsername(a.getValue());
            }else if("nick".equals(a.getName())){
                setNick(a.getValue());
            }else if("headimg".equals(a.getName())){
                setHeadimg(a.getValue());
            }else if("level".equals(a.getName())){
                setLevel(a.getValue());
            }else if("sex".equals(a.getName())){
                setSex(a.getValue());
            }

        }
        return this;
    }
}
