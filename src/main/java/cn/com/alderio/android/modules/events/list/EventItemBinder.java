/*
 * Fills one event row of the list with the Event model's name, description and image, then adds
 * one inflated text label per category inside the row's category container. The adapter calls
 * bindItemView for each row it shows, and the category labels are rebuilt on every bind.
 */
package cn.com.alderio.android.modules.events.list;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.utils.Layouts;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

public class EventItemBinder extends RecyclerViewAdapter.BaseItemBinder<Event> {

    @Override
    public void bindItemView(BaseViewHolder holder, Event model) {
        holder.setText(R.id.event_name, model.getName());
        holder.setText(R.id.event_description, model.getDescription());
        setImage(holder, R.id.event_image, model.getImageUrl(),
                R.drawable.bg_placeholder);
        bindCategories((ViewGroup) holder.convertView, model);
    }

    private void bindCategories(ViewGroup parent, Event model) {
        ViewGroup categoriesGroup = (ViewGroup) parent.findViewById(R.id.event_categories);
        // Rows are recycled, so the previous event's labels are removed before this event's are
        // added, or when it has none; without this the container would grow on every bind.
        categoriesGroup.removeAllViews();
        if (model.hasCategories()) {
            for (EventCategory category: model.realmGet$categories()) {
                TextView categoryText = Layouts.inflateTextView(parent.getContext(),
                        R.layout.item_event_category, categoriesGroup);
                categoryText.setText(category.getName());
                categoriesGroup.addView(categoryText);
            }
        }
    }

}
