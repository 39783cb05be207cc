/*
 * Shows directory entries in a RecyclerView. A tap on a folder opens it, and a tap on the checkbox
 * adds the item to the selection or removes it. Rows come from the static filteredItems list,
 * which FileFilter fills from items through getFilter. Folder taps push onto the shared history
 * stack and pass the path to MainActivity.loadDirectory. Checkbox taps keep selectedSize and
 * StorageConfig.selectedPaths in step and report each change through
 * SelectionListener.setItemSelected.
 */
package app.files.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.files.model.FileItem;
import app.files.model.NavigationHistory;
import app.files.storage.SelectionListener;
import app.files.storage.StorageConfig;
import core.common.file.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import elmevan.apps.movetosdcard.MainActivity;
import elmevan.apps.movetosdcard.R;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> implements Filterable {

    /**
     * Static, so every adapter instance and FileFilter.publishResults share one list; getItemCount
     * and onBindViewHolder index into it, so it must be assigned before the list is laid out.
     */
    public static ArrayList<FileItem> filteredItems;
    /**
     * The unfiltered source that FileFilter scans; an empty query publishes this same list object.
     */
    public ArrayList<FileItem> items;
    public Context context;
    /**
     * Running total of the sizes of checked items: checking items of 300 and 200 gives 500, and
     * then unchecking the 300 item leaves 200.
     */
    public long selectedSize = 0;
    public Stack<String> pathStack;
    public MainActivity mainActivity;
    public SelectionListener selectionListener;
    public NavigationHistory navigationHistory;

    public FileListAdapter(Context context, MainActivity mainActivity,SelectionListener listener) {
        this.context = context;
        navigationHistory = new NavigationHistory();
        navigationHistory.paths.add(StorageConfig.rootPath);
        // Aliases the history's stack rather than copying it, so pathStack and
        // navigationHistory.paths are one stack with the root path at the bottom.
        this.pathStack = navigationHistory.paths;
        this.mainActivity=mainActivity;
        this.selectionListener=listener;
    }

    @Override
    public FileListAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlayout, parent, false);


        return new FileListAdapter.FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FileListAdapter.FileViewHolder holder, int position) {

        String path = filteredItems.get(position).path;
        File file = new File(path);
        holder.nameView.setText(filteredItems.get(holder.getAdapterPosition()).name);
        // The icon only mirrors the item's selected flag; the checkbox handler below does not
        // change that flag itself.
        if (filteredItems.get(holder.getAdapterPosition()).selected) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_selected);
        } else
            holder.checkBox.setImageResource(R.drawable.ic_checkbox);
        // Only files show a size, and only when it is above zero, so an unmeasured -1 or an empty
        // file shows blank; folders always show blank.
        if (file.isFile()) {

            holder.typeIcon.setImageResource(R.drawable.ic_file_icon);
            if (filteredItems.get(holder.getAdapterPosition()).getSize() > 0)
                holder.sizeView.setText(Formatter.formatFileSize(context, filteredItems.get(holder.getAdapterPosition()).getSize()));
            else
                holder.sizeView.setText("");
        } else {
            holder.typeIcon.setImageResource(R.drawable.ic_folder);
            holder.sizeView.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // Builds a new FileFilter on each call, bound to this adapter.
        return new FileFilter(this);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public TextView countView;
        public ImageView checkBox;
        public ImageView typeIcon;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.filename);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            countView = (TextView) itemView.findViewById(R.id.countfile);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
            typeIcon = (ImageView) itemView.findViewById(R.id.imagetype);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Puts the root path back if the history was emptied, so the stack starts at
                    // the root before any folder is pushed.
                    if (pathStack.isEmpty()) {
                        navigationHistory.paths.add(StorageConfig.rootPath);
                        pathStack = navigationHistory.paths;


                    }
                    File file = new File(filteredItems.get(getAdapterPosition()).path);
                    // Taps on files do nothing; for a folder the path is pushed before
                    // loadDirectory runs, so the new directory is already on top of the history.
                    if (file.isDirectory()) {
                        pathStack.push(file.toString());
                        mainActivity.loadDirectory(file.toString());



                    }
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!filteredItems.get(getAdapterPosition()).selected) {
                        // The last argument passed to setItemSelected is the item's previous
                        // state: false when selecting, true when deselecting. An item checked
                        // before SizeTask reached it gets its size here, so deselecting takes
                        // off what selecting added.
                        if (filteredItems.get(getAdapterPosition()).size < 0)
                            filteredItems.get(getAdapterPosition()).size = FileUtils.getFileSize(new File(filteredItems.get(getAdapterPosition()).path));
                        selectedSize = selectedSize + filteredItems.get(getAdapterPosition()).getSize();
                        // This handler never creates StorageConfig.selectedPaths, so it has to be
                        // a list before the first item is checked.
                        StorageConfig.selectedPaths.add(filteredItems.get(getAdapterPosition()).path);
                        selectionListener.setItemSelected(selectedSize,getAdapterPosition(),false);
                    } else if(StorageConfig.selectedPaths==null){
                        return;
                    }
                    else {

                        selectedSize = selectedSize - filteredItems.get(getAdapterPosition()).getSize();
                        if (StorageConfig.selectedPaths.contains(filteredItems.get(getAdapterPosition()).path))
                            StorageConfig.selectedPaths.remove(filteredItems.get(getAdapterPosition()).path);

                        selectionListener.setItemSelected(selectedSize,getAdapterPosition(),true);
                    }
                }
            });

        }
    }
}
