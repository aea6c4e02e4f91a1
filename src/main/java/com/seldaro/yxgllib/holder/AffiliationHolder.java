/*
 * Caches the child views of one affiliation list row (head image, sex icon, name text and relieve
 * button) so an adapter can bind them directly. The views are looked up once per holder instead of
 * on every bind.
 */
package com.seldaro.yxgllib.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.CircleImageView;

public class AffiliationHolder extends RecyclerView.ViewHolder {
    public final Button relieveBtn;
    public final CircleImageView headCiv;
    public final ImageView sexIv;
    public final TextView nameTv;

    /**
     * Each id must exist in the inflated row layout. If an id is missing, its field is null, and
     * the first bind that touches it fails.
     */
    public AffiliationHolder(View itemView) {
        super(itemView);
        headCiv        = (CircleImageView)itemView.findViewById(R.id.affiliation_civ_head);
        sexIv          = (ImageView)itemView.findViewById(R.id.affiliation_iv_sex);
        nameTv         = (TextView)itemView.findViewById(R.id.affiliation_tv_name);
        relieveBtn     = (Button)itemView.findViewById(R.id.affiliation_btn_relieve);
    }
}
