/*
 * Menu adapter that builds a new vertical layout for each position: an icon taken from a drawable
 * resource id, with a label below it. Both come from two parallel arrays given to the constructor.
 * The number of items is the length of the icon array.
 */
package org.Base.Container;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconsMenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read at the same index as texts, so texts needs at least as many entries, or building that
     * position's view throws ArrayIndexOutOfBoundsException.
     */
    private Integer[] mThumbIds;
    private String[] texts;
    private float textSize = 18;

    /**
     * Leaves both arrays null, so getCount throws NullPointerException if the adapter is used as
     * built.
     */
    public IconsMenuAdapter(Context c) {
        context = c;
    }

    public IconsMenuAdapter(Context c, Integer[] ids, String[] texts) {
        context = c;
        mThumbIds = ids;
        this.texts = texts;
    }

    public View composeLayout(int position) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView img = new ImageView(context); //添加图标
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setImageResource(mThumbIds[position]);
        // Fixed 85 by 85 pixel icon, whatever the screen density.
        linearLayout.addView(img, new LinearLayout.LayoutParams(85, 85));

        TextView text = new TextView(context);   //添加文本
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(texts[position]);
        text.setTextSize(textSize);
        linearLayout.addView(text);
        return linearLayout;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    // build an icon-and-text layout for each item
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds and returns a fresh layout.
        return composeLayout(position);
    }
}
