package com.garvevo.appduplicator.addapp;

import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.R;
import com.flyco.labelview.LabelView;
import com.lody.virtual.helper.collection.SparseArray;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter showing the apps as a selectable grid
 */
public class AppListAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {
    private List<AppInfo> apps;

    //Holds boolean values indicating if app was selected for install
    private SparseArray<Boolean> selectedPositions = new SparseArray<>();

    public AppListAdapter(@LayoutRes int layoutResId, @Nullable List<AppInfo> initialApps) {
        super(layoutResId, initialApps);
        // replaceApps clears and refills this list in place, so it must be non-null and
        // modifiable.
        this.apps = initialApps;
    }

    /**
     * Only selected positions are stored, because deselecting deletes the key rather than storing
     * false.
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    protected void convert(BaseViewHolder holder, AppInfo item) {
        int position = holder.getAdapterPosition();

        TextView textView = holder.getView(R.id.TV_AppName);
        textView.setText(item.getAppName());
        textView.setSelected(true);

        ImageView imageView = holder.getView(R.id.IV_AppIconImage);
        Picasso.get().load(new File(item.getIcon())).into(imageView);

        // The badge shows clones + 1, e.g. 2 clones display "3". With no clones the badge is
        // hidden.
        if (item.getClones() >= 1) {
            LabelView labelView = holder.getView(R.id.LV_ItemCloneCount);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(Integer.toString(item.getClones() + 1));
        } else {
            LabelView labelView = holder.getView(R.id.LV_ItemCloneCount);
            labelView.setVisibility(View.GONE);
            labelView.setText(Integer.toString(item.getClones()));
        }

        // Selection is keyed by adapter position; replaceApps moves it along with the apps.
        holder.setImageResource(R.id.IV_AppSelected, selectedPositions.get(position) != null ? R.drawable.ic_check : R.drawable.ic_no_check);
    }


    /**
     * Retrieve the apps that were selected by the user.
     * @return the app info of each element that was selected
     */
    public ArrayList<? extends Parcelable> getSelectedApps() {
        ArrayList<AppInfo> apps = new ArrayList<>();

        for (int i = 0; i < selectedPositions.size(); i++) {
            // Maps each selected position to the app now at that position in the current list.
            apps.add(this.apps.get(selectedPositions.keyAt(i)));
        }

        return apps;
    }

    public void toggleSelection(int pos) {
        // A missing key means unselected, and only true is ever stored.
        if (selectedPositions.get(pos) == null) {
            selectedPositions.append(pos, true);
        } else {
            selectedPositions.delete(pos);
        }
        // Rebinds only this item so that its check mark updates.
        notifyItemChanged(pos);
    }

    public void replaceApps(List<AppInfo> data) {
        // Swaps the contents in place and redraws every item. Each selection moves to its app's new
        // position, and one whose app is gone is dropped.
        SparseArray<Boolean> kept = new SparseArray<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            AppInfo selected = apps.get(selectedPositions.keyAt(i));
            for (int j = 0; j < data.size(); j++) {
                if (data.get(j).compareTo(selected) == 0) {
                    kept.put(j, true);
                }
            }
        }
        selectedPositions = kept;
        apps.clear();
        apps.addAll(data);
        notifyDataSetChanged();
    }
}
