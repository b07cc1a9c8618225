/*
 * Computes grid geometry once, in the constructor, from the size minus horizontal padding and a
 * minimum column width dimension; subclasses read the results.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;

import com.selnetec.hoolappapis.objects.AppInfo;

public abstract class GridAdapter extends ChunkedAdapter<AppInfo> {

    protected int columnCount;

    protected int rowCount;

    protected int columnWidth;

    public GridAdapter(Activity activity, int totalWidth, int totalHeight, int paddingLeft, int paddingRight, int minColumnWidthRes){

        super(activity);

        float minColumnWidth = activity.getResources().getDimension(minColumnWidthRes);
        int availableWidth = totalWidth - paddingLeft - paddingRight;
        // Rounding up keeps columns no wider than the minimum: 1000 px with a 300 px minimum gives
        // 4 columns of 250 px, and a 600 px height then gives 3 rows.
        columnCount = (int)Math.ceil((double)availableWidth / minColumnWidth);
        columnWidth = availableWidth / columnCount;
        rowCount = (int)Math.ceil((double)totalHeight / (double)columnWidth);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }
}
