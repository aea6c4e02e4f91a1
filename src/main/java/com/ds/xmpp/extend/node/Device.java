/*
 * Device descriptor carried in the extension: the OS name is the element text and the version is
 * an integer attribute.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Device implements INode<Device> {

    private String os;
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // The version attribute is always written, as 0 when never set.
        ExtendElement device = new ExtendElement("device", os);
        device.setAttribute("version",String.valueOf(this.version));
        return device;
    }

    @Override
    public Device parser(Element e) throws XMLException {
        // A missing or non-numeric version attribute becomes 0, e.g. version='7' gives 7 while
        // version='abc' or no attribute gives 0.
        String strversion = e.getAttribute("version");
        try{
            setVersion(Integer.valueOf(strversion));
        }catch (Exception ex){
            setVersion(0);
        }
        setOs(e.getValue());
        return this;
    }
}
