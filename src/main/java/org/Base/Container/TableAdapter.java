/*
 * Table adapter that turns each row, a list of cell strings, into a horizontal layout of centered
 * TextViews, building a new one on each request. Cells normally wrap their content. Once
 * setColumnWidths has been called, getView switches to giving each cell the fixed width at its
 * column index. Text size and padding apply to every cell.
 */
package org.Base.Container;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TableAdapter extends BaseAdapter {
    private Context context;
    private List<List<String>> rows;
    /**
     * Read by column index, so it needs at least as many entries as the longest row or getView
     * throws IndexOutOfBoundsException.
     */
    private List<Integer> columnWidths = null;
    private float textSize = 18;
    /**
     * Set to true only by setColumnWidths and never reset, even if that call passed null.
     */
    private Boolean useCustomWidths = false;
    /**
     * Values in pixels, passed to setPadding in left, top, right, bottom order.
     */
    private int paddingLeft = 4;
    private int paddingRight = 4;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    public TableAdapter(Context c, List<List<String>> rows) {
        context = c;
        this.rows = rows;
    }

    public View composeContent(int position) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Cells wrap their text, so widths differ from row to row; a "1" cell above a "100" cell
        // is narrower, and the columns need not line up.
        for (String columns : rows.get(position)) {
            TextView text = new TextView(context);   //添加文本
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setTextSize(textSize);
            text.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            text.setText(columns);
            linearLayout.addView(text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return linearLayout;
    }

    public View composeContentWithWidths(int position) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < rows.get(position).size(); i++) {
            String columns = rows.get(position).get(i);
            TextView text = new TextView(context);   //添加文本
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            // setWidth takes pixels; widths [100, 200] make the first cell 100 px wide and the
            // second 200 px.
            text.setWidth(columnWidths.get(i));
            text.setTextSize(textSize);
            text.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            text.setText(columns);
            linearLayout.addView(text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return linearLayout;
    }

    public int getCount() {
        return rows.size();
    }

    public float getTextSize() {
        return textSize;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    // build a row layout for each item
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new row view.
        View view = null;
        if (!useCustomWidths) {
            view = composeContent(position);
        } else {
            view = composeContentWithWidths(position);
        }

        return view;
    }

    public void setColumnWidths(List<Integer> columnWidths) {
        this.columnWidths = columnWidths;
        useCustomWidths = true;
    }

    /**
     * Size is in scaled pixels and only affects rows built after the call, so already visible rows
     * need a refresh.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
