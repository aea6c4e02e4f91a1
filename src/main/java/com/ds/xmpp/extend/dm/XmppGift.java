/*
 * Describes a gift sent in a chat room and converts it to and from a "gift" XML element, so it can
 * ride inside an extended XMPP message. toElement writes one child per field, and parser walks the
 * children and sets the matching field by element name. Every child name written by toElement is
 * also recognized by parser, so a gift survives a round trip.
 */
package com.ds.xmpp.extend.dm;

import com.ds.xmpp.extend.node.INode;
import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class XmppGift implements INode<XmppGift> {

    private int playGiftNum;

    /**
     * The user id of the person receiving the gift.
     */
    private int toUid;// 接收礼物者的用户id

    /**
     * The address of the gift's animated gif image.
     */
    private String gifUrl;// 礼物图片的gif地址

    private int hitCombo;

    public int getPlayGiftNum() {
        return playGiftNum;
    }

    public void setPlayGiftNum(int playGiftNum) {
        this.playGiftNum = playGiftNum;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getHitCombo() {
        return hitCombo;
    }

    public void setHitCombo(int hitCombo) {
        this.hitCombo = hitCombo;
    }




    /**
     * The gift's id, written as the "giftId" child.
     */
    private String id;// 礼物ID

    /**
     * 礼物名称
     */
    private String name;

    /**
     * 礼物数量，对应 num 字段
     */
    private int quantity;

    /**
     * Written with String.valueOf, so a null value is sent as the text "null".
     */
    private String showType;

    /**
     * 礼物的图标
     */
    private String image;

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getToNick() {
        return toNick;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    private String toNick;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement ge = new ExtendElement("gift");
        ge.addChild(new ExtendElement("giftId", String.valueOf(getId())));
        ge.addChild(new ExtendElement("name", getName()));
        ge.addChild(new ExtendElement("num", String.valueOf(getQuantity())));
        ge.addChild(new ExtendElement("showType", String
                .valueOf(getShowType())));
        // The element name is "imagUrl", and parser expects exactly this spelling.
        ge.addChild(new ExtendElement("imagUrl", getImage()));

        // touid, tonick and gifUrl are written here and read back by parser.
        ge.addChild(new ExtendElement("touid", String.valueOf(getToUid())));
        ge.addChild(new ExtendElement("tonick", getToNick()));

        // hitCombo is turned into its decimal text by concatenating it with "".
        ge.addChild(new ExtendElement("hitCombo", getHitCombo() + ""));
        ge.addChild(new ExtendElement("gifUrl", getGifUrl() + ""));

        ge.addChild(new ExtendElement("playGiftNum", String.valueOf(getPlayGiftNum())));
        return ge;
    }

    @Override
    public XmppGift parser(Element element) throws XMLException {
        for (Element e : element.getChildren()) {
            if ("giftId".equals(e.getName())) {
                setId(e.getValue());
            } else if ("name".equals(e.getName())) {
                setName(e.getValue());
            } else if ("num".equals(e.getName())) {
                // "num" maps to quantity: for example, a child num with the value "5" sets
                // quantity to 5.
                String value = e.getValue();
                if (value != null && !value.equals("")) {
                    setQuantity(Integer.parseInt(value));
                }
            } else if ("playGiftNum".equals(e.getName())) {
                String value = e.getValue();
                if (value != null && !value.equals("")) {
                    setPlayGiftNum(Integer.parseInt(value));
                }
            } else if ("imagUrl".equals(e.getName())) {
                setImage(e.getValue());
            } else if ("showType".equals(e.getName())) {
                setShowType(e.getValue());
            } else if ("hitCombo".equals(e.getName())) {
                String value = e.getValue();
                if (value != null && !value.equals("")) {
                    setHitCombo(Integer.parseInt(value));
                }
            } else if ("touid".equals(e.getName())) {
                String value = e.getValue();
                if (value != null && !value.equals("")) {
                    setToUid(Integer.parseInt(value));
                }
            } else if ("tonick".equals(e.getName())) {
                setToNick(e.getValue());
            } else if ("gifUrl".equals(e.getName())) {
                setGifUrl(e.getValue());
            }

        }

        return this;
    }

}
