package org.raldaren.utils;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder {
    /**
     * Finds the child with the id once and keeps it in the view's tag for the next call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
