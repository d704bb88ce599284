/*
 * Shows installed app entries in a RecyclerView and reports taps to an ItemClickListener. The view
 * type is a layout resource id, so creation inflates it directly. Binding fills only the views
 * that layout has and leaves the null ones alone. updateAppList swaps in a new list and lets
 * DiffUtil emit the row changes through AppListDiffCallback.
 */
package com.garvevo.appduplicator.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.R;
import com.flyco.labelview.LabelView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class RecycleviewAdaptorHomeSimpleWay extends RecyclerView.Adapter {
    private List<AppInfo> appList;
    private ItemClickListener listener;
    public RecycleviewAdaptorHomeSimpleWay(List<AppInfo> appList) {
        this.appList = appList;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_home_app) {
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new ViewHolder(v);

        } else {
            // the empty view fills the whole list area
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; with any
            // other manager it throws ClassCastException. The parent's measured size is used, and
            // that size is 0 before the parent is measured.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
            layoutParams.height = parent.getMeasuredHeight();
            layoutParams.width = parent.getMeasuredWidth();
            v.setLayoutParams(layoutParams);
            return new ViewHolder(v);
        }
    }

    public List<AppInfo> getAppList() {
        return appList;
    }

    /**
     * Each view is set only if the inflated layout contains it, since the ViewHolder bindings are
     * optional.
     */
    public void bindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder.mAppName != null) {
            holder.mAppName.setText(appList.get(position).getAppName());
        }
        if (holder.mAppIcon != null) {
            Picasso.get().load(new File(appList.get(position).getIcon())).into(holder.mAppIcon);
        }
        if (holder.mEmptyImage != null) {
            Picasso.get().load("file:///android_asset/emptyview.png")
                    .into(holder.mEmptyImage);
        }
        // The user-id label shows only for clone counts above one. Otherwise GONE removes its
        // space from the row.
        if (appList != null && !appList.isEmpty() && appList.get(position).getClones() > 1) {
            if (holder.mAppUserId != null) {
                holder.mAppUserId.setVisibility(View.VISIBLE);
                holder.mAppUserId.setText(String.valueOf(appList.get(position).getUserId()));
            }
        } else {
            if (holder.mAppUserId != null) {
                holder.mAppUserId.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list reference is replaced before dispatch because the insert, remove and change
     * callbacks can bind rows, and binding reads appList. With detectMoves true, DiffUtil also
     * reports reordered items as moves. The caller's list is stored as is.
     */
    public void updateAppList(List<AppInfo> newAppList) {
        List<AppInfo> oldAppList = appList;
        appList = newAppList;
        AppListDiffCallback diffCallback = new AppListDiffCallback(newAppList, oldAppList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);
        diffResult.dispatchUpdatesTo(this);
    }
    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows.
        return (appList != null && !appList.isEmpty()) ? appList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-empty list yields the app-row layout for every position.
        if (appList != null && !appList.isEmpty()) {
            return R.layout.item_home_app;
        } else {
            return R.layout.item_home_empty_view;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder)holder,position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    /**
     * The class is inner, not static, so clicks can read the adapter's listener and appList.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @Nullable @BindView(R.id.TV_AppNamehome) public TextView mAppName;
        @Nullable @BindView(R.id.IV_AppIconImage) public ImageView mAppIcon;
        @Nullable @BindView(R.id.LV_ItemUserId) public LabelView mAppUserId;
        @Nullable @BindView(R.id.IV_emptyviewman) public ImageView mEmptyImage;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener is set or the list is empty. getLayoutPosition
            // gives the position as currently laid out.
            if (listener != null && appList != null && !appList.isEmpty()) {
                listener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null && appList != null && !appList.isEmpty()) {
                listener.onItemLongClick(view, getLayoutPosition());
            }
            // Returning true consumes the long press even when no listener ran, so no plain click
            // follows it.
            return true;
        }
    }
}
