/*
 * Keeps model objects in one list and their names as labels in the ArrayAdapter, at matching
 * positions, so a label's position maps back to its model through getOption and getItemId. The
 * list given to the constructor is kept as the source that exclude rebuilds from, hiding every id
 * in the exclusive group except the current one. setExclusiveGroup must be called before
 * updateExclusiveGroup or exclude has anything to work with.
 */
package cn.com.alderio.android.utils.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;

import java.util.ArrayList;
import java.util.List;

public class CheckableAdapter<T extends MvpModelInterface> extends ArrayAdapter<String> {

    /**
     * List passed to the constructor, held by reference rather than copied; exclude always
     * rebuilds the shown options from it.
     */
    private List<T> origin;
    private List<T> data;
    /**
     * Ids of options that exclude one another; when null or empty, exclude returns without
     * changing anything.
     */
    private long[] exclusiveGroup;

    public CheckableAdapter(Context context, List<T> data) {
        super(context, R.layout.item_option, R.id.option_text);
        origin = data;
        this.data = new ArrayList<>();
        this.data.addAll(data);
        // Labels are added after data is filled and in the same order, so label i belongs to
        // data.get(i).
        stringify(data);
    }

    /**
     * Adds the label and the option, so getOption and getItemId see this item.
     */
    public void add(T object) {
        data.add(object);
        stringify(object);
    }

    public void addAll(List<T> collection) {
        data.addAll(collection);
        stringify(collection);
    }

    public T getOption(int position) {
        return data.get(position);
    }

    public void setExclusiveGroup(long[] exclusiveGroup) {
        this.exclusiveGroup = exclusiveGroup;
    }

    /**
     * Linear search by id that returns 0, the first position, when no option has the id.
     */
    public int getPositionById(long id) {
        for (int i = 0; i < data.size(); i++) {
            T term = data.get(i);
            if (term.getId() == id) {
                return i;
            }
        }

        return 0;
    }

    public void updateExclusiveGroup(int index, long itemId) {
        // Needs setExclusiveGroup to have been called first and index to be within the array's
        // length, otherwise it throws.
        exclusiveGroup[index] = itemId;
    }

    public void exclude(long current) {
        if (exclusiveGroup == null || exclusiveGroup.length == 0)
            return;

        // Labels and models are emptied and refilled together so positions stay aligned.
        clear();
        data.clear();

        for (T term : origin) {
            boolean pass = true;
            for (long excludeId : exclusiveGroup) {
                // Example: with group {3, 7} and current 7, an option with id 3 is dropped, id 7
                // stays, and options with other ids all pass.
                if (excludeId == current) // This is the keeper
                    continue;

                if (excludeId == term.getId()) { // Oop! exclude it
                    pass = false;
                    break;
                }
            }

            if (pass) {
                add(term.getName());
                data.add(term);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end are clamped to the last option.
        if (position >= data.size()) {
            position = data.size() - 1;
        }
        return data.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void stringify(List<T> data) {
        for (T term : data) {
            stringify(term);
        }
    }

    private void stringify(T data) {
        add(data.getName());
    }
}
