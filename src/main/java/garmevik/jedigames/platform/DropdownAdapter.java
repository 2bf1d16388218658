/*
 * Supplies the rows of a saved-account list. Each row shows one AccountInfo and sends its taps to
 * the DropdownListCallback: a tap on the account passes the account and password, and a tap on
 * delete passes the account and row position. setData keeps the caller's list itself rather than a
 * copy, so changes the caller makes show once the list redraws.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the saved-account dropdown: a tap on the account chooses it, the delete mark removes it.
 */
public class DropdownAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts as an empty list, so getCount is zero before setData is called.
     */
    private List<AccountInfo> data = new ArrayList<>();
    /**
     * Must be set before any row is tapped, because both click listeners call it directly.
     */
    private DropdownListCallback callback;

    public DropdownAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AccountInfo> data) {
        this.data = data;
    }

    public void setCallback(DropdownListCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, since AccountInfo carries no id of its own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, but its text and both listeners are bound again every time, so
        // it never keeps an earlier account.
        View row = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(GarmeVikRESFinder.getId(context, "layout", "garmevik_account_item"), parent, false);
        final AccountInfo info = data.get(position);
        TextView account = row.findViewById(GarmeVikRESFinder.getId(context, "id", "garmevik_item_account"));
        account.setText(info.account);
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.chooseCallback(info.account, info.pwd);
            }
        });
        row.findViewById(GarmeVikRESFinder.getId(context, "id", "garmevik_item_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so rows must be redrawn after a
                // removal for their positions to match the list again.
                callback.deleteCallback(info.account, position);
            }
        });
        return row;
    }
}
