/*
 * Base class for components that want the service's chat events. onReceive reads the MSG_TYPE
 * extra that DmXmppService sets, pulls the matching payload extra and hands it to one of four
 * abstract hooks. A subclass registers for ACTION and implements the hooks.
 */
package com.ds.xmpp.extend.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public abstract class MessgeReceiver extends BroadcastReceiver {
	/**
	 * Must match the action string DmXmppService puts on every broadcast, or nothing is delivered.
	 */
	public static final String ACTION = "com.dm.xmpplib.MessgeReceiver";
	// Key tag
	public static final String MSG_TYPE = "MSG_TYPE";
	public static final String UID ="UID";
	public static final String OLDAFFILIATION="OLDAFFILIATION";
	public static final String NEWAFFILIATION="NEWAFFILIATION";
	public static final String EXTENDMSG="EXTENDMSG";
	public static final String EXTEND="EXTEND";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing type defaults to 0, which matches no case, so the intent is silently ignored;
		// so is any unknown type.
		int type = intent.getIntExtra(MSG_TYPE, 0);
		switch (type) {
		case DmXmppService.MsgType_msg_received:
			ExtendMsg msg = (ExtendMsg) intent
					.getSerializableExtra(EXTENDMSG);
			onExtendMsgReceived(type,msg);
			break;
		case DmXmppService.MsgType_user_me_comes:
		// Both join codes go to one hook, and the type argument tells the subclass whether the
		// joiner is the current user (1000) or someone else (2000).
		case DmXmppService.MsgType_user_other_comes:
			Extend entity = (Extend) intent.getSerializableExtra(EXTEND);
			onUserReceived(type,entity);
			break;
		case DmXmppService.MsgType_user_other_leaved:
			String uid = intent.getStringExtra(UID);
			onOccupantLeave(type,uid);
			break;
		case DmXmppService.MsgType_user_affiliation_changed:
			Affiliation oldAffiliation = (Affiliation) intent.getSerializableExtra(OLDAFFILIATION);
			Affiliation newAffiliation = (Affiliation) intent.getSerializableExtra(NEWAFFILIATION);
			// Reuses the entity variable declared in the join case, because both cases share the
			// switch's scope.
			entity = (Extend) intent.getSerializableExtra(EXTEND);
			onAffiliationChanged(entity,oldAffiliation,newAffiliation);
			break;
		}
	}

	protected abstract void onExtendMsgReceived(int type,ExtendMsg msg);

	protected abstract void onUserReceived(int type,Extend e);

	protected abstract void onOccupantLeave(int type,String uid);
	
	protected abstract void onAffiliationChanged(Extend entity,Affiliation oldAffiliation,Affiliation newAffiliation);
}
