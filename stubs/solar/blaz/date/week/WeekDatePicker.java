// Stand-in for the WeekDatePicker library's view (solar.blaz.date.week.WeekDatePicker): a row of
// seven day cells, today and the six days after it; tapping a cell selects it and passes its date
// to the listener.
package solar.blaz.date.week;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

import java.util.Locale;

public class WeekDatePicker extends LinearLayout {

    private static final int DAYS = 7;
    private static final int SELECTED_BACKGROUND = 0x33FFFFFF;

    public interface OnDateSelected {
        void onDateSelected(LocalDate date);
    }

    private final TextView[] cells = new TextView[DAYS];
    private final LocalDate[] dates = new LocalDate[DAYS];
    private OnDateSelected onDateSelected;

    public WeekDatePicker(Context context) {
        this(context, null);
    }

    public WeekDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        LocalDate today = LocalDate.now();
        for (int i = 0; i < DAYS; i++) {
            final int index = i;
            dates[i] = today.plusDays(i);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setText(dates[i].getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault())
                    + "\n" + dates[i].getDayOfMonth());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (onDateSelected != null) {
                        onDateSelected.onDateSelected(dates[index]);
                    }
                }
            });
            cells[i] = cell;
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setOnDateSelectedListener(OnDateSelected listener) {
        this.onDateSelected = listener;
    }

    private void select(int index) {
        for (int i = 0; i < DAYS; i++) {
            boolean selected = i == index;
            cells[i].setBackgroundColor(selected ? SELECTED_BACKGROUND : 0);
            cells[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
