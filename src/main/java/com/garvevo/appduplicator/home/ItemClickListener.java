/*
 * Callbacks for a tap or a long press on an adapter row, given the row's position.
 */
package com.garvevo.appduplicator.home;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
