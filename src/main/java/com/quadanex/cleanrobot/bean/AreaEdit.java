/*
 * Row model for a floor-material choice list. getFlooorType builds the fixed four entries with
 * localized names. select starts false and changes only through setSelect.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.quadanex.cleanrobot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A floor material a room can have: its id, name and whether it is chosen.
 */
public class AreaEdit {
    private final int id;
    private final String name;
    private boolean select;

    public AreaEdit(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The floor materials, ids 1 to 4. */
    public static List<AreaEdit> getFlooorType(Context context) {
        List<AreaEdit> list = new ArrayList<>();
        // Each call builds new objects, so the select flags start false and are not shared between
        // two lists. The ids stay the same in every language; only the names come from resources.
        list.add(new AreaEdit(1, context.getString(R.string.floor_type_wood)));
        list.add(new AreaEdit(2, context.getString(R.string.floor_type_tile)));
        list.add(new AreaEdit(3, context.getString(R.string.floor_type_carpet)));
        list.add(new AreaEdit(4, context.getString(R.string.floor_type_other)));
        return list;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
