// Stand-in for the quick adapter library: a RecyclerView adapter over the given list (kept by
// reference) that inflates one layout, binds through convert, reports item clicks and can run a
// short entrance animation.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public static final int SLIDEIN_BOTTOM = 3;
    private static final long ANIMATION_MILLIS = 300;

    private final int layoutResId;
    protected List<T> mData;
    private OnItemClickListener onItemClickListener;
    private boolean animate;
    private int animationType;
    /**
     * This flag starts false in this stub, so an item animates on every attach until
     * isFirstOnly(true) is called. The library starts with first-only animation switched on.
     */
    private boolean firstOnly;
    private final Set<Integer> animatedPositions = new HashSet<>();

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void openLoadAnimation(int animationType) {
        this.animate = true;
        this.animationType = animationType;
    }

    public void isFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (!animate || (firstOnly && !animatedPositions.add(holder.getLayoutPosition()))) {
            return;
        }
        View view = holder.itemView;
        ObjectAnimator animator;
        if (animationType == SLIDEIN_BOTTOM) {
            // From the bottom edge of the list into place.
            float from = ((View) view.getParent()).getHeight();
            animator = ObjectAnimator.ofFloat(view, "translationY", from, 0);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        }
        animator.setDuration(ANIMATION_MILLIS).start();
    }
}
