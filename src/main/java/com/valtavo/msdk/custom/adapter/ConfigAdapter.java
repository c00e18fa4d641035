/*
 * Backs a list of plain strings with rows inflated from a layout found by name through
 * XiPuUtil.selectFindRes, and reports a row tap to a XiPuConfigCallback with that row's string.
 * The array can be replaced with notifyUserDataChange, which always ends with notifyDataSetChanged
 * so the list redraws.
 */
package com.valtavo.msdk.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuConfigCallback;
import com.valtavo.msdk.util.XiPuUtil;

public class ConfigAdapter extends BaseAdapter{
    private Context mContext;
    private String[] configModels;
    private XiPuConfigCallback xiPuConfigCallback;
    private LayoutInflater layoutInflater;
    public ConfigAdapter(Context mContext, String[] configModels,XiPuConfigCallback xiPuConfigCallback) {
        this.mContext = mContext;
        this.configModels = configModels;
        this.xiPuConfigCallback = xiPuConfigCallback;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return configModels.length;
    }

    @Override
    public Object getItem(int position) {
        return configModels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the data. A null or empty argument leaves the adapter with an empty array;
     * otherwise the given array is used as is. Example: with three items shown, passing null makes
     * getCount return 0.
     */
    public void notifyUserDataChange(String[] configModels){
        if (this.configModels.length>0){
            this.configModels = new String[]{};
        }
        if (configModels != null && configModels.length>0){
            this.configModels = configModels;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConfigListHolder configListHolder;
        // Rows are reused. Only a null convertView is inflated and given a holder stored as its
        // tag; a recycled view gets its holder back from the tag.
        if (convertView == null){
            convertView = layoutInflater.inflate(XiPuUtil.selectFindRes(mContext,"layout","xp_config_listitem"),null);
            configListHolder = new ConfigListHolder(convertView);
            convertView.setTag(configListHolder);
        }else{
            configListHolder = (ConfigListHolder) convertView.getTag();
        }
        configListHolder.mNameText.setText(configModels[position]);
        // The listener is set again on each bind so a recycled view reports its current position.
        // The string is read from the field at tap time, so it reflects the array in place when
        // the tap happens.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xiPuConfigCallback.configListItemClick(configModels[position]);
            }
        });
        return convertView;
    }

    public class ConfigListHolder{
        public TextView mNameText;
        public ConfigListHolder(View view){
            mNameText = view.findViewById(XiPuUtil.selectFindRes(mContext,"id","xp_tv_configlist_name"));
        }
    }
}
