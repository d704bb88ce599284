/*
 * Shows a list of AppInfo rows with name, icon and, for apps cloned more than once, a user-id
 * label, and applies list changes through per-item insert or remove notifications. The constructor
 * makes apps the same list object that the base adapter renders. updateApps can therefore edit
 * that list in place and then notify only the positions it touched.
 */
package com.garvevo.appduplicator.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.R;
import com.flyco.labelview.LabelView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AppListAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

    private List<AppInfo> apps;

    public AppListAdapter(int layoutResId, List<AppInfo> data) {
        super(layoutResId, new ArrayList<AppInfo>());
        // The base adapter keeps the list passed to super as mData. Aliasing it means every change
        // made to apps is what the adapter displays.
        this.apps = mData;
        apps.addAll(data);
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        TextView nametextview = helper.getView(R.id.TV_AppNamehome);
        nametextview.setText(item.getAppName());
        nametextview.setSelected(true);

        ImageView appiconView = helper.getView(R.id.IV_AppIconImage);
        Picasso.get().load(new File(item.getIcon())).into(appiconView);
        // The label appears only for clone counts of two or more. INVISIBLE keeps its space, so
        // every row keeps the same layout.
        if (item.getClones() > 1) {
            LabelView labelView = helper.getView(R.id.LV_ItemUserId);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(Integer.toString(item.getUserId()));

        } else {
            LabelView labelView = helper.getView(R.id.LV_ItemUserId);
            labelView.setVisibility(View.INVISIBLE);
        }
    }

    public void updateApps(List<AppInfo> newApps) {
        if (apps.isEmpty()) {
            apps.clear();
            apps.addAll(newApps);
            notifyDataSetChanged();
        } else {
            // In the growth case, each position where newApps differs from apps, or lies past its
            // end, gets the new item inserted there. Example: apps [A, C] and newApps [A, B, C]:
            // i=0 matches, i=1 inserts B giving [A, B, C], and i=2 matches. When both sizes are
            // equal, neither branch runs.
            if (newApps.size() > apps.size()) {
                for (int i = 0; i < newApps.size(); i++) {
                    if (i < apps.size() && newApps.get(i).compareTo(apps.get(i)) == 0) {
                        continue;
                    }
                    apps.add(i, newApps.get(i));
                    notifyItemInserted(i);
                }
            } else if (newApps.size() < apps.size()) {
                List<AppInfo> oldApps = new ArrayList<>(apps);
                // positions in apps shift left by one with every removal
                int removed = 0;
                // Example: old [A, B, C] and new [A, C]. At i=0, A at position 0 is kept. At i=1,
                // C is compared with B, position 1 is removed and removed becomes 1. At i=2,
                // position 1 is checked and C matches.
                for (int i = 0; i < oldApps.size(); i++) {
                    int position = i - removed;
                    if (position < newApps.size() && newApps.get(position).compareTo(oldApps.get(i)) == 0) {
                        continue;
                    }
                    apps.remove(position);
                    notifyItemRemoved(position);
                    removed++;
                }
            }
        }
    }
}
