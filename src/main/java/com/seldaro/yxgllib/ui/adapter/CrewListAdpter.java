/*
 * Renders crew rows, each with a cover, title, brief, a joined line of actor nicknames, and up to
 * two dynamic entries below a divider. setDataList fills the list, getView reuses rows through a
 * ViewHolder filled once by initView, and fillValues writes each part in turn. Each dynamic entry
 * is labelled by its type (live, video, or otherwise topic) and shows its title or topic text plus
 * its author. Each entry also gets a click listener that goes through setDynamicClick to open the
 * matching live, video or topic screen via IntentForwardUtils.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.CrewListItem;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CrewListAdpter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInfalter;

    /**
     * Type codes compared with DynamicItem.getType(). Any value other than 1 or 2 is handled as a
     * topic in labelling and in click routing.
     */
    private static final int TYPE_LIVE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_TOPIC = 3;

    private List<CrewListItem> mDataList = new ArrayList<CrewListItem>();

    public CrewListAdpter(Context context) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
    }

    /**
     * Null input is ignored with no redraw. Otherwise the list is cleared when asked, the new
     * items are appended, and the view redraws.
     */
    public void setDataList(List<CrewListItem> dataList, boolean isNeedClear) {
        if (dataList != null) {
            if (isNeedClear) {
                mDataList.clear();
            }
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CrewListItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row root gets layout params
            // suited to that parent.
            convertView = mInfalter.inflate(R.layout.crew_list_item, parent, false);
            holder = new ViewHolder();
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValues(holder, position);
        return convertView;
    }

    private void fillValues(ViewHolder holder, int position) {
        CrewListItem item = mDataList.get(position);
        if (item != null) {
            // Cover loads asynchronously with the shared normal display options, while the text
            // fields are set immediately.
            ImageLoader.getInstance().displayImage(item.getCover_url(), holder.crewCover,
                    ImageLoaderUtils.sNormalOption);
            holder.crewName.setText(item.getTitle());
            holder.crewBrief.setText(item.getBrief());
            // 设置主播
            setActorText(holder, item);
            // 设置动态
            setDynamic(holder, item);
        }

    }

    private void setDynamic(final ViewHolder holder, final CrewListItem item) {
        // With no dynamics, both the divider and the dynamic block are hidden; a non-empty list
        // shows them. One item fills only the first slot. Two or more fill both slots, and items
        // past index 1 are never shown.
        if (item.getDynamic_items() == null || item.getDynamic_items().size() == 0) {
            holder.crewLine.setVisibility(View.GONE);
            holder.crewDynamic.setVisibility(View.GONE);
        } else {
            holder.crewLine.setVisibility(View.VISIBLE);
            holder.crewDynamic.setVisibility(View.VISIBLE);

            if (item.getDynamic_items().size() < 2) {
                // 只有一条动态
                holder.dynamicOne.setVisibility(View.VISIBLE);
                // The second slot is hidden explicitly because a recycled row may have shown two
                // dynamics before.
                holder.dynamicTwo.setVisibility(View.GONE);
                setDynamicOneContent(item.getDynamic_items().get(0), holder);
            } else {
                // 有两条动态
                holder.dynamicOne.setVisibility(View.VISIBLE);
                holder.dynamicTwo.setVisibility(View.VISIBLE);
                setDynamicOneContent(item.getDynamic_items().get(0), holder);
                setDynamicTwoContent(item.getDynamic_items().get(1), holder);
            }
        }

    }

    /**
     * Picks the target screen from the dynamic's type and does nothing when the matching info
     * object is null. For live it passes the live URL, the author's uid, the cover URL, and a flag
     * that is true only when orientation equals 80. For video it passes the vid as a string plus
     * the video URL. Any other type opens the topic by tid.
     */
    private void setDynamicClick(DynamicItem dynamicItem) {
        if (dynamicItem.getType() == TYPE_LIVE) {
            if (dynamicItem.getLive_info() != null) {
                IntentForwardUtils.gotoLiveClientActivity(mContext, dynamicItem.getLive_info()
                        .getLive_url(), dynamicItem.getUser_info().getUid(), dynamicItem
                        .getLive_info().getCover_url(), dynamicItem.getLive_info()
                        .getOrientation() == 80);
            }
        } else if (dynamicItem.getType() == TYPE_VIDEO) {
            if (dynamicItem.getVideo_info() != null) {
                IntentForwardUtils.gotoPlayVideoActivity(mContext, String.valueOf(dynamicItem
                        .getVideo_info().getVid()), dynamicItem.getVideo_info().getVideo_url());
            }
        } else {
            if (dynamicItem.getTopic_info() != null) {
                IntentForwardUtils.gotoCommunityDetailActivity(mContext, dynamicItem
                        .getTopic_info().getTid());
            }
        }
    }
    
    /**
     * Fills the first slot. If the type's info object is null, the title text is not set and keeps
     * whatever the reused row held. The listener is replaced on each bind and captures this item,
     * so a click acts on the dynamic shown at bind time.
     */
    private void setDynamicOneContent(final DynamicItem dynamicItem, ViewHolder holder) {
        if (dynamicItem != null) {

            if (dynamicItem.getType() == TYPE_LIVE) {
                holder.dynamicKindOne.setText(mContext.getString(R.string.crew_live));
                if (dynamicItem.getLive_info() != null) {
                    holder.dynamicTitleOne.setText(dynamicItem.getLive_info().getTitle());
                }
            } else if (dynamicItem.getType() == TYPE_VIDEO) {
                holder.dynamicKindOne.setText(mContext.getString(R.string.crew_video));
                if (dynamicItem.getVideo_info() != null) {
                    holder.dynamicTitleOne.setText(dynamicItem.getVideo_info().getTitle());
                }
            } else {
                holder.dynamicKindOne.setText(mContext.getString(R.string.crew_topic));
                if (dynamicItem.getTopic_info() != null) {
                    holder.dynamicTitleOne.setText(dynamicItem.getTopic_info().getContent());
                }
            }
            // Formats the author's nickname into the dynamic_username template resource.
            holder.dynamicUserNameOne.setText(String.format(
                    mContext.getString(R.string.dynamic_username), dynamicItem.getUser_info().getNick_name()));
            holder.dynamicOne.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    setDynamicClick(dynamicItem);
                }
            });
        }
    }

    /**
     * Same steps as setDynamicOneContent, but writes to the second slot's views and sets the
     * second slot's listener.
     */
    private void setDynamicTwoContent(final DynamicItem dynamicItem, ViewHolder holder) {
        if (dynamicItem != null) {

            if (dynamicItem.getType() == TYPE_LIVE) {
                holder.dynamicKindTwo.setText(mContext.getString(R.string.crew_live));
                if (dynamicItem.getLive_info() != null) {
                    holder.dynamicTitleTwo.setText(dynamicItem.getLive_info().getTitle());
                }
            } else if (dynamicItem.getType() == TYPE_VIDEO) {
                holder.dynamicKindTwo.setText(mContext.getString(R.string.crew_video));
                if (dynamicItem.getVideo_info() != null) {
                    holder.dynamicTitleTwo.setText(dynamicItem.getVideo_info().getTitle());
                }
            } else {
                holder.dynamicKindTwo.setText(mContext.getString(R.string.crew_topic));
                if (dynamicItem.getTopic_info() != null) {
                    holder.dynamicTitleTwo.setText(dynamicItem.getTopic_info().getContent());
                }
            }
            holder.dynamicUserNameTwo.setText(String.format(
                    mContext.getString(R.string.dynamic_username), dynamicItem.getUser_info().getNick_name()));
            
            holder.dynamicTwo.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    setDynamicClick(dynamicItem);
                }
            });
        }
    }

    /**
     * Hides the actors line when there are no actors. Otherwise it joins the nicknames with "、"
     * between them, adds none after the last, and puts the result into the crew_actors template.
     * For example, nicknames A, B and C give "A、B、C", and a single actor gives just that nickname.
     */
    private void setActorText(ViewHolder holder, CrewListItem item) {
        if (item.getActors() == null || item.getActors().size() == 0) {
            holder.crewActors.setVisibility(View.GONE);
        } else {
            holder.crewActors.setVisibility(View.VISIBLE);
            String text = "";
            for (int i = 0; i < item.getActors().size(); i++) {
                if (i != item.getActors().size() - 1) {
                    text += item.getActors().get(i).getNick_name() + "、";
                } else {
                    text += item.getActors().get(i).getNick_name();
                }
            }
            holder.crewActors.setText(String.format(mContext.getString(R.string.crew_actors), text));
        }
    }

    /**
     * Looks up each child view once per inflated row. The first slot uses the unsuffixed ids and
     * the second slot uses the _two ids.
     */
    private void initView(ViewHolder holder, View convertView) {
        holder.crewCover = (ImageView) convertView.findViewById(R.id.crew_cover);
        holder.crewName = (TextView) convertView.findViewById(R.id.crew_name);
        holder.crewBrief = (TextView) convertView.findViewById(R.id.crew_brief);
        holder.crewActors = (TextView) convertView.findViewById(R.id.actors_name);
        holder.crewLine = convertView.findViewById(R.id.crew_line);
        holder.crewDynamic = (RelativeLayout) convertView.findViewById(R.id.crew_dynamic);
        holder.dynamicOne = (LinearLayout)convertView.findViewById(R.id.dynamic_one);
        holder.dynamicTwo = (LinearLayout)convertView.findViewById(R.id.dynamic_two);
        holder.dynamicKindOne = (TextView) convertView.findViewById(R.id.dynamic_kind);
        holder.dynamicKindTwo = (TextView) convertView.findViewById(R.id.dynamic_kind_two);
        holder.dynamicUserNameOne = (TextView) convertView.findViewById(R.id.dynamic_username);
        holder.dynamicUserNameTwo= (TextView) convertView.findViewById(R.id.dynamic_username_two);
        holder.dynamicTitleOne = (TextView) convertView.findViewById(R.id.dynamic_title);
        holder.dynamicTitleTwo = (TextView) convertView.findViewById(R.id.dynamic_title_two);
    }

    /**
     * Per-row cache of child views, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView crewCover;
        TextView crewName;
        TextView crewBrief;
        TextView crewActors;
        View crewLine;
        RelativeLayout crewDynamic;
        LinearLayout dynamicOne;
        LinearLayout dynamicTwo;
        TextView dynamicKindOne;
        TextView dynamicKindTwo;
        TextView dynamicUserNameOne;
        TextView dynamicUserNameTwo;
        TextView dynamicTitleOne;
        TextView dynamicTitleTwo;
    }
}
