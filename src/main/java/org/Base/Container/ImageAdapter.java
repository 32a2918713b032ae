/*
 * Grid or list adapter that shows image files, given as a list of paths, each as a downsampled
 * thumbnail with its file name below it. The paths come from setImageList. getView decodes the
 * file for a position each time it is asked, through one shared options object set to sample down
 * by 8. A private helper can also fill fileArray from a directory and collect the paths that match
 * a suffix.
 */
package org.Base.Container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> imageList;
    private File[] fileArray;
    private float textSize = 16;

    public ImageAdapter(Context c) {
        mContext = c;
        // The option field's null initializer runs before this body, so the assignment here stays;
        // inSampleSize 8 decodes a 1600x1200 photo as 200x150, one sixty-fourth of the pixels.
        option = new BitmapFactory.Options();
        option.inSampleSize = 8;
    }

    public int getCount() {
        // A list that was never set counts as empty, so the view shows no items rather than
        // failing.
        if (imageList != null)
            return imageList.size();
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    public File[] getFileArray() {
        return fileArray;
    }

    private ArrayList<String> getFilesFromDirectory(String folderPath, String postfix) {
        //postfix,其后缀名
        File dir = new File(folderPath);
        // listFiles returns null when the path is not a readable directory; fileArray is
        // overwritten with that null before the early return.
        fileArray = dir.listFiles();
        if (fileArray == null) {
            return null;
        }
        //收集该目录下后缀匹配的文件
        ArrayList<String> fileList = new ArrayList<String>();
        // Only regular files are kept; endsWith is case-sensitive, so a ".jpg" postfix skips
        // "A.JPG", and an empty postfix keeps every file.
        for (int i = 0; i < fileArray.length; i++)
            if ((fileArray[i].isFile()) &&
                    (fileArray[i].getName().endsWith(postfix))) {
                fileList.add(fileArray[i].getPath());
            }
        return fileList;
    }

    public List<String> getImageList() {
        return imageList;
    }

    // build an image-and-name layout for each item
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout;
        // A newly built view decodes the image at position; a passed-in convertView gets the
        // image and name of position set on its two children.
        if (convertView == null) {
            //初始化线性布局
            linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            //添加图标
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // decodeFile returns null for a missing or undecodable file, which leaves the
            // thumbnail blank instead of throwing.
            Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(position), option);
            imageView.setImageBitmap(bitmap);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(85, 85));
            //添加文本
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            String src = imageList.get(position);
            // Shows the text after the last slash, e.g. "/sdcard/pics/a.png" gives "a.png"; with
            // no slash lastIndexOf returns -1, so the whole path is shown.
            textView.setText(src.substring(src.lastIndexOf("/") + 1, src.length()));
            textView.setTextSize(textSize);
            //布局文本位置
            linearLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // Relies on a recycled view built by this method, with the ImageView as child 0 and
            // the TextView as child 1; any other view causes a ClassCastException.
            linearLayout = (LinearLayout) convertView;
            ((ImageView) linearLayout.getChildAt(0)).setImageBitmap(BitmapFactory.decodeFile(imageList.get(position), option));
            String src = imageList.get(position);
            ((TextView) linearLayout.getChildAt(1)).setText(src.substring(src.lastIndexOf("/") + 1, src.length()));
        }
        return linearLayout;
    }

    public void setFileArray(File[] fileArray) {
        this.fileArray = fileArray;
    }

    /**
     * Keeps the caller's list itself, so changes made to it later show once the adapter's data is
     * refreshed.
     */
    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Shared by every decode in getView; it is created in the constructor.
     */
    private BitmapFactory.Options option = null;
}
