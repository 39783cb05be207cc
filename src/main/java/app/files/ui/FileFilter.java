package app.files.ui;

import android.widget.Filter;

import app.files.model.FileItem;

import java.util.ArrayList;

/**
 * Matches items whose name contains the query, ignoring case, and shows them through the adapter's
 * static list.
 */
public class FileFilter extends Filter {

    private final FileListAdapter adapter;


    public FileFilter(FileListAdapter adapter) {
        super();
        this.adapter = adapter;
    }


    //FIRST METHOD TO RUN
    @Override
    public FilterResults performFiltering(CharSequence query) {


        String charString = query.toString();
        // An empty query shows adapter.items itself, the same list object, not a copy.
        ArrayList<FileItem> filteredItems;
        if (charString.isEmpty()) {
            filteredItems = adapter.items;
        } else {
            ArrayList<FileItem> filteredList = new ArrayList<>();
            for (FileItem item : adapter.items) {

                //name match condition
                if (item.name.toLowerCase().contains(charString.toLowerCase())) {
                    filteredList.add(item);
                }


            }

            filteredItems = filteredList;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredItems;


        return filterResults;
    }


    //SECOND METHOD TO RUN
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {


        // performFiltering runs on a worker thread and this runs on the UI thread, so only this
        // assigns the filteredItems that the list reads.
        FileListAdapter.filteredItems = (ArrayList<FileItem>) results.values;

        adapter.notifyDataSetChanged();
    }
}
