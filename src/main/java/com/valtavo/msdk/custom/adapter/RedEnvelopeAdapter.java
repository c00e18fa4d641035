/*
 * Shows menu entries as image-and-label rows, draws one selected row with its own icon and text
 * colour, and tells an ItemClickListener which entry was chosen. setListData must supply the list
 * and listener before the adapter is bound, because getCount and clicks read them. A tap or
 * setFirstSelectPosition stores the selected position and calls notifyDataSetChanged so each
 * visible row is rebound with the right colour and icon. It then hands the entry to the listener.
 */
package com.valtavo.msdk.custom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

import java.util.List;

public class RedEnvelopeAdapter extends BaseAdapter {
    private Context mContext;
    private List<BallMenuModel> mBallMenuModelList;
    private ItemClickListener mItemClickListener;
    /**
     * Position of the selected row. The value -1 matches no position, so every row starts with the
     * normal look.
     */
    private int selectIndex = -1;
    /**
     * Zero means no colour was set, and getView then falls back to a fixed default. A colour whose
     * int value is 0 therefore counts as unset; normalTextColor follows the same rule.
     */
    private int pressTextColor = 0;
    private int normalTextColor = 0;


    public RedEnvelopeAdapter(Context context) {
        this.mContext = context;
    }

    public  void setListData(List<BallMenuModel> ballMenuModelList, ItemClickListener itemClickListener) {
        this.mBallMenuModelList = ballMenuModelList;
        this.mItemClickListener = itemClickListener;
    }

    public void setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public interface ItemClickListener {
        void onItemClick(BallMenuModel ballMenuModel);
    }

    @Override
    public int getCount() {
        return mBallMenuModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBallMenuModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(XiPuUtil.selectFindRes(mContext,"layout","xp_ball_item2"), parent, false);
            viewHolder.linearLayout = convertView.findViewById(XiPuUtil.selectFindRes(mContext,"id","xp_ll2"));
            // Row height comes from the shorter screen side, so it is the same in portrait and
            // landscape. Four items or fewer get a quarter of it; more items get 1/4.5. Example: a
            // short side of 1080 px gives 270 px with four items and 240 px with five. This runs
            // only when a row is inflated, so a recycled row keeps the height computed at that
            // time.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linearLayout.getLayoutParams();
            int shortSide = SODensityUtil.getScreenHeight(mContext)>SODensityUtil.getScreenWidth(mContext)?SODensityUtil.getScreenWidth(mContext):SODensityUtil.getScreenHeight(mContext);

            if (getCount() <= 4) {
                params.height = shortSide / 4;
            } else {
                params.height = (int) (shortSide / 4.5);
            }
            viewHolder.linearLayout.setLayoutParams(params);
            viewHolder.imageView = convertView.findViewById(XiPuUtil.selectFindRes(mContext,"id","xp_iv"));
            viewHolder.textView = convertView.findViewById(XiPuUtil.selectFindRes(mContext,"id","xp_tv"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BallMenuModel ballMenuModel = mBallMenuModelList.get(position);
        // The selected row gets the selected icon and the press colour; other rows get the plain
        // icon and the normal colour. Both branches set colour and image on every bind because
        // rows are recycled.
        if (position == selectIndex) {
            viewHolder.textView.setTextColor(pressTextColor!=0?pressTextColor:Color.parseColor("#ff2d35"));
            // Glide loads the image asynchronously. The target writes the drawable into this
            // holder's ImageView once it arrives and skips a null resource.
            Glide.with(mContext).load(ballMenuModel.getSelected_icon()).centerCrop().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        viewHolder.imageView.setImageDrawable(resource);
                    }
                }
            });
        } else {
            viewHolder.textView.setTextColor(normalTextColor!=0?normalTextColor:Color.parseColor("#d1d1d1"));
            Glide.with(mContext).load(ballMenuModel.getIcon()).centerCrop().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        viewHolder.imageView.setImageDrawable(resource);
                    }
                }
            });
        }
        // On tap, the selection is stored before notifyDataSetChanged so the redraw uses it. Only
        // after that does the listener receive the entry.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectIndex(position);
                notifyDataSetChanged();
                mItemClickListener.onItemClick(mBallMenuModelList.get(position));
            }
        });
        viewHolder.textView.setText(mBallMenuModelList.get(position).getMenu_name());
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout linearLayout;
        private ImageView imageView;
        private TextView textView;
    }

    private void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     *  设置第一个选择项
     */
    public void setFirstSelectPosition(int position){
        // The index is stored even when the list is empty, but the redraw and listener call happen
        // only when the list has items. The position must then lie inside the list.
        this.selectIndex = position;
        if (mBallMenuModelList.size()>0) {
            notifyDataSetChanged();
            mItemClickListener.onItemClick(mBallMenuModelList.get(position));
        }
    }
}
