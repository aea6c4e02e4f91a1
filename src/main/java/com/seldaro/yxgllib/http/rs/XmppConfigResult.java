/*
 * Result whose data is a single XMPPConfigureInfo object.
 */
package com.seldaro.yxgllib.http.rs;

import com.ds.xmpp.XMPPConfigureInfo;

public class XmppConfigResult extends Result<XMPPConfigureInfo>
{
}
