/*
 * Shows a list of XmppUser rows, each with a head image, a nick and one cancel button, for either
 * of two list modes chosen by the isAdmin flag passed along with the data. setDataList copies the
 * users into an internal list and sets the mode for all rows at once. getView reuses row views
 * through a ViewHolder, and fillValue binds each row. The anchor flag fixed at construction
 * decides whether the admin-mode button appears, and button clicks go to the listener registered
 * with setOnCancleClickListener.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ds.xmpp.extend.node.XmppUser;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.UserHeadView;

import java.util.ArrayList;
import java.util.List;

public class AdminListAndJinyanListAdpter extends BaseAdapter {
    /**
     * The adapter's own copy of the caller's list, refilled by setDataList, so later changes to
     * the caller's list do not reach the rows.
     */
    private List<XmppUser> mDataList = new ArrayList<XmppUser>();
    private LayoutInflater mInfalter;
    private OnCancleClickListener mListener;
    /**
     * Set once in the constructor; in admin mode only an anchor sees the cancel button.
     */
    private boolean mIsAnchor;
    private Context mContext;
    private boolean mIsAdmin;

    public interface OnCancleClickListener {
        void onCancleClick(boolean isAdmin, XmppUser obj);
    }

    public AdminListAndJinyanListAdpter(Context context, boolean isAnchor) {
        this.mContext = context;
        this.mInfalter = LayoutInflater.from(context);
        mIsAnchor = isAnchor;
    }

    public void setOnCancleClickListener(OnCancleClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A null list is ignored, so the previous rows and the previous mode both stay. Otherwise the
     * mode and the contents change together before the single refresh, so no row is drawn with new
     * data and the old mode.
     */
    public void setDataList(List<XmppUser> list, boolean isAdmin) {
        if (list != null) {
            mIsAdmin = isAdmin;
            mDataList.clear();
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public XmppUser getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a tag carries no holder, so it is treated like a missing view
        // and a fresh row is inflated.
        if (null == convertView || null == convertView.getTag()) {
            holder = new ViewHolder();
            convertView = mInfalter.inflate(R.layout.admin_list_item_layout, parent, false);
            holder.userhead = (UserHeadView) convertView.findViewById(R.id.userHead);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.cancle = (TextView) convertView.findViewById(R.id.cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValue(position, holder);
        return convertView;
    }

    private void fillValue(final int position, ViewHolder holder) {
        final XmppUser extend = mDataList.get(position);
        holder.userhead.setUserHead(extend.getHeadimg());
        holder.userName.setText(extend.getNick());
        // Admin mode with anchor shows the button labelled cancle_admin, admin mode without anchor
        // hides it, and the other mode always shows it labelled cancle_jinyan.
        if (mIsAdmin) {
            if (mIsAnchor) {
                holder.cancle.setVisibility(View.VISIBLE);
                holder.cancle.setText(mContext.getString(R.string.cancle_admin));
            } else {
                holder.cancle.setVisibility(View.GONE);
            }
        } else {
            holder.cancle.setVisibility(View.VISIBLE);
            holder.cancle.setText(mContext.getString(R.string.cancle_jinyan));
        }
        // The listener is read when the click happens, so it must be set by then. mIsAdmin is also
        // read at click time, so the reported mode is the adapter's current one, while the user is
        // the one captured when this row was bound.
        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onCancleClick(mIsAdmin, extend);
            }
        });
    }

    static class ViewHolder {
        UserHeadView userhead;
        TextView userName;
        TextView cancle;
    }
}
