/*
 * Persists one map marker through Sugar ORM, tied to its Paddock, and converts it to and from the
 * JSON that DatabaseParser uses. The marker holds a position, type, name, image, fix accuracy and
 * a done flag. Changes to the done flag go through setDone, which saves the row and then notifies
 * the registered MarkListeners. getDoneObserver adapts that listener list to an RxJava Observable.
 * The listener list lives only in memory and is wrapped as a synchronized list.
 */
package com.belretix.rockmarker.database;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class Mark extends SugarRecord {
    public Paddock paddock;
    public double lat;
    public double lng;
    public String type;
    public String name;
    public String image;
    /**
     * Boxed, so a mark built by the no-argument constructor holds null here until fromJSONObject
     * or setDone fills it.
     */
    protected Boolean done;
    public double accuracy;

    /**
     * Kept out of the table. Both constructors must create the list because the field is final.
     */
    @Ignore
    private final List<MarkListener> listeners;

    public Mark(Paddock paddock, double lat, double lng, String type, String name, String image) {
        this.paddock = paddock;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
        this.name = name;
        this.image = image;
        this.done = false;
        // Starts at -1 for marks made in code; fromJSONObject reads the stored value instead.
        this.accuracy = -1;
        this.listeners = Collections.synchronizedList(new ArrayList<MarkListener>());
    }

    //Needs to be public no-args for Sugar ORM
    public Mark() {
        this.listeners = Collections.synchronizedList(new ArrayList<MarkListener>());
    }

    public Mark(String paddock_id, double lat, double lng, String type, String name, String image) {
        // The id string must parse as a long, or Long.parseLong throws NumberFormatException.
        this(Paddock.findById(Paddock.class, Long.parseLong(paddock_id)), lat, lng, type, name, image);
    }

    public static Long getIncompleteCount() {
        // Counts marks that are not done across every paddock, by matching the done column against
        // 0.
        return count(Mark.class, "done = ?", new String[] { "0" });
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // Only the paddock id is written. fromJSONObject ignores this key and attaches the mark to
        // the paddock passed to it.
        obj.put("paddock", paddock.getId());
        obj.put("lat", lat);
        obj.put("lng", lng);
        obj.put("name", name);
        obj.put("image", image);
        obj.put("done", done);
        obj.put("accuracy", accuracy);
        obj.put("type", type);
        return obj;
    }

    public static Mark fromJSONObject(JSONObject obj, Paddock paddock) throws JSONException {
        Mark m = new Mark();
        m.paddock = paddock;
        m.lat = obj.getDouble("lat");
        m.lng = obj.getDouble("lng");
        m.type = obj.getString("type");

        // Name and image are taken only when both keys are present. Otherwise a default is used:
        // type rock gives name Rock and image rock, type weed gives Weed and weed, and any other
        // type leaves both null. Paddock counts rocks and weeds by these exact names.
        if (obj.has("image") && obj.has("name")) {
            m.name = obj.getString("name");
            m.image = obj.getString("image");
        } else if (m.type.equals("rock")) {
            m.name = "Rock";
            m.image = "rock";
        } else if (m.type.equals("weed")) {
            m.name = "Weed";
            m.image = "weed";
        }

        m.done = obj.getBoolean("done");
        m.accuracy = obj.getDouble("accuracy");

        // Saved at once, so the paddock passed in must already have an id.
        m.save();

        return m;
    }

    public Boolean isDone() {
        return this.done;
    }

    public void setDone(Boolean newValue) {
        this.done = newValue;
        // The row is saved before the listeners run.
        this.save();

        // iterate over a copy, listeners may remove themselves while being notified
        for (MarkListener listener : new ArrayList<>(listeners)) {
            listener.onDoneChange(this, newValue);
        }
    }

    public void addListener(MarkListener l) {
        listeners.add(l);
    }

    public void removeListener(MarkListener l) {
        listeners.remove(l);
    }

    public interface MarkListener {
        void onDoneChange(Mark sender, Boolean newValue);
    }

    public class MarkEvent<T> {
        public Mark sender;
        public T newValue;

        public MarkEvent(Mark sender, T newValue) {
            this.sender = sender;
            this.newValue = newValue;
        }
    }

    public Observable<MarkEvent<Boolean>> getDoneObserver() {
        return Observable.create(new Observable.OnSubscribe<MarkEvent<Boolean>>() {
            @Override
            public void call(Subscriber<? super MarkEvent<Boolean>> subscriber) {
                // Each subscription registers its own listener. After unsubscribing, that listener
                // stays registered until the next done change, when it removes itself instead of
                // emitting. No completion is ever sent.
                addListener(new MarkListener() {
                    @Override
                    public void onDoneChange(Mark sender, Boolean newValue) {
                        if (subscriber.isUnsubscribed()) {
                            removeListener(this);
                        } else {
                            subscriber.onNext(new MarkEvent<>(sender, newValue));
                        }
                    }
                });
            }
        });
    }
}
