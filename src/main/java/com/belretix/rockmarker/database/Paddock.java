/*
 * Persists a named paddock through Sugar ORM and answers questions about its marks by querying the
 * Mark table on the paddock column. It deletes its marks along with itself. It serializes itself
 * and its marks to JSON and rebuilds both from JSON. Paddocks are ordered by name for the list
 * screen.
 */
package com.belretix.rockmarker.database;

import android.support.annotation.NonNull;

import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paddock extends SugarRecord implements Comparable<Paddock> {

    public String name;

    public static Paddock getPaddock(Long id) {
        return findById(Paddock.class, id);
    }

    public static List<Paddock> getAllPaddocks() {
        return listAll(Paddock.class);
    }

	public static Long count() {
        // A null where-clause and null arguments count every paddock.
        return count(Paddock.class, null, null);
    }

    public Paddock() {}

    public Paddock(String name) {
        this.name = name;
    }

    @Override
    public boolean delete() {
        // Marks are deleted one by one before the paddock row, so none is left pointing at a
        // paddock that no longer exists.
        List<Mark> marks = Mark.find(Mark.class, "paddock = ?", getId().toString());
        for (Mark m : marks) {
            m.delete();
        }
        return super.delete();
    }

    public List<Mark> getMarks() {
        return Mark.find(Mark.class, "paddock = ?", getId().toString());
    }

    public Long getNumberIncompleteMarks() {
        return Mark.count(Mark.class, "paddock = ? AND done = ?", new String[]{getId().toString(), "0"});
    }
	
    public Long getNumberIncompleteRocks() {
        // Rocks are matched by the name Rock, which is the default Mark.fromJSONObject gives type
        // rock, not by the type column.
        return Mark.count(Mark.class, "paddock = ? AND done = ? AND name = ?", new String[]{getId().toString(), "0", "Rock"});
    }

	public Long getNumberIncompleteWeeds() {
        return Mark.count(Mark.class, "paddock = ? AND done = ? AND name = ?", new String[]{getId().toString(), "0", "Weed"});
    }

    public Long getNumberMarks() {
        return Mark.count(Mark.class, "paddock = ?", new String[]{getId().toString()});
    }

    public static Paddock fromJSONObject(JSONObject obj) throws JSONException {
        Paddock p = new Paddock();
        p.name = obj.getString("name");
        // Saved before the marks are read, so the paddock has the id they are stored against. A
        // missing marks key throws after this save.
        p.save();

        JSONArray marks = obj.getJSONArray("marks");
        for (int i = 0; i < marks.length(); i++) {
            Mark.fromJSONObject(marks.getJSONObject(i), p);
        }

        return p;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("name", this.name);
        JSONArray marks = new JSONArray();
        List<Mark> markList = Mark.find(Mark.class, "paddock = ?", getId().toString());
        for (Mark m : markList) {
            marks.put(m.toJSONObject());
        }
        obj.put("marks", marks);
        return obj;
    }

    @Override
    public int compareTo(@NonNull Paddock another) {
        // String.compareTo is case-sensitive, so Zed sorts before apple because uppercase letters
        // have lower UTF-16 values.
        return name.compareTo(another.name);
    }
}
